package unnamed;

/**
 * A regular expression that can't be read: the message tells what is wrong and where.
 */
public class RegexSyntaxException extends IllegalArgumentException {
    public RegexSyntaxException(String message) {
        super(message);
    }
}
