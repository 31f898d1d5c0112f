package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Defers one callback: the task keeps a callback host, a JSON object and two arguments from
 * construction and, when run, passes them unchanged to the host's reportClick.
 */
final class ReleaseTask extends BaseTask {

    private CallbackHost callbackHost;
    private JSONObject jsonData;
    private Object argOne;
    private Object argTwo;

    ReleaseTask(CallbackHost callback, JSONObject json, Object arg1, Object arg2) {
        this.callbackHost = callback;
        this.jsonData = json;
        this.argOne = arg1;
        this.argTwo = arg2;
    }

    @Override
    public final void run() {
        this.callbackHost.reportClick(this.jsonData, this.argOne, this.argTwo);
    }
}
