package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary10 extends Library {
	IdpLibrary10 library = Native.load("idp-shared", IdpLibrary10.class);

	// bound by name to the function the native library exports
	int z1(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);
}
