/*
 * Defines a concrete curve on top of Cipher2.Curve. The static initializer decodes the group order
 * once, and each new instance sets coefficient a to zero, b to three, the cofactor to one, the
 * degree to two and a decoded modulus, all built as BigElement values. Every method also steps the
 * shared static counters cursor and phase by a fixed constant modulo 128, and the parity of the
 * result picks one of two branches. Some branches build a method name with buildLookupName and
 * invoke it on Object by reflection, passing any failure's cause back out through rethrow.
 */
package unnamed;

import java.math.BigInteger;

public class BigIntField extends Cipher2.Curve {
	private static long keyLong;
	private static int keyInt;
	private static char keyChar;
	private static byte[] lookupBytes = null;
	private static int seed;
	private static int cursor;
	private static int phase;

	static {
		// initStatics and initTables must run before order is decoded, because decryptChars reads
		// keyLong, keyInt and keyChar, which initTables sets.
		initStatics();
		cursor = 0;
		phase = 1;
		initTables();
		// ByteCodec.decode turns the decryptChars output into bytes, and signum 1 makes the
		// BigInteger non-negative whatever the top bit is.
		order = new BigInteger(1, ByteCodec.decode(
				decryptChars(0, "", '\0', "", "").intern()));
		int next = phase + 47;
		cursor = next % 128;
		int parity = next % 2;
	}

	/**
	 * Assigned only in the static block, then passed to the superclass constructor and read by
	 * fieldBitLength.
	 */
	public static final BigInteger order;
	/**
	 * A point with null coordinates; getInfinity hands out this same instance on every successful
	 * call.
	 */
	protected CurvePoint infinityPoint = new CurvePoint(this, null, null);

	public BigIntField() {
		// The superclass constructor receives only the order; coefficients, modulus, cofactor and
		// degree are set afterwards.
		super(order);

		coefficientA = fromInteger(Constants.ZERO);
		coefficientB = fromInteger(BigInteger.valueOf(3L));

		modulus = new BigInteger(1, ByteCodec.decode(
				decryptChars(0, "", '\0', "", "").intern()));
		cofactor = BigInteger.valueOf(1L);
		degree = 2;
	}

	@Override
	public boolean isValidLevel(int level) {
		try {
			int next = phase + 51;
			cursor = next % 128;
			if ((next % 2 != 0 ? 0 : 1) != 0) {
				if (level != 2) {
					return false;
				}
			} else {
				// Integrity check: reflectively invokes a method whose name is built from the lookup table
				try {
					Class<Object> type = Object.class;
					byte marker = lookupBytes[2];
					byte length = (byte) marker;
					((Integer) type.getMethod(buildLookupName((byte) (marker - 1), length, (byte) length), null).invoke(null, null)).intValue();
				} catch (Throwable e) {
					// Reflection wraps the called method's exception, so its cause is rethrown
					// when present, otherwise the exception itself.
					try {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					} catch (Throwable e1) {
						throw e1;
					}
				}
				if (level != 2) {
					return false;
				}
			}
			int after = cursor + 115;
			phase = after % 128;
			int parity = after % 2;
			return true;
		} catch (Throwable undeclared) {
			// rethrow lets checked throwables leave a method that declares none.
			throw rethrow(undeclared);
		}
	}

	@Override
	public Cipher2 duplicate() {
		// Builds a new instance instead of copying fields; the constructor sets every field, so
		// the result matches this one.
		BigIntField copy = new BigIntField();
		int next = phase + 61;
		cursor = next % 128;
		int parity = next % 2;
		return copy;
	}

