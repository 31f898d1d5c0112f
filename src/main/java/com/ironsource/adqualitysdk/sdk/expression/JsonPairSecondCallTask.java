package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Task that hands a json object and two values to {@link JsonReporter#invokePairSecond}.
 */
final class JsonPairSecondCallTask extends BaseTask {

  private JsonReporter target;
  private JSONObject json;
  private Object first;
  private Object second;

  JsonPairSecondCallTask(JsonReporter target, JSONObject json, Object first, Object second) {
    super();
    this.target = target;
    this.json = json;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // Each run() repeats the call with the same stored values, because nothing is cleared after
    // invokePairSecond returns.
    target.invokePairSecond(json, first, second);
  }
}
