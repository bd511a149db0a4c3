package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface NativeIdpLibrary2 extends Library {
    /**
     * Shared instance, bound to the "idp-shared" library when the interface is first initialised.
     */
    NativeIdpLibrary2 INSTANCE = Native.load("idp-shared", NativeIdpLibrary2.class);

    int Z0(Object a, Object b);
}
