/*
 * Defines an option whose description is a built prefix joined to the parent's description, and
 * whose type is always Codec.Format.IDG. The static counters stateA and stateB are rewritten as a
 * side effect by decodeChars and by both overridden methods. The parity of stateA decides whether
 * getDescription returns at once or first makes a reflective call on Object.
 */
package unnamed;

public class DescribedOption extends OptionBase implements ReadableResource {
	/**
	 * Table read by buildBytes: each step after the first subtracts the next entry from the
	 * running value.
	 */
	private static byte[] encodedBytes;
	private static int tableLimit;
	static {
		// Static blocks run in textual order, so this runs before the block that sets stateA,
		// stateB and charOffset.
		initStatics();
	}
	private static int stateA;
	private static int stateB;
	private static int charOffset;

	static {
		stateA = 0;
		stateB = 1;
		// Subtracted from every char in decodeChars after the shift, so the net change per char is
		// shift minus charOffset; for example, a shift of 273 minus 177 gives +96.
		charOffset = 0xb1;
	}
	private static void initStatics() {
		encodedBytes = new byte[] { };
		tableLimit = 0xfe;
	}
	// Shifts every char, then optionally rotates and reverses the result.
	private static String decodeChars(int rotate, int shift, int length, String value, boolean reverse) {
		char[] chars = value != null ? value.toCharArray() : null;
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			result[i] = (char) (chars[i] + shift);

			result[i] = (char) (result[i] - charOffset);
		}
		// Left-rotates by rotate places: length 5 and rotate 2 turn abcde into cdeab; rotate must
		// not exceed length.
		if (rotate > 0) {
			stateB = (stateA + 25) % 128;
			char[] buf = new char[length];
			System.arraycopy(result, 0, buf, 0, length);
			System.arraycopy(buf, 0, result, length - rotate, rotate);
			System.arraycopy(buf, rotate, result, 0, length - rotate);
		}
		if (reverse) {
			char[] mirrored = new char[length];
			for (int i1 = 0; i1 < length; i1++) {
				mirrored[i1] = result[length - i1 - 1];
			}
			stateA = (stateB + 59) % 128;
			result = mirrored;
		}
		return new String(result);
	}
	/**
	 * The unchecked cast to the inferred T lets any Throwable, checked or not, escape undeclared;
	 * the return type exists only so callers can write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}
	/**
	 * Produces 8 + 2*length bytes. The first byte is 104 + 4*start, and each later byte is the
	 * previous one minus the next table entry plus 3, reading from index 4 - 3*size; size 0 and
	 * length 0 read entries 4 to 10. The high byte is 0, so each byte becomes one char.
	 */
	private static String buildBytes(final short size, byte length, byte start) {
		byte[] base = encodedBytes;
		final int n = 8 + length * 2;
		int value = 104 + start * 4;
		int i = 3 - size * 3;
		final byte[] result = new byte[n];
		final int stop = n - 1;
		int n2 = 0;
		if (base == null) {
			value = value - stop + 3;
		}
		while (true) {
			result[n2] = (byte)value;
			if (n2 == stop) {
				break;
			}
			++i;
			value += -base[i] + 3;
			++n2;
		}
		return new String(result, 0);
	}
	public DescribedOption(int number, String name, int defaultValue, int min, Options.Config config) {
		super(number, name, 0, defaultValue, min, config);
	}

	@Override
	public String getDescription() {
		try {
			// Interning makes repeated calls share one String instance for the prefix.
			String value = decodeChars(11, 273, 30, "", true).intern() + super.getDescription();
			// ((x|5)<<1) - (x^5) equals x + 5, so this returns early when stateA is even.
			int i = ((stateA | 0x5) << 1) - (stateA ^ 0x5);
			stateB = i % 128;
			if (i % 2 != 0) {
				return value;
			}
			try {
				Class<Object> clazz = Object.class;
				byte size = 0;
				byte length = size;
				((Integer) clazz.getMethod(buildBytes(size, length, length), null).invoke(null, null)).intValue();
				return value;
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			// Rethrows unchanged, so checked exceptions pass out of a method that does not declare
			// them.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public Codec.Format getType() {
		int c1 = stateA & 0x59;
		int c2 = -(-(stateA | 0x59));
		// (c1&c2)+(c1|c2) equals c1+c2, which is stateA+0x59; the second block overwrites stateB
		// with (stateA+0x2f)%128, and neither affects the returned format.
		int mod = (c1 & c2) + (c2 | c1);
		stateB = mod % 128;
		Codec.Format ret = Codec.Format.IDG;
		int c3 = stateA ^ 0x2f;
		int c4 = (stateA & 0x2f) << 1;
		int mod2 = (c3 & c4) + (c4 | c3);
		stateB = mod2 % 128;
		return ret;
	}
}
