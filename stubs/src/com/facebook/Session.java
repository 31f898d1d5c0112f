// Stand-in for the Facebook SDK 3.x Session API: no Facebook login can be had here, so by default a
// login answers "not opened". Only a test's own call to setTestAccount lets a session open, with the
// user id and access token the test sets. Status callbacks are posted to the main looper, on every
// state change of the session they were given with.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Session
{
    public interface StatusCallback
    {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session s_Active;
    private static String s_TestUserId;
    private static String s_TestAccessToken;
    private static boolean s_TokenCached;

    private final StatusCallback m_Callback;
    private String m_UserId;
    private String m_AccessToken;
    private List<String> m_Permissions = Collections.emptyList();
    private SessionState m_State = SessionState.OPENING;

    private Session(StatusCallback callback)
    {
        m_Callback = callback;
    }

    /**
     * Test hook: from now on a login opens a session with this user id and access token (a null
     * user id makes logins fail again). With tokenCached the token counts as stored by an earlier
     * login, so an open without login UI succeeds too. Clears the active session.
     */
    public static void setTestAccount(String userId, String accessToken, boolean tokenCached)
    {
        s_TestUserId = userId;
        s_TestAccessToken = accessToken;
        s_TokenCached = userId != null && tokenCached;
        s_Active = null;
    }

    public static Session getActiveSession()
    {
        return s_Active;
    }

    /**
     * Opens a new active session. Without allowLoginUI only a cached token can open it; when there
     * is none, no session is made and null is returned. The outcome reaches the callback later.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
    {
        final boolean granted = s_TestUserId != null && (allowLoginUI || s_TokenCached);
        if (!allowLoginUI && !granted)
            return null;

        final Session session = new Session(callback);
        s_Active = session;
        if (granted)
        {
            session.m_UserId = s_TestUserId;
            session.m_AccessToken = s_TestAccessToken;
            session.m_Permissions = permissions;
            s_TokenCached = true;
            session.post(SessionState.OPENED, null);
        }
        else
            session.post(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook login failed: no account on this device"));
        return session;
    }

    public boolean isOpened()
    {
        return m_State == SessionState.OPENED;
    }

    /** The permissions granted to the session: a test account grants each one the login asked for. */
    public final List<String> getPermissions()
    {
        return Collections.unmodifiableList(m_Permissions);
    }

    public String getAccessToken()
    {
        return m_AccessToken;
    }

    public void closeAndClearTokenInformation()
    {
        s_TokenCached = false;
        m_AccessToken = null;
        if (m_State == SessionState.CLOSED || m_State == SessionState.CLOSED_LOGIN_FAILED)
            return;
        m_State = SessionState.CLOSED;
        post(SessionState.CLOSED, null);
    }

    String getUserId()
    {
        return m_UserId;
    }

    // A pending login ends (its state is set) on the main looper's next turn, when the callback hears
    // it; a session closed meanwhile stays closed.
    private void post(final SessionState state, final Exception exception)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_State == SessionState.OPENING)
                    m_State = state;
                if (m_Callback != null)
                    m_Callback.call(Session.this, state, exception);
            }
        });
    }
}
