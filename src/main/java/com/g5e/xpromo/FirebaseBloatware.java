/*
 * Forwards the game's report events to Firebase Analytics. onInitialize must run before onReport,
 * which uses the analytics instance it creates; the other lifecycle and purchase callbacks do
 * nothing.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

class FirebaseBloatware implements IActivityListener
{
    FirebaseAnalytics m_analytics;
    /**
     * Maps report event names to Firebase event names.
     */
    final Map<String, String> m_reportEvents;

    FirebaseBloatware(final Map<String, String> reportEvents)
    {
        m_reportEvents = reportEvents;
    }

    // IActivityListener implementation

    @Override
    public void onInitialize(final Activity activity)
    {
        m_analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onSuspend()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onShutdown()
    {
    }

    @Override
    public void onPurchase(final Object data, final String signature, int priceMicros, String orderId)
    {
    }

    @Override
    public void onReport(final String event, final String param, final String[] params)
    {
        // A mapped name is logged with an empty parameter bundle.
        String eventName = m_reportEvents.get(event);
        if (eventName != null)
        {
            if (eventName.equals("tutorial_complete"))
                m_analytics.logEvent("tutorial_complete", new Bundle());
            else
                m_analytics.logEvent(eventName, new Bundle());
        }
        // An "inc_level" report with at least two params also logs level_up with params[1] as the
        // level; a non-numeric params[1] makes parseLong throw NumberFormatException.
        if (param.equals("inc_level") && params.length >= 2)
        {
            Bundle bundle = new Bundle();
            bundle.putLong("level", Long.parseLong(params[1]));
            m_analytics.logEvent("level_up", bundle);
        }
    }
}
