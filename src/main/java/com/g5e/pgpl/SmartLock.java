/*
 * Lets native code save, read and delete a username and password through the Google Play services
 * Credentials API. The constructor builds a GoogleApiClient and starts connecting it only when
 * Play services reports success. Each public request checks the client and the resolving state,
 * then starts an asynchronous call whose callback reports back through CallbackSave, CallbackRead
 * or CallbackDelete with one of three result codes. When a save or read needs user action, its
 * Status is kept. Native code then calls ResolveSave or ResolveRead, which opens the system UI.
 * The outcome comes back through onActivityResult, which only reaches this object after Init has
 * registered it.
 */
package com.g5e.pgpl;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.g5e.KDNativeContext;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class SmartLock implements KDNativeContext.OnResultListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Request codes for startResolutionForResult. onActivityResult ignores every other code.
     */
    private static final int REQUEST_SAVE_CREDENTIAL = 300;
    private static final int REQUEST_READ_CREDENTIAL = 301;

    /**
     * Result codes passed to the native callbacks. RESULT_RESOLUTION_REQUIRED means native code
     * should call ResolveSave or ResolveRead next.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_RESOLUTION_REQUIRED = 2;

    private static SmartLock mInstance = null;

    private KDNativeContext mNativeContext = null;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Set by the save or read callback when the status is RESOLUTION_REQUIRED, used by
     * ResolveResult, and cleared in onActivityResult.
     */
    private Status mStatusForResolve;
    /**
     * True from a successful startResolutionForResult until onActivityResult runs. While it is
     * true, TrySave, Read, ResolveSave and ResolveRead return false, but TryDelete still runs.
     */
    private boolean mIsResolving = false;

    //==============================================================================================
    public static SmartLock GetInstance(KDNativeContext _nativeContext)
    {
        // Only the first call's context is kept. Later calls return the same instance even when
        // they pass a different context.
        if (mInstance == null)
        {
            mInstance = new SmartLock(_nativeContext);
        }
        return mInstance;
    }

    //==============================================================================================
    public SmartLock(KDNativeContext _nativeContext)
    {
        mNativeContext = _nativeContext;
        try
        {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            // Without Play services the client stays null, and every public request then returns
            // false.
            if(apiAvailability.isGooglePlayServicesAvailable(mNativeContext.getActivity()) == ConnectionResult.SUCCESS)
            {
                CredentialsOptions options = new CredentialsOptions.Builder()
                        .forceEnableSaveDialog()
                        .build();

                // forceEnableSaveDialog asks Play services to show the save prompt. The listeners
                // registered here are this object's connection callbacks, which only log.
                mGoogleApiClient = new GoogleApiClient.Builder(mNativeContext.getActivity())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Auth.CREDENTIALS_API, options)
                        .build();

                // connect() returns at once, and the connection finishes later. Until then
                // isConnected() is false, so TrySave, Read and TryDelete return false.
                mGoogleApiClient.connect();
            }
            else
            {
                mGoogleApiClient = null;
            }
        }
        catch (Throwable throwable)
        {
            // Any throwable during setup is only printed, so construction itself never throws.
            throwable.printStackTrace();
        }
    }

    //==============================================================================================
    public native void CallbackSave(int result);
    /**
     * The pairs array is flat, alternating keys and values; see ProcessCredential.
     */
    public native void CallbackRead(int result, String[] pairs);
    public native void CallbackDelete(int result);

    //==============================================================================================
    public boolean TryConnect()
    {
        if (mGoogleApiClient == null)
        {
            return false;
        }

        // Blocks the calling thread until the connection attempt ends, and returns whether it
        // succeeded.
        ConnectionResult result = mGoogleApiClient.blockingConnect();
        if (result.isSuccess())
        {
            return true;
        }
        return false;
    }

    //==============================================================================================
    public boolean TrySave(final String username, final String password, final String profilePicUri)
    {
        // A true result only means the request was started. Its outcome arrives later through
        // CallbackSave.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected() || mIsResolving)
        {
            return false;
        }
        
        SaveCredential(new Credential.Builder(username).setPassword(password).setProfilePictureUri(Uri.parse(profilePicUri)).build());
        return true;
    }

    //==============================================================================================
    public boolean Read()
    {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected() || mIsResolving)
        {
            return false;
        }
        
        // A true result only means the request was started. Its outcome arrives later through
        // CallbackRead.
        RequestCredential();
        return true;
    }

    //==============================================================================================
    public boolean TryDelete(String username, String password)
    {
        // Deleting ignores mIsResolving. The outcome arrives through CallbackDelete with only
        // RESULT_OK or RESULT_FAILED.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
        {
            return false;
        }
        DeleteCredential(new Credential.Builder(username).setPassword(password).build());
        return true;
    }

    //==============================================================================================
    public boolean ResolveSave()
    {
        // Needs a status kept by an earlier RESULT_RESOLUTION_REQUIRED. A true result can still be
        // followed at once by CallbackSave(RESULT_FAILED) when ResolveResult cannot start the UI.
        if (mGoogleApiClient == null || mIsResolving || mStatusForResolve == null)
        {
            return false;
        }
        ResolveResult(REQUEST_SAVE_CREDENTIAL);
        return true;
    }

    //==============================================================================================
    public boolean ResolveRead()
    {
        // Same as ResolveSave, but any failure is reported through CallbackRead with an empty
        // array.
        if (mGoogleApiClient == null || mIsResolving || mStatusForResolve == null)
        {
            return false;
        }
        ResolveResult(REQUEST_READ_CREDENTIAL);
        return true;
    }

    //==============================================================================================
    private void SaveCredential(Credential credential)
    {
        Auth.CredentialsApi.save(mGoogleApiClient, credential).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
                if (status.isSuccess())
                {
                    CallbackSave(RESULT_OK);
                }
                else
                {
                    if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED)
                    {
                        // The status is kept so that ResolveSave can start its resolution. The
                        // native side learns about it from the callback that follows.
                        mStatusForResolve = status;
                        CallbackSave(RESULT_RESOLUTION_REQUIRED);
                    }
                    else
                    {
                        CallbackSave(RESULT_FAILED);
                    }
                }
            }
        });
    }

    //==============================================================================================
    private void RequestCredential()
    {
        // Asks only for password credentials. No account types are requested.
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();

        Auth.CredentialsApi.request(mGoogleApiClient, request).setResultCallback(new ResultCallback<CredentialRequestResult>()
        {
            @Override
            public void onResult(CredentialRequestResult credentialRequestResult)
            {
                Status status = credentialRequestResult.getStatus();
                if (status.isSuccess())
                {
                    // On success the credential comes straight from the result, and no resolution
                    // step is needed.
                    ProcessCredential(RESULT_OK, credentialRequestResult.getCredential());
                }
                else
                {
                    if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED)
                    {
                        // The status is kept for ResolveRead, and native code receives
                        // RESULT_RESOLUTION_REQUIRED with an empty array.
                        mStatusForResolve = status;
                        ProcessCredential(RESULT_RESOLUTION_REQUIRED, null);
                    }
                    else
                    {
                        ProcessCredential(RESULT_FAILED, null);
                    }
                }
            }
        });
    }

    //==============================================================================================
    private void ProcessCredential(int result, Credential credential)
    {
        // Builds a flat array. For example, id "bob" and password "pw" give
        // ["key","bob","value","pw"]. A null credential gives an empty array, which every failure
        // path sends.
        ArrayList<String> pairs = new ArrayList<String>();

        if (credential != null)
        {
            pairs.add("key");
            pairs.add(credential.getId());

            pairs.add("value");
            pairs.add(credential.getPassword());
        }

        CallbackRead(result, pairs.toArray(new String[pairs.size()]));
    }

    //==============================================================================================
    private void DeleteCredential(Credential credential)
    {
        Auth.CredentialsApi.delete(mGoogleApiClient, credential).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
                if (status.isSuccess())
                {
                    CallbackDelete(RESULT_OK);
                }
                else
                {
                    CallbackDelete(RESULT_FAILED);
                }
            }
        });
    }

    //==============================================================================================
    private void ResolveResult(int requestCode)
    {
        // With no kept status, the failure is reported on the callback that matches the request
        // code.
        if (mStatusForResolve == null)
        {
            ResolvingFailed(requestCode);
            return;
        }
        if (mStatusForResolve.hasResolution())
        {
            try
            {
                // mIsResolving is set only after the UI launched without an exception. A failed
                // launch reports failure and leaves it false.
                mStatusForResolve.startResolutionForResult(mNativeContext.getActivity(), requestCode);
                mIsResolving = true;
            }
            catch (IntentSender.SendIntentException e)
            {
                ResolvingFailed(requestCode);
            }
        }
        else
        {
            // When the status has no resolution, failure is reported at once. mStatusForResolve
            // stays set, because only onActivityResult clears it.
            if (requestCode == REQUEST_SAVE_CREDENTIAL)
            {
                CallbackSave(RESULT_FAILED);
            }
            else if (requestCode == REQUEST_READ_CREDENTIAL)
            {
                ProcessCredential(RESULT_FAILED, null);
            }
        }
    }

    //==============================================================================================
    private void ResolvingFailed(int requestCode)
    {
        // Maps the request code to the callback that matches it. Any other code reports nothing.
        if (requestCode == REQUEST_SAVE_CREDENTIAL)
        {
            CallbackSave(RESULT_FAILED);
        }
        else if (requestCode == REQUEST_READ_CREDENTIAL)
        {
            ProcessCredential(RESULT_FAILED, null);
        }
    }

    //==============================================================================================
    public void Init()
    {
        // Must be called before a resolution starts, or onActivityResult never receives the result
        // and mIsResolving stays true. Shutdown removes the registration.
        mNativeContext.onResultListeners.add(this);
    }

    //==============================================================================================
    public void Shutdown()
    {
        mNativeContext.onResultListeners.remove(this);
    }

    //==============================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Results for other request codes leave the stored status and flag unchanged.
        if (requestCode != REQUEST_READ_CREDENTIAL && requestCode != REQUEST_SAVE_CREDENTIAL)
        {
            return;
        }
        if (requestCode == REQUEST_READ_CREDENTIAL)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The chosen credential comes in the intent extra. If it is missing,
                // ProcessCredential sends an empty array.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                ProcessCredential(RESULT_OK, credential);
            }
            else
            {
                ProcessCredential(RESULT_FAILED, null);
            }
        }
        else if (requestCode == REQUEST_SAVE_CREDENTIAL)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // On a save, the result code is the only result, and no credential is read back.
                CallbackSave(RESULT_OK);
            }
            else
            {
                CallbackSave(RESULT_FAILED);
            }
        }
        // Only the results of the two resolutions above reset the resolving state.
        mStatusForResolve = null;
        mIsResolving = false;
    }

    //==============================================================================================
    @Override
    public void onConnected(Bundle bundle)
    {
        // The connection callbacks only log. The public requests check isConnected() each time
        // they are called.
        System.out.println("[pgpl] SmartLock connected");
    }

    //==============================================================================================
    @Override
    public void onConnectionSuspended(int cause)
    {
        System.out.println("[pgpl] SmartLock connection suspended. Cause " + cause);
    }

    //==============================================================================================
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        System.out.println("[pgpl] SmartLock connection failed. Connection ResultCode " + result);
    }
}
