/*
 * Stores a reporter, a JSON object and three values when built, then forwards them unchanged and
 * in constructor order to the reporter's invokeTriple each time run is called.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

/**
 * Task that hands a json object and three values to {@link JsonReporter#invokeTriple}.
 */
final class JsonTripleCallTask extends BaseTask {

  private JsonReporter target;
  private JSONObject json;
  private Object first;
  private Object second;
  private Object third;

  JsonTripleCallTask(JsonReporter target, JSONObject json, Object first, Object second, Object third) {
    super();
    this.target = target;
    this.json = json;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void run() {
    // Nothing is checked earlier, so a null target surfaces only here as a NullPointerException;
    // the other arguments are passed on as they are, including nulls.
    target.invokeTriple(json, first, second, third);
  }
}
