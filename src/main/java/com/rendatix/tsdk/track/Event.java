/*
 * Base for tracked events: a fixed name set by the subclass and a params map that subclass setters
 * fill.
 */
package com.rendatix.tsdk.track;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of a fixed name; the setters of each kind fill its params.
 */
public abstract class Event {
    private final String name;
    /**
     * getParams returns this same map, so changes made outside also change the event.
     */
    protected final Map<String, Object> params = new HashMap<String, Object>();

    protected Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
