// Stand-in for Google Play services' Auth entry points (play-services-auth, Credentials API):
// a sign-in service this machine lacks; see credentials/CredentialsApi for what it does.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<CredentialsOptions> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API");
    public static final CredentialsApi CredentialsApi = new CredentialsApi.Local();

    private Auth() {
    }
}
