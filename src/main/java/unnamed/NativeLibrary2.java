package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/** JNA binding of the native core's PIN contexts (see NativeContext); each call returns a status, 0 for success. */
interface NativeLibrary2 extends Library {
    NativeLibrary2 library = IdpShared.load(NativeLibrary2.class);

    int createContext(PointerByReference context, byte[] data, int length, short[] language, int languageLength);

    int createChild(PointerByReference child, Pointer context);

    int closeContext(Pointer context);

    int closeChild(Pointer child);

    int releaseContext(Pointer context);

    int releaseChild(Pointer child);

    boolean compareContexts(Pointer first, Pointer second);

    int readBytes(byte[] out, Pointer context);
}
