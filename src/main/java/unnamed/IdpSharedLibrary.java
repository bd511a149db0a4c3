package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedLibrary extends Library {
    IdpSharedLibrary INSTANCE = Native.load("idp-shared",IdpSharedLibrary.class);

    int z0(Object src,Object dst,Object buf);
}
