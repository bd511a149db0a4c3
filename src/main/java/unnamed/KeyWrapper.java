package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

class KeyWrapper {
	private static char[] keyChars;
	private static long keySeed;
	private static byte[] keyBytes = null;
	private static int keyPos;
	private static int counterA;
	private static int counterB;

	private static final CurveId curveA, curveB, curveC, curveD, curveE, curveF;
	private final static KeyParams params;
	private final static byte[] ivBuffer;

	private RsaEncryptor rsa = RsaEncryptor.getInstance();
	private CipherFactory cipher = CipherFactory.create();

	static {
		initStatics();
		counterA = 0;
		counterB = 1;
		initKeyConstants();
		curveA = CurveConstants.CURVE_M;
		curveB = CurveSpec.CIPHER;
		curveC = new CurveId(decodeChars(99, '\u4d49', 17).intern());
		curveD = curveC.child(decodeChars(116, '\ua385', 7).intern());
		curveE = curveC.child(decodeChars(123, '\u4d55', 7).intern());
		curveF = new CurveId(decodeChars(130, '\u0000', 20).intern());
		params = new KeyParams(curveF);
		ivBuffer = new byte[16];
		counterA = (counterB + 45) % 128;
	}

	/**
	 * Builds a sequence from the given elements
	 */
	private Sequence wrapSequence(Provider2... streams) {
		Sequence seq = new Sequence(streams);
		int next = counterB + 74 - 1;
		counterA = next % 128;
		switch (next % 2 != 0 ? 82 : 12) {
			default:
				return seq;
			case 82:
				throw null;
		}
	}

	private static void initStatics() {
		keyBytes = new byte[]{
		};
		keyPos = 136;
	}

	private static String decodeString(byte a, int b, int c) {
		int base = a + 9;
		int dh = 36 - b;
		int key = 110 - c;
		byte[] tmp = keyBytes;
		byte[] result = new byte[base];
		int last = base - 1;
		int pos = 0;
		if (tmp == null) {
			key = key + -dh - 3;
		}
		while (true) {
			result[pos] = (byte) key;
			dh++;
			if (pos++ == last) {
				return new String(result, 0);
			}
			key = key + -tmp[dh] - 3;
		}
	}

	private static String decodeChars(int offset, char mask, int length) {
		char[] result = new char[length];
		int pos = 0;
		while (pos < length) {
			int base = counterA;
			int next = base + 119;
			counterB = next % 128;
			if (next % 2 == 0) {
				result[pos] = (char) ((keyChars[offset >> pos] ^ pos / keySeed) % mask);
				pos += 81;
			} else {
				result[pos] = (char) ((keyChars[offset + pos] ^ keySeed * pos) ^ mask);
				pos++;
			}
			base += 43;
			counterB = base % 128;
		}
		return new String(result);
	}

	static void initKeyConstants() {
		keySeed = 7977231481884361758L;
		keyChars = new char[]{
		};
	}

