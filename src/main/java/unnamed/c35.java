package unnamed;

/**
 * A JSON array as h35 parses it; the same type as JsonArray.
 */
public class c35 extends JsonArray {
}
