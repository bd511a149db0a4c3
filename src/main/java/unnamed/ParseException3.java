package unnamed;

/**
 * Malformed JSON text: where (character position), what kind (json-smart's error types:
 * unexpected char, token, exception, end of input, unicode escape, duplicate key, leading zero,
 * depth) and the unexpected item. getMessage describes all three.
 */
public class ParseException3 extends net.minidev.json.parser.ParseException {
    public ParseException3(int position, int errorType, Object unexpectedObject) {
        super(position, errorType, unexpectedObject);
    }
}
