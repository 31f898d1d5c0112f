/*
 * Task that empties a registry's session map and then sets the field to null, after which the
 * lookup tasks find no sessions.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ClearTask extends BaseTask {
    private SessionRegistry owner;


    ClearTask(SessionRegistry owner) {

        this.owner = owner;
    }

    @Override
    public final void run() {

        this.owner.sessions.clear();
        this.owner.sessions = null;

    }
}
