/*
 * Static helper that loads, preloads and releases resources through ResourceIo at paths produced
 * by decode, and initializes Crypto.instance. Every method also updates the shared static counters
 * cycleCount and stepCount, and decode changes them too, so the values read after a call depend on
 * all earlier calls.
 */
package unnamed;

import java.io.IOException;

public final class ResourceHelper {

	private static long key = -8230111399581160937L;
	private static int  stepCount;
	private static int  cycleCount = 1;

	public static byte[] loadData() throws ResourceSecurityException, CryptoException2 {
		int cycle  = cycleCount;
		int sum    = (cycle & 0x39) + (cycle | 0x39);
		stepCount  = sum % 128;
		int parity = sum % 2;
		byte[] result = ResourceIo.readBytes(decode("").intern());
		int step   = stepCount;
		int next   = (step & 0x45) + (step | 0x45);
		cycleCount = next % 128;
		// Since (a & m) + (a | m) equals a + m, next is stepCount + 69; an odd value returns the
		// bytes, while an even one reaches throw null, which raises NullPointerException.
		if ((next % 2 == 0 ? 1 : 0) == 0) {
			return result;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	public static void setup() throws IOException {
		int cycle    = cycleCount;
		int both     = cycle & 0x5b;
		int shifted  = (cycle ^ 0x5b | both) << 1;
		int negated  = -((cycle | 0x5b) & ~both);
		int sum      = (shifted ^ negated) + ((negated & shifted) << 1);
		stepCount    = sum % 128;
		int parity   = sum % 2;
		Crypto.instance.init();
		ResourceIo.preload(decode("").intern());
		int nextCycle  = cycleCount;
		int next       = (nextCycle & 0x2d) + (nextCycle | 0x2d);
		stepCount      = next % 128;
		int nextParity = next % 2;
	}

	/**
	 * Decodes an encoded string: the characters are shuffled with the key, then
	 * every character after the first four is mixed with them.
	 */
	private static String decode(String data) {
		Object source = data;
		if ((data != null ? 77 : 71) == 77) {
			int sum    = stepCount + 111;
			cycleCount = sum % 128;
			int parity = sum % 2;
			source     = data.toCharArray();
		}
		char[] chars   = (char[]) source;
		char[] decoded = CharShuffler.shuffle(key, chars);
		int index      = 4;
		while ((index < decoded.length ? 61 : 3) == 61) {
			int sum    = cycleCount + 85;
			int step   = stepCount = sum % 128;
			int parity = sum % 2;
			// The first four shuffled characters act as a key for the rest; the char cast cuts the
			// long XOR to 16 bits, and those four characters are dropped from the result.
			decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * key);
			index++;
			int next       = step + 57;
			cycleCount     = next % 128;
			int nextParity = next % 2;
		}
		return new String(decoded, 4, decoded.length - 4);
	}

	public static void teardown() {
		int cycle  = cycleCount;
		int sum    = (cycle ^ 1) + ((cycle & 1) << 1);
		stepCount  = sum % 128;
		int parity = sum % 2;
		// A failing init is swallowed by leaving this block, so release still runs.
		initStep: {
			try {
				Crypto.instance.init();
			} catch (Throwable e) {
				break initStep;
			}
			int nextCycle  = cycleCount;
			int xored      = nextCycle ^ 0x11;
			int shifted    = (nextCycle & 0x11 | xored) << 1;
			int negated    = -xored;
			int next       = ((shifted | negated) << 1) - (shifted ^ negated);
			stepCount      = next % 128;
			int nextParity = next % 2;
		}
		ResourceIo.release();
		int last  = cycleCount + 100 - 0 - 1;
		stepCount = last % 128;
		// When last is odd, the division by zero throws ArithmeticException, which is rethrown;
		// only an even value returns normally.
		if ((last % 2 != 0 ? 1 : 0) != 1) {
			return;
		}
		try {
			int quotient = 19 / 0;
			return;
		} catch (Throwable e) {
			throw e;
		}
	}
}
