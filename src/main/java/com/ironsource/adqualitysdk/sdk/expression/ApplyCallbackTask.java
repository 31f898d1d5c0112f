/*
 * Task that attaches a Callback to the Session stored under a key in a SessionRegistry. It does
 * nothing when the registry's map has been set to null or holds no session for that key.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Map;

final class ApplyCallbackTask extends BaseTask {
    private String key;
    private Callback callback;

    private SessionRegistry owner;

    ApplyCallbackTask(SessionRegistry registry, String key, Callback callback) {
        this.owner = registry;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // session = sessions.get(key) if sessions != null
        Session session;
        // The map is read when the task runs, not when it is built, so a ClearTask that ran first
        // leaves it null and turns this task into a no-op.
        Map sessions = this.owner.sessions;
        if (sessions != null) {
            session = (Session) sessions.get(this.key);
        } else {
            session = null;
        }
        // session.addCallback(callback) if session != null
        if (session != null) {
            session.addCallback(this.callback);
        }
    }
}
