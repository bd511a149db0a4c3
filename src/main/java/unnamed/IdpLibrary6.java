package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA binding to the idp-shared native library.
 */
interface IdpLibrary6 extends Library {
	IdpLibrary6 instance = Native.load("idp-shared", IdpLibrary6.class);

	int s(Object msgIn, Object msgOutBought, Object memberCount);
}
