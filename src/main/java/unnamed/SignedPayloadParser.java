/*
 * Parses and checks a binary message. The constructor reads a 10-byte header and a type byte at
 * offset 10, and checks the version, magic, format and type code. When the header's signing key
 * index is positive, the last 70 bytes are a signature block: parseKeys splits it and
 * verifySignature checks it against a key from the registry's config module. When the encryption
 * key index is positive, decryptPayload derives a session key from the header nonce and decrypts
 * the body; otherwise the body is copied as is. The payload's first byte then selects the
 * SourceType, and nearly every method updates the shared static opState/opIndex counters.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

class SignedPayloadParser implements RawMessage
{
	/**
	 * Lookup table used by decodeChars; each output char is a table entry at an index shifted by
	 * the key, minus tableOffset.
	 */
	private static char[] charTable;
	private static int tableOffset;
	/**
	 * Together with useIndex, chooses which input decodeChars reads; initTables sets both true, so
	 * the useIndex branch is the one taken.
	 */
	private static boolean useRaw;
	private static boolean useIndex;
	/**
	 * Per-step subtraction values read by buildString, filled by initKeys.
	 */
	private static byte[] keyBytes = null;
	private static int seed;
	// opState and opIndex form a running parity check; an unexpected parity aborts the call
	private static int opState;
	private static int opIndex;
	/**
	 * The header magic must equal this array under Arrays.equals, or construction fails with code
	 * -1.
	 */
	private static final byte[] EMPTY_BYTES;
	/**
	 * Set by parseKeys from the signature block, passed to the signer's verify, and wiped by
	 * verifySignature on every exit.
	 */
	private Content primaryKey;
	private Content secondaryKey;
    private Header2 header;
    /**
     * The whole message; payload is cut from or decrypted out of it.
     */
    private byte[] rawData;
    private byte[] payload;
    private SourceType sourceType;

    static {
        // initKeys runs before initTables and before any decodeChars call, so keyBytes and
        // charTable are set before first use.
        initKeys();
        opState = 0;
        opIndex = 1;
        initTables();
        EMPTY_BYTES = new byte[]{};
        int start = opIndex + 78;
        opState = (start - 1) % 128;
    }

    protected SignedPayloadParser(byte[] rawData) throws ProtocolException2
    {
        // The header is built from rawData[0..10) and the type byte is rawData[10], so fewer than
        // 11 bytes is rejected up front with code -1.
        CipherUtil.requireAllNonNull(new Object[]{rawData});
        if (rawData.length < 11) {
            throw new ProtocolException2(-1, decodeChars(null, null, "", 127).intern());
        }
        byte[] headerBytes = Arrays.copyOfRange(rawData, 0, 10);
        header = new Header2(headerBytes);
        this.rawData = rawData;
        if (header.getVersion() != 3) {
            throw new ProtocolException2(-3, decodeChars(null, null, "", 127).intern());
        }
        if (!Arrays.equals(EMPTY_BYTES, header.getMagic())) {
            throw new ProtocolException2(-1, decodeChars(null, null, "", 127).intern());
        }
        if (header.getFormat() != 1) {
            throw new ProtocolException2(-3, decodeChars(null, null, "", 127).intern());
        }
        // Masking with 0xFF turns the signed byte into 0..255 so it can match 208, 209 or 242.
        int n = this.rawData[10] & 0xFF;
        // A message with a positive encryption key index accepts only type 208; any other message
        // accepts only 209 or 242, the two codes typeFromCode maps.
        if (this.isLegacy()) {
            if (n != 208) {
                throw new ProtocolException2(-1, decodeChars(null, null, "", 127).intern());
            }
        } else if (n != 209 && n != 242) {
            throw new ProtocolException2(-1, decodeChars(null, null, "", 127).intern());
        }
        ConfigReader config = (ConfigReader) Registry.getInstance().findModule(decodeChars(null, null, "", 127).intern());
        // Only signed messages are verified; any result other than 1, including the 0 returned on
        // NoSuchAlgorithmException, fails with code -5.
        if (this.isLongForm() && this.verifySignature(config.getVerificationKey(this.getHeader().getSigningKeyIndex())) != 1) {
            throw new ProtocolException2(-5, decodeChars(null, null, "", 127).intern());
        }
        if (this.isLegacy()) {
            this.decryptPayload(config.getDecryptionKey(this.getHeader().getEncryptionKeyIndex()));
        } else {
            byte[] source = this.rawData;
            int end;
            if (this.isLongForm()) {
                // the last 70 bytes hold the signature
                end = this.rawData.length - 70;
            } else {
                end = this.rawData.length;
            }
            // The unencrypted body starts right after the header, so payload[0] is the type byte
            // already checked above; for example 209 here later maps to MSP_DATA.
            this.payload = Arrays.copyOfRange(source, 10, end);
        }
        byte[] payload = this.payload;
        // decryptPayload is the only path that can leave payload unset, so this catches a
        // decryption that produced no result.
        if (payload == null) {
            throw new ProtocolException2(-4, decodeChars(null, null, "", 127).intern());
        }
        this.sourceType = typeFromCode(payload[0] & 0xFF);
    }

    /**
     * Builds a string of 4*size+10 bytes: each byte after the first is the previous value minus
     * keyBytes at an advancing position minus 7. The String(byte[], int) constructor widens each
     * byte to a char with high byte 0.
     */
    private static String buildString(byte start, byte size, byte offset) {
        int value = 103 - start * 2;
        int length = size * 4 + 10;
        int pos = 3 - offset * 2;
        byte[] key = keyBytes;
        byte[] out = new byte[length];
        int index;
        if (key == null) {
            value = value + -pos - 7;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (++index == length) {
                return new String(out, 0);
            }
            value = value + -key[pos] - 7;
        }
    }

	/**
	 * Turns an encoded form back into text by reading the input from its last element to its
	 * first, indexing charTable with the element adjusted by key, and subtracting tableOffset.
	 * useIndex picks the byte form of encoded, otherwise useRaw picks text and neither picks
	 * codes. Any failure is rethrown unchanged through sneakyThrow.
	 */
	private static String decodeChars(String text, int[] codes, String encoded, int key) {
		try {
			Object bytesSource = encoded;
			Object charsSource = text;
			if (encoded != null) {
				int step = opState + 59;
				opIndex = step % 128;
				bytesSource = encoded.getBytes("");
			}
			byte[] bytes = (byte[]) bytesSource;
			char[] chars = (char[]) (text != null ? text.toCharArray() : charsSource);
			char[] table = charTable;
			int offset = tableOffset;
			int index = 0;
			if (useIndex) {
				int length = bytes.length;
				char[] out = new char[length];
				while (index < length) {
					int step = opIndex + 65;
					int next = step % 128;
					opState = next;
					if (step % 2 != 0) {
						out[index] = (char) (table[bytes[length / 0 / index] % key] * offset);
						index += 75;
					} else {
						// For bytes b0..bn-1 the output char at i comes from b(n-1-i), so the
						// result is in reverse order of the input.
						out[index] = (char) (table[bytes[length - 1 - index] + key] - offset);
						index++;
					}
					next += 69;
					opIndex = next % 128;
				}
				return new String(out);
			}
			if (!useRaw) {
				int length = codes.length;
				char[] out = new char[length];
				for (; index < length; index++) {
					int step = opIndex + 87;
					opState = step % 128;
					out[index] = (char) (table[codes[length - 1 - index] - key] - offset);
				}
				return new String(out);
			}
			int length = chars.length;
			char[] out = new char[length];
			while (index < length) {
				out[index] = (char) (table[chars[length - 1 - index] - key] - offset);
				index++;
				int step = opIndex + 45;
				opState = step % 128;
			}
			return new String(out);
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

    /**
     * Maps code 209 to MSP_DATA and 242 to MSP_REG; any other code fails with ProtocolException2
     * code -4.
     */
    protected static SourceType typeFromCode(int code) throws ProtocolException2 {
        int state = opState + 99;
        opIndex = state % 128;
        if (state % 2 != 0) {
            if (code != 209) {
                if (code != 242) {
                    throw new ProtocolException2(-4, decodeChars(null, null, "", 127).intern());
                }
                SourceType sourceType = SourceType.MSP_REG;
                int next = opState + 115;
                opIndex = next % 128;
                if (next % 2 != 0) {
                    return sourceType;
                }
                throw null;
            }
            SourceType sourceType = SourceType.MSP_DATA;
            opIndex = (opState + 1) % 128;
            return sourceType;
        }
        throw null;
    }

    static void initTables() {
		tableOffset = 112;
		charTable = new char[]{};
		useIndex = true;
		useRaw = true;
	}

	private static void initKeys() {
		keyBytes = new byte[]{};
		seed = 170;
	}

    @Override
    public SourceType getType() {
        int state = opState + 7;
        int next = state % 128;
        opIndex = next;
        SourceType sourceType;
        if (state % 2 != 0) {
            sourceType = this.sourceType;
        } else {
            sourceType = this.sourceType;
            int check = 17 / 0;
        }
        opState = (next + 59) % 128;
        return sourceType;
    }

    protected Header2 getHeader() {
        int state = opState;
        opIndex = (state + 3) % 128;
        Header2 header = this.header;
        int next = state + 57;
        opIndex = next % 128;
        if (next % 2 != 0) {
            return header;
        }
        throw null;
    }

    protected byte[] getPayload() {
        int next = (opState + 51) % 128;
        opIndex = next;
        byte[] payload = this.payload;
        opState = (next + 23) % 128;
        return payload;
    }

    /**
     * True only when the header's signing key index, read as a signed byte, is above zero; a
     * long-form message carries a 70-byte signature block at its end.
     */
    protected boolean isLongForm() {
        opIndex = (opState + 119) % 128;
        byte flag = this.header.getSigningKeyIndex();
        boolean longForm = false;
        if (flag > 0) {
            int state = opState;
            opIndex = (state + 65) % 128;
            opIndex = (state + 9) % 128;
            longForm = true;
        } else {
            opIndex = (opState + 15) % 128;
        }
        opIndex = (opState + 7) % 128;
        return longForm;
    }

    /**
     * Skips the 11 leading bytes, reads a length-prefixed ciphertext, derives a 16-byte session
     * key by encrypting a nonce-based block under the key from content, and stores the result of
     * qua.decrypt in payload. Checked exceptions leave via sneakyThrow without being declared.
     */
    protected void decryptPayload(Content content) throws ProtocolException2 {
        try {
            try {
                byte[] source = this.rawData;
                ByteArrayInputStream inputStream = new ByteArrayInputStream(source);
                dza countingStream = new dza(inputStream);
                PeekableInputStream peekableInputStream = new PeekableInputStream(countingStream);
                peekableInputStream.readBytes(11);
                // Bytes read by the counting stream before and after the length field give the
                // field's own size, which can vary with the length value.
                long start = countingStream.getBytesRead();
                int length = StreamReader.readBounded(peekableInputStream, Integer.MAX_VALUE);
                int lengthSize = (int) (countingStream.getBytesRead() - start);
                int total = this.rawData.length;
                // 11 leading bytes, the length field and the ciphertext
                int needed = lengthSize + length + 11;
                int trailer;
                if (this.isLongForm()) {
                    int next = opState + 83;
                    opIndex = next % 128;
                    opState = (opIndex + 61) % 128;
                    trailer = 70;
                } else {
                    opState = (opIndex + 21) % 128;
                    trailer = 0;
                }
                // For example, a 2-byte length field with length 300 needs 313 bytes, or 383 when
                // a 70-byte signature follows; a shorter message fails with code -1.
                if (total < needed + trailer) {
                    String string = decodeChars(null, null, "", 127).intern();
                    throw new ProtocolException2(-1, string, new Object[0]);
                }
                byte[] data = this.rawData;
                // With those numbers the ciphertext is rawData[13..313).
                byte[] ciphertext = Arrays.copyOfRange(data, lengthSize + 11, length + lengthSize + 11);
                // nonce, inverted nonce, reversed nonce, inverted reversed nonce
                byte[] block = new byte[16];
                // Reading indices 0..3 requires the nonce to hold at least four bytes.
                block[0] = getHeader().getNonce()[0];
                block[1] = getHeader().getNonce()[1];
                block[2] = getHeader().getNonce()[2];
                block[3] = getHeader().getNonce()[3];
                block[4] = (byte) ~getHeader().getNonce()[0];
                block[5] = (byte) ~getHeader().getNonce()[1];
                block[6] = (byte) ~getHeader().getNonce()[2];
                block[7] = (byte) ~getHeader().getNonce()[3];
                block[8] = getHeader().getNonce()[3];
                block[9] = getHeader().getNonce()[2];
                block[10] = getHeader().getNonce()[1];
                block[11] = getHeader().getNonce()[0];
                block[12] = (byte) ~getHeader().getNonce()[3];
                block[13] = (byte) ~getHeader().getNonce()[2];
                block[14] = (byte) ~getHeader().getNonce()[1];
                block[15] = (byte) ~getHeader().getNonce()[0];
                byte[] sessionKey = new byte[16];
                byte[] secret = content.toByteArray();
                AesCore aesCore = new AesCore();
                CfbBlockCipher blockCipher = new CfbBlockCipher(aesCore);
                CbcCipher cipher = new CbcCipher(blockCipher);
                ByteSource3 keySource = new ByteSource3(secret);
                // The session key is made with an all-zero IV, so it depends only on the nonce and
                // the key from content.
                byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                cipher.init(true, new CipherParams(keySource, zeroIv));
                int written = cipher.processBytes(block, 0, 16, sessionKey, 0);
                try {
                    cipher.doFinal(sessionKey, written);
                } catch (Exception exception) {
                    // On a failed finish the partly written session key is passed to
                    // CipherUtil.xorInPlace before the failure is wrapped.
                    CipherUtil.xorInPlace(sessionKey);
                    String string = decodeChars(null, null, "", 127).intern();
                    throw new WrapperException(string, exception);
                }
                opIndex = (opState + 37) % 128;
                opState = (opIndex + 57) % 128;
                // the nonce repeated four times
                byte[] iv = new byte[16];
                // Each copy writes the whole nonce at offsets 0, 4, 8 and 12, which fills the
                // 16-byte IV only when the nonce is exactly 4 bytes long.
                CipherUtil.copyBytes(getHeader().getNonce(), 0, iv, 0, getHeader().getNonce().length);
                CipherUtil.copyBytes(getHeader().getNonce(), 0, iv, 4, getHeader().getNonce().length);
                CipherUtil.copyBytes(getHeader().getNonce(), 0, iv, 8, getHeader().getNonce().length);
                CipherUtil.copyBytes(getHeader().getNonce(), 0, iv, 12, getHeader().getNonce().length);
                this.payload = qua.decrypt(ciphertext, iv, sessionKey);
            }
            catch (GeneralSecurityException | StorageCryptoException | yjb exception) {
                String string;
                try {
                    Class<Exception> type = Exception.class;
                    string = (String) type.getMethod(buildString((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null).invoke(exception, (Object[]) null);
                }
                catch (Throwable throwable) {
                    // An error thrown inside the reflective call is unwrapped to its cause so the
                    // original failure surfaces.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                throw new ProtocolException2(-6, string, new Object[0]);
            }
            catch (IOException iOException) {
                String string = decodeChars(null, null, "", 127).intern();
                throw new ProtocolException2(-1, string, new Object[0]);
            }
            int index = opIndex;
            opState = (index + 29) % 128;
            opState = (index + 49) % 128;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * True only when the header's encryption key index, read as a signed byte, is above zero; this
     * selects both the accepted type code and decryption.
     */
    protected boolean isLegacy() {
        int state = opState + 97;
        boolean legacy = true;
        opIndex = state % 128;
        byte flag;
        if (state % 2 == 0) {
            flag = this.header.getEncryptionKeyIndex();
            int check = 46 / 0;
        } else {
            flag = this.header.getEncryptionKeyIndex();
        }
        if (flag > 0) {
            opIndex = (opState + 27) % 128;
        } else {
            opState = (opIndex + 33) % 128;
            legacy = false;
        }
        opIndex = (opState + 121) % 128;
        return legacy;
    }

    /**
     * Returns 1 when the signature over everything before the last 70 bytes checks out and 0 when
     * it does not or when the digest algorithm is missing. Other failures are rethrown after
     * wiping whichever keys parseKeys had set.
     */
    protected int verifySignature(PublicKeyParams pb) throws ProtocolException2 {
        int result = 0;
        boolean verified;
        try {
            byte[] source = this.rawData;
            // the last 70 bytes hold the signature
            this.parseKeys(Arrays.copyOfRange(source, source.length - 70, source.length));
            byte[] signedSource = this.rawData;
            byte[] signed = Arrays.copyOfRange(signedSource, 0, signedSource.length - 70);
            RsaSigner rsaSigner = new RsaSigner();
            BigInteger bigInteger = qua.toBigInteger(pb.getP());
            BigInteger bigInteger2 = qua.toBigInteger(pb.getQ());
            BigInteger bigInteger3 = qua.toBigInteger(pb.getG());
            BigInteger bigInteger4 = qua.toBigInteger(pb.getY());
            // The parameters come from pb's P, Q, G and Y fields, converted to BigInteger; Y goes
            // in the outer parameters and P, Q, G in the inner ones.
            rsaSigner.init(false, new RsaKeyParams(bigInteger4, new RsaPrivateParams(bigInteger, bigInteger2, bigInteger3)));
            ByteSink3 digest = new ByteSink3();
            // Only the hash of the signed bytes is verified, and the two values from the signature
            // block are passed as the pair to check against it.
            digest.update(signed, 0, signed.length);
            byte[] hash = new byte[digest.getDigestSize()];
            digest.doFinal(hash, 0);
            verified = rsaSigner.verify(hash, qua.toBigInteger(this.primaryKey), qua.toBigInteger(this.secondaryKey));
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            this.primaryKey.wipe();
            this.secondaryKey.wipe();
            opState = (opIndex + 43) % 128;
            return 0;
        }
        catch (Throwable throwable) {
            // parseKeys may fail before setting the keys, so they are null-checked here; the
            // normal and NoSuchAlgorithmException paths run after parseKeys succeeded.
            if (this.primaryKey != null) {
                this.primaryKey.wipe();
            }
            if (this.secondaryKey != null) {
                this.secondaryKey.wipe();
            }
            throw throwable;
        }
        if (!verified) {
            opState = (opIndex + 21) % 128;
        } else {
            int next = (opState + 81) % 128;
            opIndex = next;
            opState = (next + 75) % 128;
            result = 1;
        }
        this.primaryKey.wipe();
        this.secondaryKey.wipe();
        opState = (opIndex + 61) % 128;
        return result;
    }

    /**
     * Expects tag 241, a length field, then two entries each made of tag 2, a one-byte size and
     * that many bytes; the entries become primaryKey and secondaryKey. For the 70-byte block with
     * a one-byte length field, the length must be 68.
     */
    protected void parseKeys(byte[] byArray) throws ProtocolException2 {
        String string = decodeChars(null, null, "", 127).intern();
        try {
            dza countingStream = new dza(new ByteArrayInputStream(byArray));
            PeekableInputStream peekableInputStream = new PeekableInputStream(countingStream);
            if (peekableInputStream.read() != 241) {
                throw new ProtocolException2(-1, string);
            }
            long start = countingStream.getBytesRead();
            int length = StreamReader.readBounded(peekableInputStream, Integer.MAX_VALUE);
            int lengthSize = (int) (countingStream.getBytesRead() - start);
            // tag byte, length field and content must fill the whole block
            if (byArray.length != length + 1 + lengthSize) {
                throw new ProtocolException2(-1, string);
            }
            if (peekableInputStream.read() != 2) {
                throw new ProtocolException2(-1, string);
            }
            int size = peekableInputStream.read();
            // The size is a single byte, so each entry holds at most 255 bytes.
            KeyMaterial keyMaterial = new KeyMaterial(peekableInputStream.readBytes(size), true);
            if (peekableInputStream.read() != 2) {
                throw new ProtocolException2(-1, string);
            }
            int size2 = peekableInputStream.read();
            KeyMaterial keyMaterial2 = new KeyMaterial(peekableInputStream.readBytes(size2), true);
            this.primaryKey = keyMaterial;
            this.secondaryKey = keyMaterial2;
        }
        catch (IOException iOException) {
            throw new ProtocolException2(-1, string);
        }
        int next = (opIndex + 93) % 128;
        opState = next;
        opIndex = (next + 75) % 128;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
