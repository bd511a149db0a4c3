package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary2 extends Library {
    IdpLibrary2 INSTANCE = Native.load("idp-shared", IdpLibrary2.class);

    int s0(Object obj, Object obj2, Object obj3);
}
