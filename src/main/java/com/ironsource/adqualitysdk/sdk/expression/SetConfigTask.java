/*
 * Task that passes a ConfigData to the Session stored under a key in a SessionRegistry. It does
 * nothing when the map is null or has no session for that key.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Map;

final class SetConfigTask extends BaseTask {
    private String key;
    private ConfigData config;

    private SessionRegistry owner;
    private boolean flag;

    SetConfigTask(SessionRegistry registry, String key, ConfigData config, boolean flag) {
        this.owner = registry;
        this.key = key;
        this.config = config;
        this.flag = flag;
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
        // session.setConfig(config) if session != null
        if (session != null) {
            session.setConfig(this.config);
        }
    }
}
