package unnamed;

import java.nio.charset.StandardCharsets;

/** Makes a PIN input held by the native core (NativeContext) from its text. */
public class NativeFactory {
    public NativeContext create(String pin) {
        return new NativeContext(pin.getBytes(StandardCharsets.UTF_8), new short[0]);
    }
}
