/*
 * Task that adds a Session.Observer to the Session stored under a key in a SessionRegistry. It
 * does nothing when the map is null or has no session for that key.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Map;

final class SetListenerTask extends BaseTask {
    private Session.Observer listener;
    private String key;

    private SessionRegistry owner;

    SetListenerTask(SessionRegistry registry, String key, Session.Observer listener) {
        this.owner = registry;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // session = sessions.get(key) if sessions != null
        Session session;
        // The map is read when the task runs, so a ClearTask that ran earlier makes this task a
        // no-op.
        Map sessions = this.owner.sessions;
        if (sessions != null) {
            session = (Session) sessions.get(this.key);
        } else {
            session = null;
        }
        // session.addListener(listener) if session != null
        if (session != null) {
            session.addListener(this.listener);
        }
    }
}
