package unnamed;

import com.sun.jna.Library;
import com.sun.jna.ptr.PointerByReference;

/** JNA binding that opens a token record of the native store by name or path (with an optional key); returns a status. */
interface NativeBindings extends Library {
    NativeBindings codec = IdpShared.load(NativeBindings.class);

    int g(PointerByReference record, String name);

    int B(PointerByReference record, String name, byte[] key, int keyLength);

    int A(PointerByReference record, String name);

    int H(PointerByReference record, String name, byte[] key, int keyLength);

    int u(PointerByReference record, String path);

    int n(PointerByReference record, String path);
}
