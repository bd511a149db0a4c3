package unnamed;

/**
 * A JSON array: a list of values (strings, numbers, booleans, null, JsonMap, JsonArray). It is
 * json-smart's JSONArray, so toJSONString writes it as JSON text.
 */
public class JsonArray extends net.minidev.json.JSONArray {
}
