package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary8 extends Library {
    /**
     * Created once, when the interface is initialised on first access.
     */
    IdpLibrary8 INSTANCE = Native.load("idp-shared", IdpLibrary8.class);

    // the method name is the native symbol looked up by JNA
    int j(Object src, Object timg);
}
