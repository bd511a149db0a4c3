package unnamed;

/**
 * A JSON object as h35 parses it; the same type as JsonMap.
 */
public class g35 extends JsonMap {
}
