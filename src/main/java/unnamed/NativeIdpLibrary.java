package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface NativeIdpLibrary extends Library {
	/**
	 * Loaded once at class initialisation. If the native library is missing, the idp-shared
	 * stand-in answers instead.
	 */
	public static NativeIdpLibrary LIBRARY = IdpShared.load(NativeIdpLibrary.class);

	public int S0(Object buffer1, Object buffer2);
}
