package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface NativeIdpLibrary extends Library {
	/**
	 * Loaded once at class initialisation. If the native library is missing, JNA throws an error
	 * there.
	 */
	public static NativeIdpLibrary LIBRARY = Native.load("idp-shared", NativeIdpLibrary.class);

	public int S0(Object buffer1, Object buffer2);
}
