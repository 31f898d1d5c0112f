/*
 * Uses the content provider hook, which Android runs while the application process starts, to call
 * A3LMessaging.init with no callback. The query, insert, update, delete and getType overrides are
 * empty stubs that return null or zero. The provider serves no data and is used only for its
 * onCreate.
 */
package com.g5e.xpromo.messaging.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.g5e.xpromo.messaging.A3LMessaging;

/**
 * Content provider with no data: Android creates it at process start, and it starts A3LMessaging
 * (platform, registration) there.
 */
public class A3LMessagingInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        A3LMessaging.init(getContext(), null);
        // Returning true reports the provider as loaded.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reports zero rows, since there is no data to change.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
