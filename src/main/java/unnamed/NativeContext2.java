package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/** JNA binding of the native core's fingerprint keys: makes a key context and binds a PIN to a key id. */
interface NativeContext2 extends Library {
    NativeContext2 instance = IdpShared.load(NativeContext2.class);

    int c(PointerByReference key);

    int encrypt(Pointer pin, byte[] keyId, int keyIdLength);
}
