package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHandle extends Library {
    /**
     * Loads the same native library name as IdpLibrary.
     */
    IdpLibraryHandle INSTANCE = Native.load("idp-shared",IdpLibraryHandle.class);

    /**
     * JNA binds w1 by name, so renaming it breaks the binding.
     */
    int w1(Object obj);

}
