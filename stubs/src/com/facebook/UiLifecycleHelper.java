// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: it has no login UI to drive here, so it only
// keeps, in order, the activity lifecycle calls it is told of; a test reads them through
// getLastCreated().getCalls().
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper
{
    private static UiLifecycleHelper s_LastCreated;

    private final List<String> m_Calls = new ArrayList<String>();

    /**
     * The activity and callback are ignored, so no session status change ever reaches the
     * callback, unlike the SDK helper.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
    {
        s_LastCreated = this;
    }

    /** Test hook: the helper made last. */
    public static UiLifecycleHelper getLastCreated()
    {
        return s_LastCreated;
    }

    /** Test hook: the lifecycle calls this helper was told of, in order. */
    public List<String> getCalls()
    {
        return m_Calls;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        m_Calls.add("onCreate");
    }

    public void onResume()
    {
        m_Calls.add("onResume");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        m_Calls.add("onActivityResult " + requestCode);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        m_Calls.add("onSaveInstanceState");
    }

    public void onPause()
    {
        m_Calls.add("onPause");
    }

    public void onStop()
    {
        m_Calls.add("onStop");
    }

    public void onDestroy()
    {
        m_Calls.add("onDestroy");
    }
}
