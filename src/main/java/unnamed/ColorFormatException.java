package unnamed;

/**
 * A colour value that could not be read.
 */
public class ColorFormatException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public ColorFormatException(String message) {
        super(message);
    }

    public ColorFormatException(Throwable cause, String message) {
        super(message, cause);
    }
}
