/*
 * An exception that carries a numeric error code. The one-argument constructor formats the code
 * into a pattern returned by decode, using the default locale. The two-argument constructor uses
 * the given message and ignores the code.
 */
package unnamed;

import java.util.Locale;

public class ErrorCodeException extends Exception {

	public ErrorCodeException(int errorCode) {
		super(String.format(Locale.getDefault(), decode("")
				.intern(), errorCode));
	}

	public ErrorCodeException(int errorCode, String message) {
		super(message);
	}

	private static long key  = -9219007610368215821L;

	private static int index;

	private static int state = 1;

	/**
	 * Decodes an obfuscated string.
	 */
	private static String decode(String text) {
		Object source = text;
		int yi = index + 31;
		state = yi % 128;
		if (yi % 2 == 0) {
			try {
				int failure = 14 / 0;
			} catch (Throwable e) {
				throw e;
			}
			if (text != null) {
				source = text.toCharArray();
			}
		} else if (text != null) {
			source = text.toCharArray();
		}
		char[] chars = CharShuffler.shuffle(key, (char[]) source);

		int off = 4;
		while (off < chars.length) {
			int xi = state + 17;
			index = xi % 128;
			if (xi % 2 != 0) {
				chars[off] = (char) (int) ((chars[off] ^ chars[off - 4]) & off + 4 - key);
				off += 31;
				continue;
			}
			chars[off] = (char) (int) (chars[off] ^ chars[off % 4] ^ (off - 4) * key);
			off++;
		}

		// The first four characters are left out of the result; each character from offset 4 on
		// has been rewritten using earlier characters and key.
		return new String(chars, 4, chars.length - 4);
	}
}
