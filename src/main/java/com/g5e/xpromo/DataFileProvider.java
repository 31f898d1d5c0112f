/*
 * Serves files from the app's internal files directory to other apps as read-only streams through
 * a ContentProvider. openFile resolves the URI path under getFilesDir, rejects any path whose
 * canonical form leaves that directory, and opens the file read-only. Every other provider
 * operation throws UnsupportedOperationException.
 */
package com.g5e.xpromo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DataFileProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing needs setting up; returning true reports the provider as loaded.
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only mode "r" is accepted; "w", "rw" and similar modes throw IllegalArgumentException.
        if(!"r".equals(mode))
            throw new IllegalArgumentException("Invalid mode: " + mode);

        File dir = getContext().getFilesDir();
        // The URI path is appended under the files directory, so /a/b.bin maps to files/a/b.bin;
        // segments such as .. are resolved only by the canonical check below.
        File file = new File(dir, uri.getPath());

        // only files inside the files directory may be opened
        String dirPath;
        String filePath;
        try {
            dirPath = dir.getCanonicalPath();
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // Appending the separator keeps a sibling directory from matching by prefix: a file under
        // files2 starts with the text of files but not with files/. Canonical paths resolve .. and
        // symbolic links before this check.
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator))
            throw new FileNotFoundException("Invalid path: " + uri.getPath());

        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Every file is reported with the same generic binary type.
        return "application/octet-stream";
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
