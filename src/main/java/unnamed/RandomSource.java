/*
 * Wraps a Crypto source to produce random longs, ints and byte buffers, and builds a SecureRandom
 * through reflection to produce random strings. Each instance uses the static defaultSource when
 * it is set, and Crypto.DEFAULT otherwise. The static counters stateD and stateE are updated on
 * each call, and their parity picks the branch taken. The class and method names used for
 * reflection are built at run time from the encoded table by decodeName.
 */
package unnamed;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RandomSource {
	private static byte[] encodedTable;
	private static int mask;
	private static long mixKey;
	// counters stepped on every call; their parity selects the branches below
	private static int stateD;
	private static int stateE;
	private Crypto source;
	private static Crypto defaultSource;


	public RandomSource() {
		if (defaultSource == null) {
			source = Crypto.DEFAULT;
		} else {
			source = defaultSource;
		}
	}

	// the first char of the input is the key for the remaining chars
	private static String unscramble(String x) {
			// Combines each char after the first with its position, the key char and mixKey, and
			// picks one of two formulas from the parity of stateD + 45.
			char[] chars = x.toCharArray();
			stateE = (stateD + 43) % 128;
			char key = chars[0];
			char[] text = new char[chars.length - 1];
			for (int x2 = 1; x2 < chars.length; x2++) {
				int next = stateD + 45;
				stateE = next % 128;
				if (next % 2 == 0) {
					text[x2 / 1] = (char) ((chars[x2] | x2 >> key) + mixKey);
				} else {
					text[x2 - 1] = (char) (chars[x2] ^ x2 * key ^ mixKey);
				}
			}
			String result = new String(text);
			return result;
	}

	// builds a name from successive offsets in the encoded table
	private static String decodeName(byte x, byte y, byte z) {
		// The arguments set the length to 26 - y, the table start to z + 4 and the first char to
		// 110 - x; each next char adds the table byte at the current index, minus 3. For example,
		// y = 20 gives a six-char name.
		byte[] table = encodedTable;
		int length = 26 - y;
		int index = z + 4;
		int value = 110 - x;
		byte[] chars = new byte[length];
		int pos = -1;
		int last = length - 1;
		if (table == null) {
			value = index++ + value - 3;
		}
		while (true) {
			pos++;
			chars[pos] = (byte) value;
			if (pos == last) {
				return new String(chars, 0);
			}
			byte step = table[index];
			index++;
			value = value + step - 3;
		}
	}

	static {
		// Runs once when the class loads, setting the table, the key and the counters before any
		// method can use them.
		initTable();
		stateD = 0;
		stateE = 1;
		initKey();
		defaultSource = null;
		stateE = (stateD + 106 - 1) % 128;
	}

	private static void initTable() {
		encodedTable = new byte[] {};
		mask = 137;
	}

	static void initKey() {
		mixKey = -6670670743260628163L;
	}

	public long nextLong() {
		int next = stateD + 65;
		stateE = next % 128;
		long x;
		if (next % 2 == 0) {
			x = source.randomLong();
			int y = 44 / 0;
		} else {
			x = source.randomLong();
		}
		// stateD is derived from the updated stateE at the end of the call, so the parity seen by
		// the next call depends on this one.
		stateD = (stateE + 6 - 1) % 128;
		return x;
	}

	/**
	 * Looks up a class and a static method by names decoded from the table, and invokes the method
	 * with the algorithm string to get the SecureRandom. Reflection failures are unwrapped to
	 * their cause and rethrown unchanged through sneakyThrow.
	 */
	public SecureRandom createRandom() {
		try {
			stateD = (stateE + 108 - 1) % 128;
			SecureRandom secureRandom;
			try {
				String algorithm = unscramble("").intern();
				try {
					Object[] args = new Object[] {algorithm};
					Class<?> c =
							Class.forName(decodeName((byte) encodedTable[49], (byte) encodedTable[12],
									(byte) encodedTable[12]));
					Method m = c.getMethod(
							decodeName(
									(byte) -encodedTable[26], (byte) -encodedTable[35], (byte) encodedTable[17]),
							String.class);
					secureRandom = (SecureRandom) m.invoke(null, args);
				} catch (Throwable t) {
					Throwable t1 = t.getCause();
					if (t1 != null) throw t1;
					throw t;
				}
			} catch (NoSuchAlgorithmException e) {
				String message;
				try {
					Class<?> externalClass = NoSuchAlgorithmException.class;
					Method method = externalClass.getMethod(decodeName(
							(byte) -encodedTable[26], (byte) encodedTable[25], (byte) (9 | encodedTable[25])));
					message = (String) method.invoke(e);
				} catch (Throwable t) {
					Throwable t1 = t.getCause();
					if (t1 != null) throw t1;
					throw t;
				}
				throw new WrappedException(e, message, new Object[0]);
			}
			stateD = (stateE + 112 - 1) % 128;
			int next = stateD + 107;
			stateE = next % 128;
			if (next % 2 != 0) {
				return secureRandom;
			}
			throw new NullPointerException();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public int nextInt() {
		stateD = (stateE + 31) % 128;
		int x = source.randomInt();
		int next = stateE + 5;
		stateD = next % 128;
		if (next % 2 == 0) {
			return x;
		}
		throw new NullPointerException();
	}

	/**
	 * Adds one char at a time until length chars are reached, each from a reflected int method
	 * called with 96 on the SecureRandom; a length of 0 or less gives an empty string.
	 */
	public String nextString(int length) {
		try {
			SecureRandom random = createRandom();
			StringBuilder builder = new StringBuilder();
			stateE = (stateD + 77) % 128;
			while (builder.length() < length) {
				// 2 * (a | b) - (a ^ b) equals a + b, so this sets stateE to (stateD + 25) % 128.
				stateE = (((stateD | 26) << 1) - (26 ^ stateD) - 1) % 128;
				int r;
				try {
					Object[] args = new Object[] {96};
					Class<?> c =
							Class.forName(decodeName((byte) encodedTable[49], (byte) encodedTable[12],
									(byte) encodedTable[12]));
					Method m = c.getMethod(
							decodeName((byte) encodedTable[12], (byte) (19 | encodedTable[12]),
									(byte) (mask >>> 2)),
							int.class);
					r = (Integer) m.invoke(random, args);
				} catch (Throwable t) {
					Throwable t1 = t.getCause();
					if (t1 != null) throw t1;
					throw t;
				}
				// The expression works out to r + 32 for any r, so an r from 0 to 95 becomes a
				// char from 32 to 127.
				builder.append((char) ((((32 ^ r) | r & 32) << 1) - (32 ^ r)));
				// (a & b) + (a | b) equals a + b, so this is (stateD + 105) % 128.
				stateE = ((stateD & 105) + (stateD | 105)) % 128;
			}
			String result = builder.toString();
			// By the same identity, this sets stateD to (stateE + 125) % 128.
			stateD = ((stateE & 125) + -(-(stateE | 125))) % 128;
			return result;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Allocates a buffer of length bytes and has the source fill it. A failing status from
	 * StringDecoder.checkStatus is rethrown as a WrappedException with the original message.
	 */
	public byte[] nextBytes(int length) throws CryptoException2 {
		int next = stateE + 115 - 1 + 0 - 1;
		stateD = next % 128;
		if (next % 2 == 0) {
			byte[] buffer = new byte[length];
			// A zero length skips the source call and the status check.
			if (length > 0) {
				stateD = (stateE + 59) % 128;
				int result = source.fillBytes(buffer);
				try {
					StringDecoder.checkStatus(result);
					stateE = (stateD + 109) % 128;
				} catch (ParseException2 | SecurityException1 | StorageException e) {
					throw new WrappedException(e, "%s", e.getMessage());
				}
			}
			int last = stateE + 49;
			stateD = last % 128;
			if (last % 2 == 0) {
				return buffer;
			}
			throw new NullPointerException();
		}
		byte[] buffer = new byte[length];
		throw new NullPointerException();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