	Sequence unwrapKey(byte[] material, byte[] publicValue, byte[] tag, byte[] params, byte[] wrappedKey, String ocspData)
			throws WrapException, InvalidKeyException, NoSuchAlgorithmException, ProcessingException {
		try {
			OctetString ocspOctetString = new OctetString(ocspData);

			byte[] iv = deriveIv(publicValue, material, (byte) 1, tag);

			byte[] ephemeralPoint;
			try {
				ephemeralPoint = new BinaryValue(wrappedKey).encodeAs(decodeChars(47, '\ub4a0', 3).intern());
			} catch (IOException e) {
				throw new ProcessingException(decodeChars(50, '\u0000', 24).intern());
			}
			counterA = (counterB + 31) % 128;

			SecureRandom random;
			try {
				String algorithm = decodeChars(74, '\u0000', 8).intern();
				try {
					byte[] tmp = keyBytes;
					byte first = (byte) -tmp[11];
					random = (SecureRandom) Class.forName(decodeString(first, (byte) (first | 8), (byte) -tmp[42])).getMethod(decodeString(tmp[9], tmp[20], tmp[34]), String.class).invoke(null, new Object[]{algorithm});
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			} catch (NoSuchAlgorithmException e2) {
				throw new ProcessingException(decodeChars(82, '\u2b25', 17).intern());
			}
			counterA = (counterB + 2 - 1) % 128;
			byte[] padded = appendRandomPadding(random, ephemeralPoint, cipher.blockSize());
			byte[] encrypted = cipher.encrypt(iv, padded, ivBuffer);
			KeyParams keyObject = new KeyParams(curveB);
			BinaryValue encryptedValue = new BinaryValue(encrypted);
			return wrapSequence(ocspOctetString, new ContentInfo(curveE, keyObject, encryptedValue));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	Sequence wrapKey(PublicKey publicKey, byte[] keyValue, byte[] tag) throws ProcessingException {
		byte[] x = ByteCodec2.hash(new PublicKeyInfo(Asn1Parser.parse(publicKey.getEncoded())).keyData().bytes());
		KeyIdentifier curveVal = new KeyIdentifier(x);

		Provider2 part1 = new BinaryValue(keyValue);
		Provider2 part2 = new BinaryValue(tag);
		Provider2[] entries = new Provider2[]{part1, part2};
		Encoder2 sequence;
		try {
			sequence = new TaggedObject(true, 2, new Sequence(entries));
		} catch (IOException e1) {
			throw new ProcessingException(decodeChars(0, '\uaa57', 16).intern(), e1);
		}
		byte[] encrypted;

		int next = counterA + 102 - 1;
		counterB = next % 128;
		try {
			if (next % 2 != 0) {
				encrypted = rsa.encrypt(publicKey, sequence.encode());
			} else {
				rsa.encrypt(publicKey, sequence.encode());
				throw null;
			}
		} catch (Exception e) {
			throw new ProcessingException(decodeChars(16, '\u172e', 31).intern());
		}
		BinaryValue valueOfPublicKey = new BinaryValue(encrypted);
		Sequence finalSeq = wrapSequence(curveVal, new ContentInfo(curveD, params, valueOfPublicKey));
		int mixed = (counterB & 115) + (counterB | 115);
		counterA = mixed % 128;
		switch (mixed % 2 != 0 ? 83 : 38) {
			case 83:
				throw null;
			default:
				return finalSeq;
		}
	}

	int roundUpLength(int original, int blockSize, boolean isEnd) {
		int base = counterA;
		int mixed = (base & 37) + (base | 37);
		counterB = mixed % 128;

		if (mixed % 2 == 0) {
			int trap = 36 / 0;
		}
		if (original == 0) {
			counterB = (base + 35) % 128;
			return blockSize;
		}
		int rounded = (int) Math.ceil((double) original / blockSize) * blockSize;
		int adjusted = (rounded + (-original));

		if (isEnd) {
			int current = counterB;
			counterA = (current + 11) % 128;
			if (adjusted == 0) {
				counterA = (current + 103) % 128;
				return blockSize;
			}
		}
		counterB = (counterA + 35) % 128;

		return adjusted;
	}

	byte[] appendRandomPadding(SecureRandom randomSource, byte[] entryData, int blockSize) {
		try {
			counterB = (counterA + 51) % 128;
			int paddedLength = roundUpLength(entryData.length, blockSize, false);
			if (paddedLength != 0) {
				byte[] result = new byte[paddedLength + entryData.length];
				byte[] padding = new byte[paddedLength];
				try {
					byte[] tmp = keyBytes;
					byte first = (byte) -tmp[11];
					Class<?> randomClass = Class.forName(decodeString(first, (byte) (first | 8), (byte) -tmp[42]));
					byte second = tmp[20];
					randomClass.getMethod(decodeString(second, (byte) (second | 0x21), second), byte[].class).invoke(randomSource, new Object[]{padding});
				} catch (Throwable e1) {
					Throwable cause = e1.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e1;
				}

				System.arraycopy(entryData, 0, result, 0, entryData.length);
				System.arraycopy(padding, 0, result, entryData.length, paddedLength);

				int next = counterB + 83;
				counterA = next % 128;
				if (next % 2 != 0) {
					int trap = 2 / 0;
				}

				return result;
			} else {
				int next = counterA + 111;
				counterB = next % 128;
				if (next % 2 == 0) {
					throw null;
				}
				return entryData.clone();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	byte[] deriveIv(byte[] saltA, byte[] saltB, byte mode, byte[] password) throws ProcessingException, InvalidKeyException, NoSuchAlgorithmException {
		counterB = (counterA + 41) % 128;
		byte[] buffer = new byte[3 + saltA.length + saltB.length];
		buffer[0] = 1;
		buffer[1] = mode;
		buffer[2] = 0;
		System.arraycopy(saltB, 0, buffer, 3, saltB.length);
		System.arraycopy(saltA, 0, buffer, 3 + saltB.length, saltA.length);
		byte[] mac = ByteCodec2.hmac(password, buffer);
		byte[] iv = new byte[16];
		System.arraycopy(mac, 0, iv, 0, 16);
		ArrayWiper.wipe(mac);
		counterA = (counterB + 24 - 1) % 128;
		return iv;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
