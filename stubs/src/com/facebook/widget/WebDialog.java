// Stand-in for the Facebook SDK 3.x WebDialog: no Facebook page can be shown here. A dialog needs an
// open session; by default the user cancels it (its listener gets an error). Only a test's own call
// to setTestAnswer makes dialogs complete with the values it sets. The listener is posted to the main
// looper. A test reads the action and parameters of the dialog shown last through getLastShown().
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog
{
    public interface OnCompleteListener
    {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder
    {
        private final Session m_Session;
        private final String m_Action;
        private final Bundle m_Parameters;
        private OnCompleteListener m_Listener;

        /**
         * A null or closed session is kept and reported later through the listener; the SDK's
         * builder throws at this point instead.
         */
        public Builder(Context context, Session session, String action, Bundle parameters)
        {
            m_Session = session;
            m_Action = action;
            m_Parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener)
        {
            m_Listener = listener;
            return this;
        }

        public WebDialog build()
        {
            return new WebDialog(this);
        }
    }

    private static WebDialog s_LastShown;
    private static Bundle s_TestAnswer;

    private final Session m_Session;
    private final String m_Action;
    private final Bundle m_Parameters;
    private final OnCompleteListener m_Listener;

    private WebDialog(Builder builder)
    {
        m_Session = builder.m_Session;
        m_Action = builder.m_Action;
        m_Parameters = builder.m_Parameters;
        m_Listener = builder.m_Listener;
    }

    /** Test hook: dialogs shown from now on complete with these values (null: the user cancels). Forgets the dialog shown last. */
    public static void setTestAnswer(Bundle values)
    {
        s_TestAnswer = values;
        s_LastShown = null;
    }

    /** Test hook: the dialog shown last, or null. */
    public static WebDialog getLastShown()
    {
        return s_LastShown;
    }

    /** Test hook: this dialog's action. */
    public String getAction()
    {
        return m_Action;
    }

    /** Test hook: this dialog's parameters. */
    public Bundle getParameters()
    {
        return m_Parameters;
    }

    public void show()
    {
        s_LastShown = this;
        final Bundle answer = s_TestAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_Listener == null)
                    return;
                // A cancel comes as a plain FacebookException here, where the SDK gives a
                // FacebookOperationCanceledException, so an instanceof test for that class never
                // matches.
                if (m_Session == null || !m_Session.isOpened())
                    m_Listener.onComplete(null, new FacebookException("Session is not open"));
                else if (answer == null)
                    m_Listener.onComplete(null, new FacebookException("User canceled the dialog"));
                else
                    m_Listener.onComplete(new Bundle(answer), null);
            }
        });
    }
}
