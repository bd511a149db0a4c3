/*
 * Encrypts byte arrays with an RSA public key through one lazily created shared instance. encrypt
 * hands the key and data to rsaCrypt, which checks its arguments and takes modulus and exponent
 * from the RSA key. It then builds a PkcsEngine around them with a SecureRandom whose class name
 * is rebuilt from encodedBytes, and runs the whole input through it in one call. Error messages
 * are rebuilt from byteTable by decodeChars. Every method reads and rewrites the static counters
 * counterA and counterB modulo 128, and some branches depend on their parity, so results depend on
 * earlier calls.
 */
package unnamed;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public final class RsaEncryptor {
    /**
     * Created on the first getInstance call and then returned by every later one.
     */
    private static RsaEncryptor instance;
    /**
     * Table read by decodeKeyName and as the seed source in rsaCrypt; initBytes fills it before
     * the counters are set.
     */
    private static byte[] encodedBytes;
    private static short[] shortTable;
    private static int keyOffset;
    /**
     * counterA and counterB start at 0 and 1, and each method advances one from the other, always
     * reduced modulo 128.
     */
    private static int counterA;
    private static int counterB;
    private static byte[] byteTable;
    /**
     * Offsets for decodeChars: shift is added to the length argument, bias to table indexes and
     * charBase to the first character.
     */
    private static int shift;
    private static int bias;
    private static int charBase;

    static {
        initBytes();
        counterA = 0;
        counterB = 1;
        byteTable = new byte[]{-6, -75, 0, -9, 7, 78, -69, 3, 66, -84, 5, 1, 78, -68, -8, -9, 6, 7, -11, 83, -65, -19, 19, 29, -7, -75, 0, -9, 7, 78, -69, 3, 66, -84, 5, 1, 78, -68, -8, -9, 6, 7, -11, 83, -89, 20, 26, -14, 9, -8, 5, 73, -89, 20, -6, 75, -68, -5, -3, 11, -21, 8, 37, -11, -4, 19, -15, 84, -82, 13, -3, -8, 7, 6, 67, -68, -5, -3, 11, -21, 8, 37, -9, -18, 1, 50, -69, -15, -1, 18, -2, -19, 19, 69, -79, -5, 84, -68, -1, -7, 3, 8, 27};
        shift = 30;
        bias = -1205374585;
        charBase = 268021714;
    }

    private RsaEncryptor() {
    }

    // Rebuilds a string from the byte (or short) table, each character derived from the previous one.
    private static String decodeChars(int index, byte xorKey, int firstChar, short delta, int lengthBase) {
        StringBuilder builder = new StringBuilder();
        int offset = RsaEncryptor.shift;
        // Every call in this class passes lengthBase -31, which with shift 30 gives -1 and selects
        // the table branch below; any other sum is used directly as the length.
        int length = lengthBase + offset;
        int fromTable;
        if (length == -1) {
            int counter = counterA + 119;
            counterB = counter % 128;
            int parity = counter % 2;
            fromTable = 1;
        } else {
            int counter = counterB + 107;
            counterA = counter % 128;
            int parity = counter % 2;
            fromTable = 0;
        }
        if (fromTable != 0) {
            byte[] table = byteTable;
            if (table != null) {
                int counter = counterA + 49;
                counterB = counter % 128;
                // When counterA + 49 is odd, the length is byteTable[index + bias] + shift; the
                // index arguments are the negated bias plus an offset, so 1205374609 reads entry
                // 24.
                length = (byte) (counter % 2 == 0 ? table[index << bias] >>> offset : table[bias + index] + offset);
            } else {
                length = (short) (shortTable[bias + index] + offset);
            }
        }
        // A length of zero or less leaves the builder empty.
        if (length > 0) {
            int counter = counterB + 57;
            counterA = counter % 128;
            int start;
            int extra;
            if (counter % 2 != 0) {
                start = index / length + 5 << bias;
                if ((fromTable != 0 ? 0 : 1) == 0) {
                    extra = 1;
                } else {
                    extra = 0;
                }
            } else {
                start = index + length - 2 + bias;
                if ((fromTable != 0 ? 1 : 0) == 1) {
                    extra = 1;
                } else {
                    extra = 0;
                }
            }
            // The table is read from this position downward, one entry per further character.
            int position = start + extra;
            // The first character is firstChar plus charBase, held in a char so each later sum
            // wraps modulo 65536.
            char current = (char) (firstChar + charBase);
            builder.append(current);
            int count = 1;
            while (count < length) {
                int step = counterA + 3;
                counterB = step % 128;
                if (step % 2 != 0) {
                    byte[] table = byteTable;
                    int nextPosition;
                    short value;
                    if ((table != null ? 1 : 0) != 0) {
                        nextPosition = position - 1;
                        value = (byte) (table[position] + delta);
                    } else {
                        short[] shorts = shortTable;
                        nextPosition = position - 1;
                        value = (short) (shorts[position] + delta);
                    }
                    // Each following character adds (table entry + delta) XOR xorKey to the
                    // previous one, so one entry shifts every later character.
                    current += value ^ xorKey;
                    position = nextPosition;
                    builder.append(current);
                    count++;
                    continue;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        String result = builder.toString();
        int counter = counterA + 125;
        counterB = counter % 128;
        if (counter % 2 != 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private byte[] rsaCrypt(boolean forEncryption,
                            PublicKey publicKey,
                            PrivateKey privateKey,
                            byte[] input) throws CryptoFailureException {
        try {
            // (c ^ m) + ((c & m) << 1) is plain addition, so mixed is counterA + 101, and its
            // value modulo 128 becomes counterB and the state used below.
            int counter = counterA;
            int mixed = (counter ^ 0x65) + ((counter & 0x65) << 1);
            int state = mixed % 128;
            counterB = state;
            int parity = mixed % 2;
            // A null input is rejected before either key is examined.
            if (input == null) {
                String message = decodeChars(1205374585, (byte) 0, -268021646, (short) 0, -31).intern();
                throw new IllegalArgumentException(message);
            }
            // (forEncryption ? 51 : 3) != 3 holds exactly when forEncryption is set: encryption
            // requires publicKey and decryption requires privateKey, and only the required key is
            // checked.
            if ((forEncryption ? 51 : 3) != 3) {
                int step = state + 90 - 1;
                counterA = step % 128;
                int stepParity = step % 2;
                if (publicKey == null) {
                    String message = decodeChars(1205374609, (byte) 0, -268021639, (short) 0, -31).intern();
                    throw new IllegalArgumentException(message);
                }
            } else if (privateKey == null) {
                String message = decodeChars(1205374609, (byte) 0, -268021639, (short) 0, -31).intern();
                throw new IllegalArgumentException(message);
            }
            BigInteger modulus;
            BigInteger exponent;
            if (forEncryption) {
                int step = (state & 0x6b) + (state | 0x6b);
                counterA = step % 128;
                int check = step % 2 != 0 ? 0 : 1;
                // A key that is not an RSAPublicKey fails here with ClassCastException; this lies
                // outside the inner catch, so it is not wrapped in CryptoFailureException.
                RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
                if (check != 1) {
                    rsaPublicKey.getModulus();
                    rsaPublicKey.getPublicExponent();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                modulus = rsaPublicKey.getModulus();
                exponent = rsaPublicKey.getPublicExponent();
                int next = counterA + 125;
                counterB = next % 128;
                int nextParity = next % 2;
            } else {
                RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKey;
                // Decryption uses the private key's modulus and private exponent, and its cast
                // fails the same way for a non-RSA key.
                modulus = rsaPrivateKey.getModulus();
                exponent = rsaPrivateKey.getPrivateExponent();
                int current = counterA;
                int next = ((current | 0x6f) << 1) - (current ^ 0x6f);
                counterB = next % 128;
                int nextParity = next % 2;
            }
            // A null modulus, or a null exponent below, skips to the IllegalArgumentException at
            // the end.
            if ((modulus != null ? 5 : 17) == 5) {
                int current = counterA;
                int next = (current & 0x27) + (current | 0x27);
                counterB = next % 128;
                if ((next % 2 == 0 ? 49 : 66) != 66) {
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                if (exponent != null) {
                    boolean isPrivate;
                    // isPrivate is the inverse of forEncryption and tells RsaKeyParameters which
                    // exponent it holds.
                    if (!forEncryption) {
                        isPrivate = true;
                    } else {
                        int step = counterB + 6 - 1;
                        counterA = step % 128;
                        int stepParity = step % 2;
                        isPrivate = false;
                    }
                    byte[] output;
                    try {
                        RsaKeyParameters keyParameters = new RsaKeyParameters(isPrivate, modulus, exponent);
                        BlockCipherWrapper engine = new BlockCipherWrapper();
                        Sha1Digest digest = new Sha1Digest();
                        CipherTransform cipher = new PkcsEngine(engine, digest);
                        SecureRandom random;
                        try {
                            // The SecureRandom class is chosen at run time: decodeKeyName rebuilds
                            // its name from encodedBytes, seeded by entry 12, and the class is
                            // created through its no-argument constructor.
                            byte seed = (byte) encodedBytes[12];
                            byte seedCopy = (byte) seed;
                            random = (SecureRandom) Class.forName(decodeKeyName(seed, seedCopy, (byte) seedCopy))
                                    .getDeclaredConstructor(null)
                                    .newInstance(null);
                        } catch (Throwable e) {
                            // Reflection wraps constructor failures, so the underlying cause is
                            // rethrown when present; a runtime cause is then wrapped below, and a
                            // checked one leaves through sneakyThrow.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The mode, the key and the random source must be set on the cipher before
                        // transform is called.
                        cipher.setCallback(forEncryption, new ParametersWithRandom2(keyParameters, random));
                        output = cipher.transform(input, 0, input.length);
                    } catch (InvalidCipherDataException e) {
                        String message = decodeChars(1205374648, (byte) 0, -268021641, (short) 0, -31).intern();
                        throw new CryptoFailureException(message, e);
                    } catch (RuntimeException e) {
                        String message = decodeChars(1205374667, (byte) 0, -268021644, (short) 0, -31).intern();
                        throw new CryptoFailureException(message, e);
                    }
                    int finalState = counterB;
                    // finalMix is counterB + 27; counterA takes it modulo 128, and an even value
                    // returns the output.
                    int finalMix = (finalState ^ 0x1b) + ((finalState & 0x1b) << 1);
                    counterA = finalMix % 128;
                    if ((finalMix % 2 != 0 ? 1 : 0) != 1) {
                        return output;
                    }
                    try {
                        int trap = 5 / 0;
                        return output;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Reached when the key yields a null modulus or exponent.
            String message = decodeChars(1205374632, (byte) 0, -268021641, (short) 0, -31).intern();
            throw new IllegalArgumentException(message);
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged, so CryptoFailureException
            // and the argument errors reach the caller as themselves.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a name byte by byte from the encoded table.
    private static String decodeKeyName(byte posSeed, short lengthSeed, byte keySeed) {
        // The key starts at 106 - 3 * keySeed, reading starts at 4 - 4 * posSeed, and the name is
        // 26 + 4 * lengthSeed bytes long.
        int key = 106 - keySeed * 3;
        int pos = 4 - posSeed * 4;
        int length = lengthSeed * 4 + 26;
        byte[] source = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (source == null) {
            index = 0;
            int nextPos = pos;
            nextPos++;
            key = pos + key - 3;
            pos = nextPos;
        } else {
            index = 0;
        }
        while (true) {
            // Each byte is the running key cut to 8 bits; the next key adds the table byte minus
            // 3, so key 110 with table byte 5 becomes 112.
            out[index] = (byte) key;
            if (index == last) {
                // The hibyte String constructor with 0 turns each byte b into the char b & 0xff.
                return new String(out, 0);
            }
            index++;
            byte value = source[pos];
            pos++;
            key = key + value - 3;
        }
    }

    private static void initBytes() {
        encodedBytes = new byte[]{3, -22, -69, -97, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 40, 21, 1, 21, 0, -10, -16, 18, 16, -7, 14, 1};
        keyOffset = 47;
    }

    /**
     * Class-level synchronization makes the null check and the creation one step, so concurrent
     * first calls build a single instance.
     */
    public static synchronized RsaEncryptor getInstance() {
        int counter = counterA + 9;
        counterB = counter % 128;
        int parity = counter % 2;
        if (instance == null) {
            instance = new RsaEncryptor();
        }

        RsaEncryptor result = instance;
        int next = counterB + 35;
        counterA = next % 128;
        if ((next % 2 != 0 ? 16 : 67) != 16) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Callers supply only a public key, and rsaCrypt receives null for the private one.
     */
    public byte[] encrypt(PublicKey publicKey,
                          byte[] input) throws CryptoFailureException {
        int counter = counterB;
        // ((c | m) << 1) - (c ^ m) equals c + m, so mixed is counterB + 57; an even value runs
        // rsaCrypt in encryption mode.
        int mixed = ((counter | 0x39) << 1) - (counter ^ 0x39);
        counterA = mixed % 128;
        byte[] result = (mixed % 2 != 0 ? 1 : 0) != 1
                ? rsaCrypt(true, publicKey, null, input)
                : rsaCrypt(false, publicKey, null, input);
        int current = counterA;
        // counterB then becomes (counterA + 115) % 128 before the ciphertext is returned.
        int next = ((current | 0x73) << 1) - (current ^ 0x73);
        counterB = next % 128;
        int parity = next % 2;
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is thrown as it is; the return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
