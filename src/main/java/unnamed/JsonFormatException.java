package unnamed;

/**
 * Malformed JSON text, as JsonParser2 reports it.
 */
public class JsonFormatException extends ParseException3 {
    public JsonFormatException(int position, int errorType, Object unexpectedObject) {
        super(position, errorType, unexpectedObject);
    }
}
