/*
 * An event record whose attributes are never null, so readers can use them without a check.
 */
package com.moengage.core.internal.model;

import org.json.JSONObject;

/**
 * A tracked event: its name and attributes. The in-app module reads them as eventName and
 * eventAttribute.
 */
public class Event {
    public final String name;
    public final JSONObject attributes;

    public Event(String name, JSONObject attributes) {
        this.name = name;
        // A null attribute object is replaced by an empty one; for example, new Event("x",
        // null).attributes is {}.
        this.attributes = attributes == null ? new JSONObject() : attributes;
    }

    public String getEventName() {
        return name;
    }

    public JSONObject getEventAttribute() {
        return attributes;
    }

    @Override
    public String toString() {
        // Attributes print through JSONObject.toString.
        return "Event(name=" + name + ", attributes=" + attributes + ")";
    }
}
