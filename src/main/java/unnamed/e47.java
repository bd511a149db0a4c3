package unnamed;

/**
 * A regular expression that can't be read: the message tells what is wrong and where.
 */
public class e47 extends IllegalArgumentException {
    public e47(String message) {
        super(message);
    }
}
