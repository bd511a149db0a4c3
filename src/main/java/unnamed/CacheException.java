package unnamed;

import java.util.Locale;

/**
 * A failure of the secure cache or its settings: a message (a format with its arguments), and the
 * cause when there is one.
 */
public class CacheException extends Exception {
    public CacheException(String format, Object... args) {
        super(format == null ? "" : String.format(Locale.US, format, args));
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
