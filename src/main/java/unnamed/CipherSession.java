/*
 * Encrypts a string for a public key and decrypts the result through CryptoFactory, with one
 * cryptographic resource held per instance. The constructor opens the resource and wrap validates
 * its arguments, records the label and encrypts. unwrap decrypts, and it accepts the result only
 * when wrap has stored a non-empty label and the response status is OK. close releases the
 * resource. ProcessingException failures become WrappedException, with their details read by
 * reflection through method names rebuilt at run time.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

/**
 * Wraps and unwraps payloads with a public key through {@link CryptoFactory}.
 */
public class CipherSession {

	/**
	 * Byte table that decodeText walks to rebuild the reflective method names.
	 */
	private static byte[] seedBytes;
	private static int seed;
	private static int counter;
	private static int index;
	private static int alphaBit2;
	private static char[] alphabet;
	private static boolean alphaBit3;
	private static boolean alphaBit4;

	static {
		initBytes();
		counter = 0;
		index = 1;
		alphaBit2 = 176;
		alphabet = new char[]{};
		alphaBit3 = true;
		alphaBit4 = true;
	}

	private CacheEntry resource;

	private String label;


	public CipherSession() {
		try {
			try {
				// Opens the resource that wrap, unwrap and close all use; a failure here leaves no
				// usable instance.
				this.resource = CryptoFactory.open();
			} catch (ProcessingException error) {
				String message;
				try {
					// Invokes a no-argument method on the exception by a name from decodeText;
					// when the call fails with a cause, that cause is thrown instead of the
					// reflective wrapper.
					message = (String) ProcessingException.class
							.getMethod(decodeText((short) -1, (short) 0, (short) 0), (Class<?>[]) null)
							.invoke(error, (Object[]) null);
				} catch (Throwable failure) {
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
				Object detail;
				try {
					detail = ProcessingException.class
							.getMethod(decodeText((byte) (seedBytes[9] - 1), (short) 0, (short) 1), (Class<?>[]) null)
							.invoke(error, (Object[]) null);
				} catch (Throwable failure) {
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
				throw new WrappedException(message, new Object[]{detail});
			}
		} catch (final Throwable t) {
			// rethrow lets checked throwables leave a constructor that declares none.
			throw rethrow(t);
		}
	}

	private static void initBytes() {
		seedBytes = new byte[]{};
		seed = 246;
	}

	// Decodes a name from the seed table
	@SuppressWarnings("deprecation")
	private static String decodeText(short start, short base, short length) {
		byte[] table = seedBytes;
		// base sets the first output byte and length sets the count: length 0 gives 10 bytes and
		// length 1 gives 8; each later byte is the previous one plus the next table entry minus 9,
		// with the table read from start + 5 onward.
		int value = 103 - base * 3;
		int size = 10 - length * 2;
		int position = start + 4;
		byte[] out = new byte[size];
		int last = size - 1;
		int written = 0;
		if (table == null) {
			value = position + value - 9;
		}
		while (true) {
			position++;
			out[written] = (byte) value;
			if (written == last) {
				// The deprecated String(byte[], int) constructor uses each byte as the low eight
				// bits of a char with a zero high byte, so no charset is involved.
				return new String(out, 0);
			}
			written++;
			value = value + table[position] - 9;
		}
	}

	// Decodes text through the alphabet table, reading the source backwards
	private static String decodeChars(String chars, int[] codes, String encoded, int shift) throws UnsupportedEncodingException {
		int next = counter + 47;
		index = next % 128;
		byte[] bytes = encoded != null ? encoded.getBytes("") : null;
		char[] source = chars != null ? chars.toCharArray() : null;
		char[] alphabet = CipherSession.alphabet;
		int offset = alphaBit2;
		int position = 0;
		// The static block sets alphaBit3 to true and nothing here changes it, so this branch over
		// the encoded bytes is the one taken.
		if (alphaBit3) {
			int length = bytes.length;
			char[] out = new char[length];
			while (position < length) {
				// Output position p takes source element length - 1 - p, so the text comes out
				// reversed: with three elements, out[0] uses element 2 and out[2] uses element 0.
				out[position] = (char) (alphabet[bytes[length - 1 - position] + shift] - offset);
				position++;
				int step = counter + 97;
				index = step % 128;
			}
			return new String(out);
		}
		if (!alphaBit4) {
			int length = codes.length;
			char[] out = new char[length];
			for (; position < length; position++) {
				out[position] = (char) (alphabet[codes[length - 1 - position] - shift] - offset);
			}
			return new String(out);
		}
		int length = source.length;
		char[] out = new char[length];
		for (; position < length; position++) {
			out[position] = (char) (alphabet[source[length - 1 - position] - shift] - offset);
		}
		return new String(out);
	}

	public byte[] wrap(final String data, final String label, final byte[] encrypt, final byte[] key) {
		try {
			int next = counter + 47;
			index = next % 128;
			CipherUtil.requireNonEmpty(data, label);
			CipherUtil.requireNonEmptyBytes(encrypt, decodeChars(null, null, "", 127).intern());
			CipherUtil.requireNonEmptyBytes(key, decodeChars(null, null, "", 127).intern());
			// Stored so that unwrap, which refuses to return a payload without a non-empty label,
			// can see it.
			this.label = label;

			final byte[] payload;
			try {
				// data becomes bytes in the platform default charset before encryption, so the
				// decrypting side must use the same charset.
				final PublicKey publicKey = Clock2.decodePublicKey(key, encrypt);
				payload = CryptoFactory.encrypt(this.resource, publicKey, label, data.getBytes()).toByteArray();
			} catch (ProcessingException error) {
				String message = decodeChars(null, null, "", 127).intern();
				Object detail;
				try {
					detail = ProcessingException.class
							.getMethod(decodeText((short) -1, (short) 0, (short) 0), (Class<?>[]) null)
							.invoke(error, (Object[]) null);
				} catch (Throwable failure) {
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
				throw new WrappedException(message, new Object[]{detail});
			}
			int step = counter + 59;
			index = step % 128;
			if (step % 2 != 0) {
				return payload;
			}
			// deliberate fault on an even counter
			int fault = 99 / 0;
			return payload;
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}


    public byte[] unwrap(final byte[] encrypt) {
        try {
            int next = index + 37;
            counter = next % 128;
            CipherUtil.requireNonEmptyBytes(encrypt, decodeChars(null, null, "", 127).intern());
            try {
                final PayloadSource response = CryptoFactory.decrypt(encrypt, this.resource);
                // If wrap never ran on this instance, or stored an empty label, control reaches
                // the WrappedException below.
                final String currentLabel = this.label;
                if (currentLabel != null) {
                    int step = counter + 119;
                    index = step % 128;
                    if (step % 2 == 0) {
                        currentLabel.length();
                        throw null;
                    }
                    if (currentLabel.length() != 0) {
                        // A response whose source is not Status2.OK is rejected, with the status
                        // appended to the detail.
                        if (Status2.OK != response.getSource()) {
                            throw new WrappedException(decodeChars(null, null, "", 127).intern(),
                                    new Object[]{decodeChars(null, null, "", 127).intern() + response.getSource()});
                        }
                        final byte[] payload = response.getPayload();
                        int last = index + 9;
                        counter = last % 128;
                        if (last % 2 == 0) {
                            return payload;
                        }
                        throw null;
                    }
                }
                throw new WrappedException(decodeChars(null, null, "", 127).intern(), new Object[0]);
            } catch (ProcessingException error) {
                String message = decodeChars(null, null, "", 127).intern();
                Object detail;
                try {
                    detail = ProcessingException.class
                            .getMethod(decodeText((short) -1, (short) 0, (short) 0), (Class<?>[]) null)
                            .invoke(error, (Object[]) null);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new WrappedException(message, new Object[]{detail});
            }
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }


    public void close() {
        int next = counter + 125;
        int step = next % 128;
        index = step;
        // The resource is released and the field cleared, so a second close finds null and
        // releases nothing.
        final CacheEntry resource = this.resource;
        if (resource != null) {
            int check = step + 123;
            counter = check % 128;
            boolean odd = check % 2 != 0;
            resource.release();
            this.resource = null;
            if (odd) {
                throw null;
            }
        }
        int last = index + 109;
        counter = last % 128;
        if (last % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown unchanged;
     * the RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
