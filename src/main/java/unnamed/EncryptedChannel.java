/*
 * Runs decrypt, encrypt, seal, digest and remaining-time queries over a header reader and a
 * context taken from a session, using the algorithms and limits in the supplied params. Each of
 * the first three operations runs the environment check and the timer check, then validates its
 * input against params and the header, calls Encryptor or ByteTables, and wraps the bytes in
 * EncodedText. The shared expiryTime is set by generateBlock during encrypt and seal and reset to
 * Long.MAX_VALUE by the constructor and by decrypt; getRemainingSeconds reads it. Every throwable
 * leaves unchecked through sneakyThrow, and temporary counter and pad buffers are passed to
 * CipherUtil.xorInPlace in finally blocks.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EncryptedChannel implements Verifier {
    /**
     * Static tables: keyBytes is read by decodeString, and charTable with xorSeed by
     * decryptString; the static initializer fills them once per class load.
     */
    private static byte[] keyBytes;
    private static int xorKey;
    private static long xorSeed;
    private static char[] charTable;
    /**
     * Epoch seconds at which the last generated block stops being valid; Long.MAX_VALUE means no
     * block is pending, which getRemainingSeconds reports as Integer.MAX_VALUE.
     */
    private long expiryTime;
    private PublicParamsImpl params;
    /**
     * Header reader from the session config; its first byte and its size are checked before the
     * operations that use it.
     */
    private PointerReader cipherHeader;
    /**
     * Session context, passed on unchanged to every Encryptor and ByteTables call.
     */
    private Channel keyData;
    private TimestampSource clock;

    /**
     * source and params are null-checked before any field is set; clock is not checked here and is
     * first used by generateBlock or getRemainingSeconds. The casts of the session config and
     * context throw ClassCastException if they are of other types.
     */
    public EncryptedChannel(ChannelSession source, PublicParamsImpl params, TimestampSource clock)
            throws StorageException, SecurityException, ParseException2 {
        CipherUtil.requireAllNonNull(source);
        CipherUtil.requireAllNonNull(params);

        this.params = params;
        cipherHeader = (PointerReader) source.getConfig();
        keyData = (Channel) source.getContext();
        this.clock = clock;

        resetExpiry();
    }
    static {
        // initTables runs first, so keyBytes is set before any decodeString call can read it.
        initTables();
        xorSeed = -3174133153881995042L;
        charTable = new char[] {};
    }
    private static void initTables() {
        keyBytes = new byte[] {};
        xorKey = 255;
    }

    // Builds a string from the byte table, each byte stepping from the previous one
    @SuppressWarnings("deprecation")
    private static String decodeString(short totalLen, byte prefixBytes, int prefixChar) {
        // The start index and the first accumulator value come from the arguments; the buffer
        // length is totalLen * 3 + 10, so totalLen 0 gives 10 bytes and the loop reads 9 steps
        // from the table starting at index prefixBytes * 2 + 4.
        int index = prefixBytes * 2 + 4;
        int keyAccum = prefixChar * 2 + 103;
        byte[] table = keyBytes;
        int size = totalLen * 3 + 10;
        byte[] buf = new byte[size];
        int last = size - 1;
        int i = 0;
        if (table == null) {
            index++;
            keyAccum = keyAccum + last - 7;
        }
        while (true) {
            buf[i] = (byte) keyAccum;
            if (i == last) {
                // The deprecated constructor with high byte 0 maps each byte straight to a char in
                // 0..255, which is why deprecation warnings are suppressed.
                return new String(buf, 0);
            }
            byte step = table[index];
            index++;
            i++;
            // Each table byte, minus 7, is added to the running value that becomes the next output
            // byte.
            keyAccum = keyAccum + step - 7;
        }
    }
    private void validateHeader() throws StorageException, SecurityException, ParseException2, ReadException {
        // Rejects the header when bit 0x40 of its first byte is set: 0x41 & 0x40 is 64 and fails,
        // 0x3F & 0x40 is 0 and passes.
        if ((cipherHeader.readFirstByte() & 0x40) == 64) {
            throw new IllegalStateException(decryptString(28, '\ufd73', 270).intern());
        }
    }

    // Reads characters from the table, masked by position and the given mask
    private static String decryptString(int length, char mask, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The long XOR is narrowed to char, so only its low 16 bits count; at i = 0 the
            // product is 0 and only the mask applies to the first character.
            chars[i] = (char)(charTable[offset + i] ^ (xorSeed * i) ^ mask);
        }
        String result = new String(chars);
        return result;
    }

    private void resetExpiry() {
        expiryTime = Long.MAX_VALUE;
    }
    private void verifyEnvironment() {
        // Does nothing unless DecoderRegistry reports a listener.
        if (DecoderRegistry.hasListener()) {
            List<Class> blocked2 = new ArrayList<Class>();
            blocked2.add(DefaultProvider.class);
            blocked2.add(KeyDerivation.class);
            blocked2.add(DecoderRegistry.class);
            blocked2.add(CheckResult.class);
            blocked2.add(EventBus.class);
            blocked2.add(ProxyDetector.class);
            blocked2.add(HttpURLConnection.class);
            byte[] lookupList = new byte[128];
            // scan gets the class list and a 128-byte lookup list it may fill, and returns three
            // index bytes into that list.
            byte[] matches = Crypto.instance.scan(true, lookupList, blocked2);
            boolean passed = false;
            // Three zero indices count as a failed result, not as a pass.
            boolean allZero = matches != null && matches.length == 3
                    && matches[0] == 0 && matches[1] == 0 && matches[2] == 0;
            // The check passes only for three distinct indices whose table values lie in 0..100
            // and are ordered third < first < second
            if (!allZero && matches != null && matches.length == 3) {
                byte first = matches[0];
                // Requiring non-negative bytes also keeps each index within 0..127, inside the
                // 128-entry lookup list.
                if (first >= 0 && matches[1] >= 0 && matches[2] >= 0) {
                    byte second = matches[1];
                    byte third = matches[2];
                    if (first != second && second != third && first != third) {
                        byte firstValue = lookupList[first];
                        byte secondValue = lookupList[second];
                        byte thirdValue = lookupList[third];
                        // Example: indices {5, 9, 2} whose lookup values are 40, 70 and 10 pass,
                        // since 10 < 40 < 70 and all lie in 0..100.
                        if (firstValue < secondValue
                                && firstValue >= 0 && firstValue <= 100
                                && secondValue >= 0 && secondValue <= 100
                                && thirdValue >= 0 && thirdValue <= 100
                                && thirdValue < firstValue) {
                            passed = true;
                            // After a pass, scan state is cleared only while the listener is still
                            // active.
                            if (DecoderRegistry.isListenerActive()) {
                                Crypto.instance.clear();
                            }
                        }
                    }
                }
            }
            // Any other shape, including a null result or a length other than three, is reported.
            if (!passed) {
                Crypto.instance.report(new Report());
            }
        }
    }

    /**
     * The test is strictly greater, so a length equal to maxLength is accepted; source must be
     * non-null, which the callers ensure.
     */
    private static void checkLength(Content source, int maxLength, String exceptionMsg) {
        if (source.length() > maxLength) {
            throw new IllegalArgumentException(exceptionMsg);
        }
    }

    private static void checkBlockSize(ConfigSource2 cipherHeader, OathSettings.Algorithm algo) throws StorageException, SecurityException, ParseException2, ReadException {
        // The minimum sizes 20, 32 and 64 match the SHA-1, SHA-256 and SHA-512 digest lengths in
        // bytes.
        int blockSize = cipherHeader.readSize();
        switch (algo) {
            case SHA1:
                if (blockSize < 20) {
                    throw new IllegalStateException(decryptString(23, '\u4488', 298).intern());
                }
                break;
            case SHA256:
                if (blockSize != 240 && blockSize < 32) {
                    throw new IllegalStateException(decryptString(23, '\u4488', 298).intern());
                }
                break;
            case SHA512:
                if (blockSize < 64) {
                    throw new IllegalStateException(decryptString(23, '\u4488', 298).intern());
                }
                break;
            default:
                // Any other algorithm is rejected with a separate message.
                throw new IllegalStateException(decryptString(22, '\0', 321).intern());
        }
    }

    private byte[] generateBlock(OathSettings.KeyType keyType, int digits, long counter) {
        // Milliseconds become whole seconds, 123456 ms giving 123; the same nowSeconds feeds both
        // the block and its expiry, so the two always agree.
        long nowSeconds = clock.nextTimestamp() / 1000L;
        byte[] result = KeyDeriver.deriveBlock(nowSeconds, keyType, digits, counter);
        expiryTime = KeyDeriver.expiryOf(nowSeconds, keyType, digits, counter);
        return result;
    }

    private void validateInput(Content plaintext) {
        // A negative extra length means no additional data is allowed: null is accepted and
        // anything else is rejected.
        if (params.getExtraLength() < 0) {
            if (plaintext != null) {
                throw new IllegalArgumentException(decryptString(47, '\u73c2', 147).intern());
            }
        } else {
            // Otherwise additional data is required and may be at most getExtraLength() characters
            // long.
            CipherUtil.requireNonNull(plaintext, decryptString(54, '\uc9a8', 194).intern());
            if (plaintext.length() > params.getExtraLength()) {
                throw new IllegalArgumentException(decryptString(22, '\ufefd', 248).intern());
            }
        }
    }
    @Override
    public int getRemainingSeconds() {
        // The timer check runs before any time arithmetic, so a triggered timer throws even when
        // no block is pending.
        if (Registry.getTimer().isTriggered()) {
            throw new ConfigException(decryptString(17, '\ue462', 0).intern());
        }

        int remaining;
        if (expiryTime == Long.MAX_VALUE) {
            remaining = Integer.MAX_VALUE;
        } else {
            // The difference is cast to int and goes negative once the expiry has passed: expiry
            // 1000 at 1003500 ms gives -3.
            remaining = (int) (expiryTime - clock.nextTimestamp() / 1000L);
        }
        return remaining;
    }
    @Override
    public Fraction decrypt(Value ciphertext) throws CodeException {
        try {
            // Order: environment check, timer check, header bit check, null check, compatibility
            // check, then algorithm and block-size checks inside the inner try.
            verifyEnvironment();
            if (Registry.getTimer().isTriggered()) {
                Object[] args = new Object[0];
                throw new ConfigException(decryptString(17, '\ue462', 0).intern(), args);
            }
            validateHeader();
            CipherUtil.requireAllNonNull(ciphertext);
            JsonUtils.checkCompatible(ciphertext, cipherHeader);

            try {
                OathSettings.Algorithm algo = params.getDecryptAlgorithm();
                KeyDeriver.checkSupported(this.cipherHeader, algo);
                checkBlockSize(this.cipherHeader, algo);
                // Decrypt clears any pending expiry, so getRemainingSeconds reports
                // Integer.MAX_VALUE after it.
                resetExpiry();
                byte[] decrypted = Encryptor.decrypt(this.cipherHeader, this.keyData, (NativeHandle3) ciphertext, algo.getAlgo(), params.getDecryptMode());
                return new EncodedText(decrypted, false);
            } catch (ProcessingException4 ex) {
                String methodName;
                try {
                    // A no-argument method of ProcessingException4, named by decodeString, is
                    // invoked on the caught exception, and its String result is carried into the
                    // WrappedException.
                    methodName = (String) ProcessingException4.class
                            .getMethod(decodeString((short) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable e) {
                    // An invocation failure carries the method's own exception as its cause, so
                    // that cause is rethrown; errors without a cause are rethrown as they are.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object[] args = new Object[0];
                throw new WrappedException(ex, methodName, args);
            } finally {
                // teardown runs on success and on every failure path.
                ResourceHelper.teardown();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw statement only satisfies the compiler while the
            // original throwable escapes unchanged.
            throw sneakyThrow(thrown);
        }
    }
    @Override
    public Fraction encrypt(Value plaintext) throws CodeException {
        try {
            verifyEnvironment();

            if (Registry.getTimer().isTriggered()) {
                Object[] args = new Object[0];
                throw new ConfigException(decryptString(17, '\ue462', 0).intern(), args);
            }
            CipherUtil.requireAllNonNull(plaintext);
            JsonUtils.checkCompatible(plaintext, cipherHeader);

            // Declared before the try so the finally block can pass null when the failure came
            // before generateBlock.
            byte[] counter = null;
            try {
                OathSettings.Algorithm algo = params.getEncryptAlgorithm();
                KeyDeriver.checkSupported(this.cipherHeader, algo);
                checkBlockSize(this.cipherHeader, algo);
                // Generating the block also sets expiryTime for getRemainingSeconds.
                counter = generateBlock(params.getEncryptKeyType(), params.getEncryptDigits(), params.getEncryptCounter());
                byte[] encrypted = Encryptor.encrypt(this.cipherHeader, this.keyData, (NativeHandle3) plaintext, algo.getAlgo(), params.getEncryptMode(), counter);
                return new EncodedText(encrypted, false);
            } catch (ProcessingException4 ex) {
                String methodName;
                try {
                    methodName = (String) ProcessingException4.class
                            .getMethod(decodeString((short) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object[] args = new Object[0];
                throw new WrappedException(ex, methodName, args);
            } finally {
                // The counter bytes are scrambled after use, on success and failure alike.
                CipherUtil.xorInPlace(counter);
                ResourceHelper.teardown();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    @Override
    public Fraction seal(Value ciphertext, Content plaintext, Content padding, Content metadata, Content additionalData) throws CodeException {
        try {
            byte[] counter = null;
            byte[] padData = null;
            verifyEnvironment();
            if (Registry.getTimer().isTriggered()) {
                Object[] args = new Object[0];
                throw new ConfigException(decryptString(17, '\ue462', 0).intern(), args);
            }
            CipherUtil.requireAllNonNull(ciphertext);
            // The header bit check applies to seal only when params are strict, unlike decrypt
            // where it always runs.
            if (params.isStrict()) {
                validateHeader();
            }
            CipherUtil.requireNonNull(plaintext, decryptString(24, '\ua6be', 17).intern());
            checkLength(plaintext, params.getMaxTextLength(), decryptString(23, '\0', 41).intern());
            // Padding is optional, but when present it shares the plaintext length limit.
            if (padding != null) {
                checkLength(padding, params.getMaxTextLength(), decryptString(23, '\0', 41).intern());
            }
            validateInput(additionalData);
            // Metadata is required unless padding is NONE.
            if (params.getPadding() != OathSettings.Padding.NONE) {
                CipherUtil.requireNonNull(metadata, decryptString(28, '\uc322', 64).intern());
            }
            JsonUtils.checkCompatible(ciphertext, cipherHeader);
            try {
                OathSettings.Algorithm algo = params.getSealAlgorithm();
                KeyDeriver.checkSupported(this.cipherHeader, algo);
                checkBlockSize(this.cipherHeader, algo);
                counter = generateBlock(params.getSealKeyType(), params.getSealDigits(), params.getSealCounter());
                padData = metadata == null ? null : metadata.toByteArray();
                // Optional inputs travel as null: padding text, pad bytes, and the formatted
                // additional data, since formatInput returns null for null input.
                byte[] sealed = ByteTables.transformBytes(this.cipherHeader, this.keyData, (NativeHandle3) ciphertext, algo.getAlgo(), params.getSealMode(), params.isStrict(), plaintext.toString(),
                        params.getMaxTextLength(), padding == null ? null : padding.toString(),
                        params.getEncoding().getFormat(), padData, params.getPadding().getAlgo(), formatInput(additionalData), counter, params.getSealKeyType().getType(), params.getSealDigits());
                return new EncodedText(sealed, true);
            } catch (ProcessingException4 ex) {
                String methodName;
                try {
                    methodName = (String) ProcessingException4.class
                            .getMethod(decodeString((short) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object[] args = new Object[0];
                throw new WrappedException(ex, methodName, args);
            } finally {
                CipherUtil.xorInPlace(counter);
                CipherUtil.xorInPlace(padData);
                ResourceHelper.teardown();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    @Override
    public Fraction digest(Fraction content) {
        // Unlike the other operations, digest skips the environment check and runs only the timer
        // check.
        byte[] macBytes = null;
        if (Registry.getTimer().isTriggered()) {
            throw new ConfigException(decryptString(17, '\ue462', 0).intern());
        }
        // The map is rebuilt on every call, with one entry for each of the three padding kinds.
        Map<OathSettings.Padding, String> hmacMap = new HashMap<OathSettings.Padding, String>() {
            private static final char firstKey = '\ue0b0';
            private static final char secondKey = '\uea4e';
            private static final char thirdKey = '\u97b0';
            private static final char fourthKey = '\uc206';

            {
                put(OathSettings.Padding.SHA1, decode("").intern());
                put(OathSettings.Padding.SHA256, decode("").intern());
                put(OathSettings.Padding.SHA512, decode("").intern());
            }

            // Deciphers the characters in pairs; the first result character holds the length
            private String decode(String s) {
                // Characters are deciphered two at a time through PairCipher with the four fixed
                // keys.
                char[] input = s != null ? s.toCharArray() : null;
                char[] output = new char[input.length];
                char[] pair = new char[2];
                int i = 0;
                while (i < input.length) {
                    pair[0] = input[i];
                    int next = i + 1;
                    pair[1] = input[next];
                    PairCipher.decipher(pair, firstKey, secondKey, thirdKey, fourthKey);
                    output[i] = pair[0];
                    output[next] = pair[1];
                    i += 2;
                }
                // The first deciphered character holds the result length: when output[0] is 3,
                // characters 1 to 3 are returned.
                char length = output[0];
                return new String(output, 1, length);
            }
        };
        // Null content, or padding NONE, returns null without computing anything.
        if (content != null) {
            if (OathSettings.Padding.NONE != params.getPadding()) {
                if (!hmacMap.containsKey(params.getPadding())) {
                    throw new IllegalArgumentException(decryptString(24, '\ufb04', 123).intern());
                }
                byte[] serialized = content.toByteArray();
                try {
                    macBytes = CryptoUtil.computeMac(hmacMap.get(params.getPadding()), serialized, 0, serialized.length);
                    return new EncodedText(macBytes, true);
                } finally {
                    // Both the MAC bytes and the serialized input are wiped once the result has
                    // been built or the MAC call has failed.
                    CipherUtil.wipeAll(macBytes, serialized);
                }
            }
        }
        return null;
    }

    public String formatInput(Content padding) {
        String padSection = null;
        if (padding != null) {
            try {
                // Each byte becomes two hex digits, so an extra length of 8 gives a field width of
                // 16.
                int width = params.getExtraLength() * 2;
                // Locale.US keeps the formatted field independent of the default locale; the width
                // is spliced between two one-character pattern pieces, and one character is then
                // replaced in the result.
                padSection = String.format(Locale.US, decryptString(1, '\0', 92).intern() + width + decryptString(1, '\0', 93).intern(),
                    HexCodec.encodeToHex(padding.toString())).replace(decryptString(1, '\0', 94).intern(), decryptString(1, '\u92a3', 95).intern());
            } catch (UnsupportedEncodingException e) {
                // An encoding failure becomes an unchecked IllegalArgumentException that keeps the
                // original as its cause.
                throw new IllegalArgumentException(decryptString(27, '\uaa9d', 96).intern(), e);
            }
        }

        return padSection;
    }

    /**
     * The cast to T is erased, so the throwable is rethrown unwrapped; the RuntimeException return
     * type lets callers write throw sneakyThrow(thrown).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
