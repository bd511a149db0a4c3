/*
 * Exposes a shared instance that passes four native pointers to a new NativeSession2 per call and
 * returns the session's exit code.
 */
package unnamed;

import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeBridge4 {
	
	/** Shared instance. */
	public static NativeBridge4 INSTANCE = new NativeBridge4();

	private NativeBridge4() {}
	
	/**
	 * Call native function.
	 *
	 * @param javaString the java string
	 * @param clazzName the clazz name
	 * @param method the method
	 * @param signature the signature
	 * @return the exit code, or -100 if the call failed before returning one
	 */
	public int callNativeFunction(final Pointer javaString, final Pointer clazzName
								, final Pointer method, final Pointer signature) {
		// Stays -100 if building or calling the session throws IOException; other exceptions
		// propagate to the caller.
		int exitCode = -100;
		try {
			final NativeSession2 session = new NativeSession2();
			session.setJavaString(javaString);
			session.setClassName(clazzName);
			session.setMethod(method);
			session.setSignature(signature);
			exitCode = session.call();
		} catch (final IOException io) {
			// keep the current exit code
		}
		return exitCode;
	}
}