	@Override
	public int fieldBitLength() {
		int next = phase + 115;
		cursor = next % 128;
		if ((next % 2 != 0 ? 39 : 92) == 92) {
			return order.bitLength();
		}
		order.bitLength();
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public Point6 newPoint(FieldElement x, FieldElement y, boolean isOnCurve) {
		try {
			CurvePoint point = new CurvePoint(this, x, y, isOnCurve);
			int next = phase + 47;
			cursor = next % 128;
			if ((next % 2 != 0 ? 60 : 61) != 61) {
				try {
					Class<Object> type = Object.class;
					byte marker = lookupBytes[2];
					byte length = (byte) marker;
					((Integer) type.getMethod(buildLookupName((byte) (marker - 1), length, (byte) length), null).invoke(null, null)).intValue();
					return point;
				} catch (Throwable e) {
					try {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					} catch (Throwable e1) {
						throw e1;
					}
				}
			}
			return point;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	@Override
	public FieldElement fromInteger(BigInteger value) {
		// Wraps the value in a BigElement; no reduction modulo the modulus is done here.
		BigElement element = new BigElement(value);
		int next = cursor + 29;
		phase = next % 128;
		int parity = next % 2;
		return element;
	}

	@Override
	public Point6 getInfinity() {
		int next = cursor + 105;
		phase = next % 128;
		if ((next % 2 == 0 ? 92 : 27) == 27) {
			return infinityPoint;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	private static void initTables() {
		keyChar = '\u85a1';
		keyLong = 0L;
		keyInt = 0;
	}

	/**
	 * Produces size = length*2+8 bytes, starting at start*3+104 and, for each later byte,
	 * subtracting the next table entry and adding 3; index starts at offset+4 and is incremented
	 * before each read. new String(bytes, 0) maps each byte to a char with a zero high byte.
	 */
	private static String buildLookupName(short offset, short length, int start) {
		int value = start * 3 + 104;
		int index = offset + 4;
		int size = length * 2 + 8;
		byte[] table = lookupBytes;
		byte[] bytes = new byte[size];
		int last = size - 1;
		int position;
		if (table == null) {
			position = 0;
			value = value + -last + 3;
		} else {
			position = 0;
		}
		while (true) {
			bytes[position] = (byte) value;
			index++;
			if (position == last) {
				return new String(bytes, 0);
			}
			byte delta = table[index];
			position++;
			value = value + -delta + 3;
		}
	}

	private static void initStatics() {
		lookupBytes = new byte[] {};
		seed = 164;
	}

	/**
	 * Turns state, data and key into char arrays, XORs keyMask into the first key char and adds
	 * shift to the third state char. For each index it then calls KeyStream.advance and XORs the
	 * data char with key char (index+3)%4 and the three key constants.
	 */
	private static String decryptChars(int shift, String key, char keyMask, String data, String state) {
		try {
			Object stateValue = state;
			Object dataValue = data;
			Object keyValue = key;
			int next = cursor + 11;
			phase = next % 128;
			if (next % 2 == 0) {
				try {
					Class<Object> type = Object.class;
					byte marker = lookupBytes[2];
					byte length = (byte) marker;
					((Integer) type.getMethod(buildLookupName((byte) (marker - 1), length, (byte) length), null).invoke(null, null)).intValue();
				} catch (Throwable e) {
					try {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					} catch (Throwable e1) {
						throw e1;
					}
				}
				if (state != null) {
					stateValue = state.toCharArray();
				}
			} else if (state != null) {
				stateValue = state.toCharArray();
			}
			char[] stateChars = (char[]) stateValue;
			int index = 0;
			if (data != null) {
				int step = phase + 33;
				cursor = step % 128;
				int branch = step % 2 != 0 ? 0 : 1;
				dataValue = data.toCharArray();
				if (branch != 1) {
					try {
						int unused = 51 / 0;
					} catch (Throwable e) {
						throw e;
					}
				}
			}
			char[] dataChars = (char[]) dataValue;
			// The key is cloned, and the state is cloned on the next line, because
			// KeyStream.advance changes both in place; the caller's strings stay untouched.
			char[] keyChars = (char[]) ((char[]) ((key != null ? 80 : 84) == 80 ? key.toCharArray() : keyValue)).clone();
			char[] stateCopy = (char[]) stateChars.clone();
			keyChars[0] = (char) (keyMask ^ keyChars[0]);
			stateCopy[2] += (char) shift;
			int length = dataChars.length;
			char[] result = new char[length];
			while (index < length) {
				int step = cursor + 101;
				phase = step % 128;
				int branch = step % 2 == 0 ? 43 : 46;
				KeyStream.advance(keyChars, stateCopy, index);
				if (branch != 46) {
					result[index] = (char) (int) (((dataChars[index] | keyChars[index / 4 << 2]) - keyLong ^ keyInt) / keyChar);
					index += 50;
					continue;
				}
				result[index] = (char) (int) (dataChars[index] ^ keyChars[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
				index++;
			}
			return new String(result);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * The unchecked cast to T is erased, so any throwable escapes without a throws clause; the
	 * return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
