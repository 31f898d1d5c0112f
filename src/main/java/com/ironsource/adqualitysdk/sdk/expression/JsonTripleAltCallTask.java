/*
 * Holds a reporter, a JSON object and three values from construction and, when run is called,
 * passes them unchanged and in the same order to the reporter's invokeTripleAlt.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Task that hands a json object and three values to {@link JsonReporter#invokeTripleAlt}.
 */
final class JsonTripleAltCallTask extends BaseTask {

  private JsonReporter target;
  private JSONObject json;
  private Object first;
  private Object second;
  private Object third;

  JsonTripleAltCallTask(JsonReporter target, JSONObject json, Object first, Object second, Object third) {
    super();
    this.target = target;
    this.json = json;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void run() {
    // A null target is not checked at construction, so it throws NullPointerException only here,
    // when run executes.
    target.invokeTripleAlt(json, first, second, third);
  }
}
