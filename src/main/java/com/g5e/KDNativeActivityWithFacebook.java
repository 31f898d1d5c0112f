/*
 * Connects a native Android activity to the Facebook SDK. Native code calls these package-private
 * methods to open or close the SDK's active Session, read its token, show web dialogs and upload a
 * photo. Results return through three native callbacks. Every method works on the SDK's static
 * active session rather than on a field. The UiLifecycleHelper built in onCreate receives each
 * lifecycle event and activity result, so the SDK can finish logins.
 */
package com.g5e;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class KDNativeActivityWithFacebook extends KDNativeActivity
{
	/**
	 * Created in onCreate, so no lifecycle forward may run before it.
	 */
	private UiLifecycleHelper m_FacebookHelper;	
	
	/**
	 * Implemented in the native library and called from the SDK's asynchronous callbacks.
	 */
	native void facebookDialogCompleted(boolean result);
	native void facebookLoginCompleted(boolean result);
	native void facebookSetUserID(String result);

    String facebookGetAccessToken()
	{
		// The empty string, not null, signals no open session to the native side.
		if (!facebookIsConnected())
            return "";
        
		return Session.getActiveSession().getAccessToken();
	}
    
    void facebookInit()
    {
        // Runs only when no session exists, so an existing or already opening session is left
        // alone.
        if (Session.getActiveSession() == null)
            facebookOpenSession(false);
    }
	
    boolean facebookIsConnected()
	{
		Session session = Session.getActiveSession();
		if (session == null)
            return false;
        
		return session.isOpened();
	}

    void facebookLogin()
	{
		// When already connected nothing happens and no login callback fires.
		if (!facebookIsConnected())
            facebookOpenSession(true);        
	}
	
	boolean facebookLogout()
	{
		if (!facebookIsConnected())
            return false;
        
		// Clearing the token also drops the cache, so a later facebookInit will not silently
		// reopen it.
		Session.getActiveSession().closeAndClearTokenInformation();
		return true;
	}
 
    void facebookOpenSession(boolean allowLogin)
    {
        // With allowLogin false this reopens only a cached session and shows no login UI. This opens
        // for read, where the SDK throws on a publish permission, so publish_actions is not asked here.
        Session.openActiveSession(this, allowLogin, Arrays.asList("public_profile", "email", "user_friends"), new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// The SDK calls this on each state change, so the native side may get several
				// login results. The user-ID request starts only once the session is open and
				// reports later, after facebookLoginCompleted.
				if (session != null && session.isOpened())
                    facebookSendCheaterCheckRequest();
                
				facebookLoginCompleted(session.isOpened());
			}
		});
    }
	
    void facebookOpenUrl(String toOpen)
	{
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toOpen)));
	}
    
    void facebookSendCheaterCheckRequest()
	{
		Request.newMeRequest(Session.getActiveSession(),new Request.GraphUserCallback()
		{
			@Override
			public void onCompleted(GraphUser user, Response response)
			{
				// A failed request (no open session, network error) gives no user.
				if (user != null)
					facebookSetUserID(user.getId());
				
			}
		}).executeAsync();
	}
	
	/**
	 * dialogParams must be a JSON object. Each value goes into the Bundle as a string:
	 * {"to":123,"message":"hi"} gives to="123" and message="hi".
	 */
	void facebookShowDialog(String dialogType, String dialogParams)
	{
		// Returns without any callback when not connected.
		if (!facebookIsConnected())
            return;
        
        Bundle params = new Bundle();
        JSONObject object = null;
        try
        {
            object = new JSONObject(dialogParams);
            
            Iterator<String> keys =  object.keys();
            
            String key;
            while(keys.hasNext())
            {
                 key = keys.next();
                 params.putString(key, object.getString(key));
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            // Bad JSON reports failure at once and no dialog is shown.
            facebookDialogCompleted(false);
            return;
        }
        
		WebDialog.Builder dialogBuilder = new WebDialog.Builder(this, Session.getActiveSession(), dialogType, params);		
		dialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener()
		{
			@Override
			public void onComplete(Bundle values, FacebookException error)
			{
				// A cancelled dialog arrives as a FacebookException, so cancelling counts as
				// failure.
				facebookDialogCompleted(error == null);
			}
		});
		WebDialog dialog = dialogBuilder.build();
		dialog.show();
	}
    
    /**
     * pixels holds width*height ARGB colours in rows. True means the upload was queued, not
     * finished, and its outcome is never reported.
     */
    boolean facebookUploadPhoto(int[] pixels, int width, int height)
    {
        if (!facebookIsConnected())
            return false;
        
        Bitmap img = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (img == null)
            return false;
        
        ByteArrayOutputStream jpegData = new ByteArrayOutputStream();
        if (!img.compress(Bitmap.CompressFormat.JPEG, 90, jpegData))
            return false;
        
        Request.newUploadPhotoRequest(Session.getActiveSession(), img, null).executeAsync();        

        return true;        
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so a login done in the SDK's activity can complete the session open.
        m_FacebookHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_FacebookHelper = new UiLifecycleHelper(this, null);
        m_FacebookHelper.onCreate(savedInstanceState);        
    }
    
    @Override
    protected void onDestroy()
    {
        // The helper is torn down before the base activity.
        m_FacebookHelper.onDestroy();
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        m_FacebookHelper.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        m_FacebookHelper.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        m_FacebookHelper.onSaveInstanceState(outState);
    }
    
    @Override    
    protected void onStop()
    {
        super.onStop();
        m_FacebookHelper.onStop();
    }
}
