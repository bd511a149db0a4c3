package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Converts key names and labels between strings and their UTF-8 bytes.
 */
public final class KeyEncoder {
    private KeyEncoder() {
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String value) {
        return toBytes(value);
    }
}
