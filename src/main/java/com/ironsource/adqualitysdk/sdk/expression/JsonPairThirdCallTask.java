package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Task that hands a json object and two values to {@link JsonReporter#invokePairThird}.
 */
final class JsonPairThirdCallTask extends BaseTask {

  private JsonReporter target;
  private JSONObject json;
  private Object first;
  private Object second;

  JsonPairThirdCallTask(JsonReporter target, JSONObject json, Object first, Object second) {
    super();
    this.target = target;
    this.json = json;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // target is not checked when the task is built, so a null one fails only here with
    // NullPointerException.
    target.invokePairThird(json, first, second);
  }
}
