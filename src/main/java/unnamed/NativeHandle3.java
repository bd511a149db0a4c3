package unnamed;

import com.sun.jna.Pointer;

/** A value that lives in the native core, reached by its handle. */
public interface NativeHandle3 {
    Pointer getHandle();
}
