// Stand-in for the Pushwoosh SDK TagsBundle: an immutable set of tag names and values.
package com.pushwoosh.tags;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TagsBundle {
    private final Map<String, Object> map;

    TagsBundle(Map<String, Object> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public static class Builder {
        private final Map<String, Object> map = new LinkedHashMap<>();

        public Builder putAll(JSONObject json) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(map);
        }
    }
}
