// Stand-in for Google Play services' Credential (play-services-auth): an id with an optional
// password and profile picture, parcelable so that it can travel in a result intent.
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;
    private final String password;
    private final Uri profilePictureUri;

    Credential(String id, String password, Uri profilePictureUri) {
        this.id = id;
        this.password = password;
        this.profilePictureUri = profilePictureUri;
    }

    public String getId() {
        return id;
    }

    /**
     * profilePictureUri is stored and parceled but has no getter here, while the library's
     * Credential has getProfilePictureUri, getName and getAccountType.
     */
    public String getPassword() {
        return password;
    }

    /**
     * This Builder lacks the library's setName and setAccountType.
     */
    public static class Builder {
        private final String id;
        private String password;
        private Uri profilePictureUri;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setProfilePictureUri(Uri uri) {
            profilePictureUri = uri;
            return this;
        }

        public Credential build() {
            return new Credential(id, password, profilePictureUri);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(password);
        dest.writeParcelable(profilePictureUri, flags);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader(), Uri.class));
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
