package unnamed;

import java.util.Locale;

/** Carries a failure of a lower layer on, with a formatted message. */
public class WrappedException extends RuntimeException {
    public WrappedException(String format, Object... args) {
        this(null, format, args);
    }

    public WrappedException(Throwable cause, String format, Object... args) {
        super(format == null ? "" : String.format(Locale.US, format, args), cause);
    }
}
