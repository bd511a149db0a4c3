package com.dratarel.mobile.model;

import java.util.HashMap;

/**
 * One row of a {@link JsonData} list: a JSON object read by Gson, its values kept as Gson gives
 * them (strings, numbers as Double, booleans, nested lists and maps). The typed getters convert on
 * read and return null for an absent key.
 */
public class DataItem extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        // Gson reads every JSON number as a Double; whole numbers are given back without ".0".
        if (value instanceof Double && ((Double) value) % 1 == 0 && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? null : Integer.valueOf(String.valueOf(value).trim());
    }

    public Double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null ? null : Double.valueOf(String.valueOf(value).trim());
    }

    /** Kept as text, as the readers take it back (the map loader compares distances read as strings). */
    public void setFloat(String key, float value) {
        put(key, String.valueOf(value));
    }

    /**
     * True only for a boolean true or the text "true" in any letter case.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
