package unnamed;

import java.io.IOException;

/**
 * {@link IOException} that carries only a message.
 */
public final class DecodeException extends IOException {
    public DecodeException(String message) {
        super(message);
    }
}
