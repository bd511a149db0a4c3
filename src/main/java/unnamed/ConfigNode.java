package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes values as JSON text.
 */
public final class ConfigNode {
    private ConfigNode() {
    }

    /**
     * The JSON text of value: null for null and JSONObject.NULL, numbers and booleans as they are,
     * objects and lists by their toString, anything else as a quoted string.
     */
    public static String valueToString(Object value) throws JsonException {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof Number) {
            try {
                return JSONObject.numberToString((Number) value);
            } catch (JSONException e) {
                throw new JsonException(e.getMessage());
            }
        }
        if (value instanceof Boolean || value instanceof JSONObject || value instanceof org.json.JSONArray
                || value instanceof ConfigList) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }
}
