/*
 * Defers one callback: the task keeps a callback host, a JSON object and three arguments from
 * construction, and run passes them unchanged to the host's reportClickWithExtra when the task
 * executes.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class BatchTask extends BaseTask {

    private CallbackHost callbackHost;
    private JSONObject jsonData;
    private Object argOne;
    private Object argTwo;
    private Object argThree;

    BatchTask(CallbackHost callback, JSONObject json, Object arg1, Object arg2, Object arg3) {
        this.callbackHost = callback;
        this.jsonData = json;
        this.argOne = arg1;
        this.argTwo = arg2;
        this.argThree = arg3;
    }

    @Override
    public final void run() {
        this.callbackHost.reportClickWithExtra(this.jsonData, this.argOne, this.argTwo, this.argThree);
    }
}
