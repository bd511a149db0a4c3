package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary extends Library {
    /**
     * INSTANCE is created once, when the interface is initialized.
     */
    IdpLibrary INSTANCE = Native.load("idp-shared",IdpLibrary.class);

    /**
     * JNA binds Q0 by name, so renaming it breaks the native binding.
     */
    int Q0(Object first, Object second, Object third);
}
