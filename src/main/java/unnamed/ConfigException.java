package unnamed;

import java.util.Locale;

/**
 * A setting or state that keeps an operation from running: a message (a format with its
 * arguments), and the code and cause when they are known.
 */
public class ConfigException extends RuntimeException {
    private final int code;

    public ConfigException(String message) {
        this(0, message, null);
    }

    public ConfigException(String format, Object... args) {
        this(0, format == null ? "" : String.format(Locale.US, format, args), null);
    }

    public ConfigException(int code, String message, Throwable source) {
        super(message, source);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
