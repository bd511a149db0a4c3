package unnamed;

import com.sun.jna.Pointer;

/** A key context held by the native core, reached by its handle. */
public interface Channel extends Context3 {
    Pointer getNativeHandle();
}
