package unnamed;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads JSON text a character or a value at a time (org.json's JSONTokener): objects come out as
 * org.json JSONObjects, arrays as JSONArrays, and failures as JsonException.
 */
public class CharReader extends JSONTokener {
    public CharReader(String text) {
        super(text);
    }

    /** The next character that is not white space or inside a comment, or 0 at the end. */
    @Override
    public char nextClean() throws JsonException {
        try {
            return super.nextClean();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    @Override
    public Object nextValue() throws JsonException {
        try {
            return super.nextValue();
        } catch (JsonException e) {
            throw e;
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /** A JsonException telling message and where the reader is. */
    @Override
    public JsonException syntaxError(String message) {
        return new JsonException(message + this);
    }
}
