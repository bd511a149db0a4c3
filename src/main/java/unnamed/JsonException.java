package unnamed;

/**
 * JSON text that can't be read, or a value that isn't there or isn't of the asked type.
 */
public class JsonException extends org.json.JSONException {
    public JsonException(String message) {
        super(message);
    }
}
