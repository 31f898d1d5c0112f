package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Task that hands a json object and two values to {@link JsonReporter#invokePair}.
 */
final class JsonPairCallTask extends BaseTask {

  private JsonReporter target;
  private JSONObject json;
  private Object first;
  private Object second;

  JsonPairCallTask(JsonReporter target, JSONObject json, Object first, Object second) {
    super();
    this.target = target;
    this.json = json;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // Arguments pass in constructor order, and json is shared, so later edits to it are what
    // invokePair receives.
    target.invokePair(json, first, second);
  }
}
