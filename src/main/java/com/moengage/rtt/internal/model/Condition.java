/*
 * Wraps the raw JSON condition received in a sync. CampaignMapper stores its string form in the
 * payload column.
 */
package com.moengage.rtt.internal.model;

import org.json.JSONObject;

/**
 * The condition a trigger event's attributes must meet, as the evaluator reads it.
 */
public final class Condition {
  private final JSONObject expression;

  public Condition(JSONObject expression) {
    this.expression = expression;
  }

  public final JSONObject getExpression() {
    return this.expression;
  }
}
