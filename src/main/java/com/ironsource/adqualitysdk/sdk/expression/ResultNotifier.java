package com.ironsource.adqualitysdk.sdk.expression;

final class ResultNotifier extends CallbackTask {
    private EventData result;
    private EventSink listener;

    ResultNotifier(EventSink eventSink, EventData eventData) {
        this.listener = eventSink;
        this.result = eventData;
    }

    @Override
    public final void run() {
        this.listener.onResult(this.result);
    }
}
