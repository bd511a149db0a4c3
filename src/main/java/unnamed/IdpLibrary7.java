package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary7 extends Library {
    /**
     * One shared binding to the native library idp-shared.
     */
    IdpLibrary7 INSTANCE = Native.load("idp-shared",
            IdpLibrary7.class);

    int T0(Object pattern, Object filter);
}
