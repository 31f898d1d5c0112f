/*
 * Once the connection completes, registers itself with the owning loader's settings store and then
 * asks that loader to schedule a load for the same sink and provider.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ConnectCallback implements Connection {
    private ConnectTask owner;
    private EventSink eventSink;
    private SettingsLoader.Provider provider;

    ConnectCallback(ConnectTask connectTask, EventSink eventSink, SettingsLoader.Provider provider) {
        this.owner = connectTask;
        this.eventSink = eventSink;
        this.provider = provider;
    }

    @Override
    public final void onComplete() {
        // Registration comes first, so the store already holds this callback when the new load is
        // scheduled.
        this.owner.loader.store.register(this);
        this.owner.loader.scheduleLoad(this.eventSink, this.provider);
    }
}
