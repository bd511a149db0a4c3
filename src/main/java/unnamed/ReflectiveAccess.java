/*
 * Creates objects of a given class through reflection, trying several strategies in turn and
 * keeping the first whose lookups succeed. The first strategy resolves a class, a static field and
 * a one-argument method by names decoded at run time, and calls that method on the field's value.
 * If that fails, a private ObjectInputStream method is tried, then a pair of private
 * ObjectStreamClass methods. If every lookup throws, the returned instance fails each call with
 * UnsupportedOperationException. Each strategy is an anonymous subclass holding the resolved
 * Method and its fixed arguments, so later newInstance calls only pay for Method.invoke.
 */
package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectiveAccess {
	private static long key = -4500314273994277688L;
	private static int counter;
	private static int index = 1;

	// decodes an obfuscated string
	private static String decrypt(String s) {
		// A null s stays null, so the cast below yields null and that null is passed on to
		// CharCipher.decrypt.
		Object chars = s;
		if (s != null) {
			chars = s.toCharArray();
			int step = index + 123;
			counter = step % 128;
			int parity = step % 2;
		}
		char[] input = (char[]) chars;
		char[] decoded = CharCipher.decrypt(key, input);
		// The first four decoded chars act as a repeating key. Each later char is XORed with the
		// one chosen by i % 4 and with (i - 4) times key, narrowed to a char.
		for (int i = 4; (i < decoded.length ? 1 : 0) != 0; i++) {
			int step = index + 109;
			counter = step % 128;
			int parity = step % 2;
			decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * key);
		}
		// The result drops the four key chars, so the decoded array needs at least four chars or
		// the String constructor throws.
		return new String(decoded, 4, decoded.length - 4);
	}

	public static ReflectiveAccess create() {
		ReflectiveAccess result;
		try {
			final Class<?> targetClass = Class.forName(decrypt("").intern());
			// setAccessible lets a non-public field be read, and get takes null because the field
			// is static.
			Field staticField = targetClass.getDeclaredField(decrypt("").intern());
			staticField.setAccessible(true);
			final Object receiver = staticField.get(null);
			final Method method = targetClass.getMethod(decrypt("").intern(), Class.class);
			result = new ReflectiveAccess() {
				@Override
				public <T> T newInstance(Class<T> type) throws Exception {
					// The resolved method is called on the object read from the static field, with
					// the requested class as its only argument.
					return (T) method.invoke(receiver, type);
				}
			};
		} catch (Exception e) {
			try {
				// Second strategy: a private static ObjectInputStream method that takes two
				// classes, called with the requested type and Object.class.
				final Method method = ObjectInputStream.class.getDeclaredMethod(decrypt("").intern(), Class.class, Class.class);
				method.setAccessible(true);

				return new ReflectiveAccess() {
					@Override
					public <T> T newInstance(Class<T> type) throws Exception {
						return (T) method.invoke(null, type, Object.class);
					}
				};
			} catch (Exception e2) {
				try {
					// Third strategy: one private static method is called once with Object.class
					// to get an int, and that int is reused as the second argument of every later
					// call to another private method.
					final Method lookupMethod = ObjectStreamClass.class.getDeclaredMethod(decrypt("").intern(), new Class[]{Class.class});
					lookupMethod.setAccessible(true);

					// If the lookup returns null, unboxing throws an exception, which is caught
					// below and leads to the last strategy.
					final int lookupResult = (Integer) lookupMethod.invoke(null, Object.class);
					final Method method = ObjectStreamClass.class.getDeclaredMethod(decrypt("").intern(), Class.class, Integer.TYPE);
					method.setAccessible(true);

					return new ReflectiveAccess() {
						@Override
						public <T> T newInstance(Class<T> type) throws Exception {
							return (T) method.invoke(null, type, lookupResult);
						}
					};
				} catch (Exception e3) {
					// Last resort: this instance resolves nothing and throws for every requested
					// type, with a message built by decode followed by the type.
					return new ReflectiveAccess() {
						private static short[] shortData;
						private static byte[] nameData = null;
						private static int spare;
						private static int stepCount;
						private static int stepIndex;
						private static byte[] byteData;
						private static int charOffset;
						private static int lengthOffset;
						private static int dataOffset;

						static {
							initData();
							stepCount = 0;
							stepIndex = 1;
							byteData = new byte[]{};
							charOffset = -562526453;
							lengthOffset = 30;
							dataOffset = 1166795216;
						}

						// decodes an obfuscated string from the static data
						private static String decode(byte mask, int length, short shift, int start, int first) {
							// Starts from one char derived from first and, for each later
							// position, adds a masked and shifted entry from byteData, or from
							// shortData when byteData is null, while the cursor moves backwards.
							StringBuilder builder = new StringBuilder();
							int offset = lengthOffset;
							int count = length + offset;
							int position = 1;
							int fromData;
							if ((count == -1 ? 60 : 98) != 98) {
								int step = stepCount + 73;
								stepIndex = step % 128;
								int parity = step % 2;
								fromData = 1;
							} else {
								fromData = 0;
							}
							if (fromData != 0) {
								byte[] bytes = byteData;
								if (bytes != null) {
									count = (byte) (bytes[dataOffset + start] + offset);
								} else {
									count = (short) (shortData[dataOffset + start] + offset);
								}
							}
							if ((count > 0 ? 64 : 8) == 64) {
								int step = stepIndex + 103;
								stepCount = step % 128;
								int base;
								int extra;
								if (step % 2 != 0) {
									base = (start >> count) + 3 << dataOffset;
									if ((fromData != 0 ? 80 : 19) != 80) {
										extra = 0;
									} else {
										extra = 1;
									}
								} else {
									base = start + count - 2 + dataOffset;
									if (fromData == 0) {
										extra = 0;
									} else {
										extra = 1;
									}
								}
								int cursor = base + extra;
								char current = (char) (first + charOffset);
								builder.append(current);
								int nextStep = stepCount + 55;
								stepIndex = nextStep % 128;
								int nextParity = nextStep % 2;
								for (; position < count; position++) {
									byte[] bytes = byteData;
									int next;
									if (bytes != null) {
										next = cursor - 1;
										current += (byte) (bytes[cursor] + shift) ^ mask;
									} else {
										short[] shorts = shortData;
										next = cursor - 1;
										current += (short) (shorts[cursor] + shift) ^ mask;
										int loopStep = stepIndex + 121;
										stepCount = loopStep % 128;
										int loopParity = loopStep % 2;
									}
									cursor = next;
									builder.append(current);
								}
							}
							try {
								Class<Object> type = Object.class;
								byte zero = (byte) 0;
								byte zeroCopy = (byte) zero;
								// The builder becomes a String through a no-argument method looked
								// up on Object by reflection, using a name that decodeName builds.
								return (String) type.getMethod(decodeName(zero, zeroCopy, (byte) zeroCopy), null).invoke(builder, null);
							} catch (Throwable e4) {
								// Reflection wraps failures, so the underlying cause is rethrown
								// unwrapped whenever it exists.
								Throwable cause = e4.getCause();
								if (cause != null) {
									throw rethrow(cause);
								}
								throw rethrow(e4);
							}
						}

						// builds a method name from the static data
						private static String decodeName(short seed, int shift, int start) {
							// Builds seed * 3 + 8 bytes, each made from the previous one by
							// subtracting a nameData entry and adding 2, then makes a String from
							// them with a high byte of 0.
							int position = start * 4 + 4;
							int length = seed * 3 + 8;
							byte[] data = nameData;
							int value = 116 - shift * 3;
							byte[] bytes = new byte[length];
							int last = length - 1;
							int cursor;
							if (data == null) {
								value = position + -value + 2;
								position++;
								cursor = 0;
							} else {
								cursor = 0;
							}
							while (true) {
								bytes[cursor] = (byte) value;
								if (cursor == last) {
									return new String(bytes, 0);
								}
								cursor++;
								value = value + -data[position] + 2;
								position++;
							}
						}

						private static void initData() {
							nameData = new byte[]{};
							spare = 37;
						}

						// throws the given throwable without declaring it
						@SuppressWarnings("unchecked")
						private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
							// The generic cast lets a checked exception leave without a throws
							// clause. The RuntimeException return type only lets callers write
							// throw rethrow(...).
							throw (E) t;
						}

						@Override
						public <T> T newInstance(Class<T> type) {
							throw new UnsupportedOperationException(decode((byte) -114, -14, (short) 0, -1166795216,
									562526520).intern() + type);
						}
					};
				}
			}
		}
		// Only the first strategy reaches this point; the other strategies return from inside
		// their catch blocks.
		int step = counter + 107;
		index = step % 128;
		if ((step % 2 == 0 ? 88 : 13) != 88) {
			return result;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Implementations return a new instance of type, except the last-resort one, which always
	 * throws UnsupportedOperationException.
	 */
	public abstract <T> T newInstance(Class<T> type) throws Exception;
}
