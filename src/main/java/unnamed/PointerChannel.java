package unnamed;

import com.sun.jna.Pointer;

/** A key context of the native store behind the handle the store handed out. */
public class PointerChannel implements NativeChannel {
    private final Pointer handle;

    public PointerChannel(Pointer handle) {
        this.handle = handle;
    }

    @Override
    public Pointer getNativeHandle() {
        return handle;
    }
}
