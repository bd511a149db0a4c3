/*
 * Static helpers that encrypt byte data with keys from Factory.create and return the result as
 * unwrapped Base64, plus the helpers they use to rebuild their constant strings. decodeChars
 * rebuilds strings by mixing char pairs with four fixed constants. decodeLookupName rebuilds a
 * method name from the byte table, and the caught exception's message is read through that method.
 * Failures inside encryption are rethrown as CodedException with code 1, and missing inputs to
 * encryptPayload are reported as code 2. seedA and seedB are static counters, kept mod 128, that
 * every public method advances. Some steps throw an unchecked exception depending on their parity,
 * so the order of calls across the class affects whether a call succeeds.
 */
package unnamed;

import android.util.Base64;

class ObfuscatedStrings {
    private static byte[] table = null;
    private static int seedA;
    private static int seedB;
    private static char mixD;
    private static char mixB;
    private static char mixA;
    private static char mixC;
    private static int offset;

    static {
        // initTables runs before the seeds and mix constants are assigned, so it must not rely on
        // them.
        initTables();
        seedA = 0;
        seedB = 1;
        mixD = 50101;
        mixB = 28459;
        mixA = 64933;
        mixC = 7009;
    }

    /**
     * Feeds the bytes of every part to the cipher in array order, then calls setNonce on a buffer
     * made of the decoded prefix followed by nonceLength zero bytes, and passes that buffer to
     * encrypt. Any exception is turned into CodedException 1 with the original message.
     */
    public static String encryptAndEncode(byte[] data, String[] parts, Fraction key) throws CodedException {
        String encoded;
        try {
            Cipher2 cipher = new Cipher2();
            int nonceLength = cipher.getNonceLength();
            byte[] alg = decodeChars("").intern().getBytes(decodeChars("").intern());
            byte[] nonce = new byte[alg.length + nonceLength];
            System.arraycopy(alg, 0, nonce, 0, alg.length);
            seedA = (seedB + 27) % 128;

            int i = 0;
            while (i < parts.length) {
                seedA = (seedB + 15) % 128;
                byte[] bytes = parts[i].getBytes(decodeChars("").intern());
                cipher.update(bytes, 0, bytes.length);
                i++;
                seedB = (seedA + 5) % 128;
            }
            // Runs only after all parts are absorbed; the prefix length tells the cipher where the
            // zeroed region begins.
            cipher.setNonce(nonce, alg.length);
            byte[] ciphertext = Factory.create(key).encrypt(data, nonce, nonceLength);
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
            encoded = Base64.encodeToString(ciphertext, 2);
        } catch (Exception e) {
            String errorMsg;
            try {
                // Reads the exception's message by invoking the method that decodeLookupName
                // names. A failure here is rethrown as its own cause where one exists, not as a
                // CodedException.
                errorMsg = (String) Exception.class.getMethod(decodeLookupName((byte) 0, (byte) 0, (byte) 0)).invoke(e);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                throw sneakyThrow(cause != null ? cause : failure);
            }
            throw new CodedException(1, errorMsg);
        }
        int counter = seedA + 25;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return encoded;
    }

    /**
     * keyMaterial, primaryKey, suffix and extraData must be non-null, or CodedException 2 is
     * thrown. secondaryKey and cipherKey are dereferenced without a check. The key is derived from
     * primaryKey over extraData followed by suffix. It encrypts the payload that buildPayload
     * assembles, with 16 passed as the last argument to both derive and encrypt.
     */
    public static String encryptPayload(Fraction keyMaterial, Fraction primaryKey, int length, byte[] suffix, byte[] entropy, byte[] extraData, Fraction secondaryKey, Fraction cipherKey) throws CodedException {
        seedA = (seedB + 43) % 128;
        if (keyMaterial != null) {
            seedA = (seedB + 89) % 128;
            if (primaryKey != null) {
                seedB = (seedA + 33) % 128;
                if (suffix != null) {
                    int counter = seedB + 79;
                    seedA = counter % 128;
                    if (counter % 2 != 0) {
                        throw new ArithmeticException("/ by zero");
                    }
                    if (extraData != null) {
                        byte[] combined = new byte[extraData.length + suffix.length];
                        System.arraycopy(extraData, 0, combined, 0, extraData.length);
                        System.arraycopy(suffix, 0, combined, extraData.length, suffix.length);
                        byte[] derived = KeyDerivation.derive(Algorithm.CIPHER_ALGORITHM, primaryKey.toByteArray(), combined, length, 16);
                        byte[] payload = buildPayload(keyMaterial.toByteArray(), secondaryKey.toByteArray(), extraData, entropy);
                        byte[] ciphertext = Factory.create(cipherKey).encrypt(derived, payload, 16);
                        String encoded = Base64.encodeToString(ciphertext, 2);
                        seedB = (seedA + 55) % 128;

                        return encoded;
                    }
                }
            }
        }

        throw new CodedException(2, decodeChars("").intern());
    }

