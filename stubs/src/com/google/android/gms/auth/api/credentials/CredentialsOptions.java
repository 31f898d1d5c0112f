// Stand-in for Google Play services' CredentialsOptions (play-services-auth).
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Api;

public final class CredentialsOptions implements Api.ApiOptions {
    private final boolean forceEnableSaveDialog;

    CredentialsOptions(boolean forceEnableSaveDialog) {
        this.forceEnableSaveDialog = forceEnableSaveDialog;
    }

    public boolean isForceEnableSaveDialog() {
        return forceEnableSaveDialog;
    }

    public static final class Builder {
        private boolean forceEnableSaveDialog;

        public Builder forceEnableSaveDialog() {
            forceEnableSaveDialog = true;
            return this;
        }

        public CredentialsOptions build() {
            return new CredentialsOptions(forceEnableSaveDialog);
        }
    }
}
