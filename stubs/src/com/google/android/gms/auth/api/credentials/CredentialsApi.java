// Stand-in for Google Play services' CredentialsApi (play-services-auth): credentials are kept
// in this process, none stored at first. Saving stores (or replaces) the credential with that id.
// A request answers SIGN_IN_REQUIRED with none stored, the credential with one, and
// RESOLUTION_REQUIRED (a chooser to start for a result) with several. Deleting an unknown
// credential fails. Results reach the callback on the main looper.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lacks disableAutoSignIn and getHintPickerIntent of the library's CredentialsApi.
 */
public interface CredentialsApi {
    PendingResult<Status> save(GoogleApiClient client, Credential credential);
    PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request);
    PendingResult<Status> delete(GoogleApiClient client, Credential credential);

    /** The chooser's action in the resolution of a request with several credentials. */
    String ACTION_PICK_CREDENTIAL = "com.google.android.gms.auth.api.credentials.PICKER";

    final class Local implements CredentialsApi {
        private static final Map<String, Credential> stored = new LinkedHashMap<>();

        /** Forgets every stored credential, as a fresh device would have none. */
        public static void reset() {
            synchronized (stored) {
                stored.clear();
            }
        }

        @Override
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            synchronized (stored) {
                stored.put(credential.getId(), credential);
            }
            // Saving always succeeds at once here, where the library may answer
            // RESOLUTION_REQUIRED to have the user confirm the save.
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            final List<Credential> found;
            synchronized (stored) {
                found = request.isPasswordLoginSupported() ? new ArrayList<>(stored.values()) : new ArrayList<>();
            }
            if (found.isEmpty())
                return new PendingResult<>(new Result(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
            if (found.size() == 1)
                return new PendingResult<>(new Result(Status.RESULT_SUCCESS, found.get(0)));
            // The resolution starts an activity of the app's own package for this action, not a
            // Google Play services picker, so an activity in the app must answer it.
            Intent chooser = new Intent(ACTION_PICK_CREDENTIAL).setPackage(client.getContext().getPackageName());
            PendingIntent resolution = PendingIntent.getActivity(client.getContext(), 0, chooser, PendingIntent.FLAG_IMMUTABLE);
            return new PendingResult<>(new Result(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution), null));
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            synchronized (stored) {
                if (stored.remove(credential.getId()) != null)
                    return new PendingResult<>(Status.RESULT_SUCCESS);
            }
            return new PendingResult<>(new Status(CommonStatusCodes.ERROR));
        }

        private static final class Result implements CredentialRequestResult {
            private final Status status;
            private final Credential credential;

            Result(Status status, Credential credential) {
                this.status = status;
                this.credential = credential;
            }

            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Credential getCredential() {
                return credential;
            }
        }
    }
}