    /**
     * Encrypts providedKey under a nonce made of the decoded prefix, then buffer, then
     * keyMaterial, and splits the output into two Base64 strings of nonceLength/2 bytes each. For
     * example, nonceLength 32 yields bytes 0–15 and 16–31. An odd length such as 33 still takes
     * 16-byte halves, so the last byte is not used.
     */
    public static String[] splitEncryptedKeys(
            byte[] buffer,
            byte[] keyMaterial,
            byte[] providedKey,
            int nonceLength,
            Fraction fraction
    ) throws CodedException {
        seedB = (seedA + 53) % 128;
        String[] result;
        try {
            byte[] alg = decodeChars("").intern().getBytes(decodeChars("").intern());
            byte[] nonce = new byte[alg.length + buffer.length + keyMaterial.length];
            System.arraycopy(alg, 0, nonce, 0, alg.length);
            System.arraycopy(buffer, 0, nonce, alg.length, buffer.length);
            System.arraycopy(keyMaterial, 0, nonce, alg.length + buffer.length, keyMaterial.length);
            byte[] encryptedKeys = Factory.create(fraction).encrypt(providedKey, nonce, nonceLength);

            // A null result is turned into an exception here. The catch block below wraps it, so
            // callers see CodedException 1.
            if (encryptedKeys == null) {
                String message = decodeChars("").intern();
                Throwable failure;
                try {
                    failure = (Throwable) Exception.class.getDeclaredConstructor(String.class).newInstance(message);
                } catch (Throwable reflectionFailure) {
                    Throwable cause = reflectionFailure.getCause();
                    throw sneakyThrow(cause != null ? cause : reflectionFailure);
                }
                throw sneakyThrow(failure);
            }

            result = new String[2];

            // keyPart is reused for the second half; each half is encoded before the array is
            // overwritten.
            byte[] keyPart = new byte[nonceLength / 2];
            System.arraycopy(encryptedKeys, 0, keyPart, 0, keyPart.length);
            String firstKey = Base64.encodeToString(keyPart, Base64.NO_WRAP);
            result[0] = firstKey;

            System.arraycopy(encryptedKeys, nonceLength / 2, keyPart, 0, keyPart.length);
            String secondKey = Base64.encodeToString(keyPart, Base64.NO_WRAP);
            result[1] = secondKey;
        } catch (Exception e) {
            String errorMsg;
            try {
                errorMsg = (String) Exception.class.getMethod(decodeLookupName((byte) 0, (byte) 0, (byte) 0)).invoke(e);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                throw sneakyThrow(cause != null ? cause : failure);
            }
            throw new CodedException(1, errorMsg);
        }
        seedA = (seedB + 35) % 128;
        return result;
    }

    // Decodes a method name from the table; used for reflective lookups.
    private static String decodeLookupName(int idx, byte shiftA, short shiftB) {
        int delta = 116 - shiftA * 3;
        int index = 4 - shiftB * 3;

        byte[] source = ObfuscatedStrings.table;
        byte[] decoded = new byte[(idx * 2) + 8];

        int len = decoded.length - 1;
        int value = len;

        decode:
        {
            int outIndex;
            if (source == null) {
                outIndex = 0;
                delta = index;
            } else {
                decoded[0] = (byte) delta;
                outIndex = 1;
                if (len == 0) {
                    break decode;
                }
                value = source[index];
            }

            while (true) {
                index++;
                int pos = outIndex;
                delta = delta - value + 2;
                decoded[pos] = (byte) delta;
                outIndex = pos + 1;
                if (pos == len) {
                    break;
                }
                value = source[index];
            }
        }

        return new String(decoded, 0);
    }

    // The first decoded char holds the length of the resulting string.
    private static String decodeChars(String input) {
        int counter = seedA + 3;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            throw new NullPointerException();
        }

        // Mixes the input two chars at a time, so its length must be even.
        char[] data = input != null ? input.toCharArray() : null;
        char[] buffer = new char[data.length];
        char[] block = new char[2];
        seedA = (seedB + 125) % 128;

        for (int i = 0; i < data.length; i += 2) {
            block[0] = data[i];
            block[1] = data[i + 1];

            CharBlockMixer.mixBlock(block, mixA, mixB, mixC, mixD);

            buffer[i] = block[0];
            buffer[i + 1] = block[1];
        }

        char count = buffer[0];
        return new String(buffer, 1, count);
    }

    private static void initTables() {
        table = new byte[]{
        };

        offset = 84;
    }

    /**
     * Lays out keyMaterial, then secondaryKey, then extraData, then padding; a null secondaryKey
     * or padding is left out of both the length and the copy. keyMaterial and extraData are
     * required.
     */
    private static byte[] buildPayload(byte[] keyMaterial, byte[] secondaryKey, byte[] extraData, byte[] padding) {
        int counter = seedB + 91;
        seedA = counter % 128;
        int totalLength = keyMaterial.length + extraData.length;

        if (secondaryKey != null) {
            seedB = (seedA + 5) % 128;
            totalLength += secondaryKey.length;
            seedA = (seedB + 87) % 128;
        }

        if (padding != null) {
            seedB = (seedA + 107) % 128;
            totalLength += padding.length;
            seedA = (seedB + 33) % 128;
        }

        byte[] result = new byte[totalLength];
        System.arraycopy(keyMaterial, 0, result, 0, keyMaterial.length);
        int pos = keyMaterial.length;

        if (secondaryKey != null) {
            counter = seedB + 101;
            seedA = counter % 128;
            System.arraycopy(secondaryKey, 0, result, pos, secondaryKey.length);
            if (counter % 2 == 0) {
                pos += secondaryKey.length;
            } else {
                pos <<= secondaryKey.length;
            }
        }

        System.arraycopy(extraData, 0, result, pos, extraData.length);
        pos += extraData.length;

        if (padding != null) {
            seedA = (seedB + 9) % 128;
            System.arraycopy(padding, 0, result, pos, padding.length);
            seedA = (seedB + 13) % 128;
        }

        counter = seedA + 21;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to an inferred T is erased, so checked throwables pass through undeclared. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
