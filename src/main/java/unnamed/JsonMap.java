package unnamed;

import java.util.Map;

/**
 * A JSON object: a map of member names to values (strings, numbers, booleans, null, JsonMap,
 * JsonArray). It is json-smart's JSONObject, so toJSONString and escape write it as JSON text.
 */
public class JsonMap extends net.minidev.json.JSONObject {
    public JsonMap() {
    }

    public JsonMap(Map<String, ?> members) {
        super(members);
    }
}
