/*
 * Keeps a callback host, a JSON object and two arguments from construction and, when run, passes
 * them unchanged to the host's reportRelease, so that call waits until the task executes.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class DispatchTask extends BaseTask {

    private CallbackHost callbackHost;
    private JSONObject jsonData;
    private Object argOne;
    private Object argTwo;

    DispatchTask(CallbackHost callback, JSONObject json, Object arg1, Object arg2) {
        this.callbackHost = callback;
        this.jsonData = json;
        this.argOne = arg1;
        this.argTwo = arg2;
    }

    @Override
    public final void run() {
        this.callbackHost.reportRelease(this.jsonData, this.argOne, this.argTwo);
    }
}
