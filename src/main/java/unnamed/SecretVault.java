/*
 * Holds secret key material and uses it to encrypt and decrypt byte arrays in one layer or three.
 * initializeFrom, or initializeDataKeyFrom for the first key alone, fetches a 16-byte nonce. On
 * first use it creates that nonce and a 64-byte random session key; otherwise it recovers both
 * from the KeyStoreVault entry. From the nonce and slices of the session key it derives up to
 * three keys, each stored XOR-masked beside its random mask. The public operations unmask fresh
 * copies through copySaltBlock, obtainSaltBlock and buildSaltBlock, run the cipher steps and wipe
 * the copies in finally blocks. Two static counters, shared by all instances, are stepped modulo
 * 128 by almost every method, and their parity chooses branches.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * An instance must be initialized before any cipher operation, because those operations
 * dereference sessionKey, cipherText, plainText and dataBlock, which stay null until
 * initializeFrom or initializeDataKeyFrom runs. The three-layer operations also need plainText and
 * dataBlock, which only initializeFrom sets. derivePassword (through openSession) drops the masked
 * fields again, so a fresh initialization is needed afterwards.
 */
class SecretVault {

    /**
     * Persistent named store built from the constructor's secret. The entry this class reads and
     * writes is named by fallbackBytes and holds the 64-byte session key followed by the encrypted
     * nonce. openSession clears the whole store.
     */
    private KeyStoreVault settings;

    /**
     * 64 random bytes created on first use and reloaded from the store afterwards. Bytes 0–15 salt
     * the password hash in hashWithSalt, bytes 16–31 the cipherText derivation, bytes 32–47 the
     * dataBlock derivation and bytes 48–63 the plainText derivation.
     */
    private byte[] sessionKey;

    /**
     * 256-bit key derived from the nonce and keyDefaultA, kept XORed with paddingBlock;
     * copyCipherText undoes the XOR on a copy. It is the only key the single-layer operations use,
     * and the innermost of the three.
     */
    private byte[] cipherText;

    /**
     * Random mask that dataBlock is stored under; mixDataWithIv applies StaticUtil.unmask with it
     * to recover the key.
     */
    private byte[] iv;

    /**
     * Random mask that plainText is stored under; mixWithSalt applies StaticUtil.unmask with it to
     * recover the key.
     */
    private byte[] saltBytes;

    /**
     * Hash of a salt followed by the trusted key bytes, stored masked with saltBytes; it serves as
     * the outermost key in the three-layer operations.
     */
    private byte[] plainText;

    /**
     * 128-bit key derived from the device or source key bytes, stored masked with iv; it serves as
     * the middle key in the three-layer operations.
     */
    private byte[] dataBlock;

    /**
     * Random pad as long as the derived cipherText key. cipherText is held XORed with it, and a
     * null pad makes copyCipherText return the raw copy.
     */
    private byte[] paddingBlock;

    /**
     * saltA and saltB are XORed byte by byte in xorBytes to form the head of the cipherText salt,
     * so saltB must be at least as long as saltA.
     */
    private static final byte[] saltA;

    private static final byte[] saltB;

    /**
     * ivA and ivB are combined in xorBytes in the same way to form the head of the dataBlock salt.
     */
    private static final byte[] ivA;

    private static final byte[] ivB;

    /**
     * ivC and ivD are combined in xorBytes to form the head of the plainText salt.
     */
    private static final byte[] ivC;

    private static final byte[] ivD;

    /**
     * Bytes of the name under which the session key and encrypted nonce are stored in settings.
     */
    private static final byte[] fallbackBytes;

    /**
     * Label from KeyConstants that encryptAndStore appends to the nonce in the derivation password
     * and also places at the tail of the cipherText salt.
     */
    private static final byte[] keyDefaultA;

    /**
     * Label from KeyConstants placed at the tail of the dataBlock salt by deriveCipherKey.
     */
    private static final byte[] keyDefaultB;

    /**
     * Label from KeyConstants placed at the tail of the plainText salt by loadSecret.
     */
    private static final byte[] keyDefaultC;

    /**
     * Byte table that decodeSymbol steps through to build the class and method names for the
     * reflective calls in copyRange, unseal and fetchKeyMaterial.
     */
    private static byte[] lookupBytes;

    private static int tableOffset;

    /**
     * Byte table that decodeName steps through to build the names used in fetchKeyMaterial and
     * resolveFailure.
     */
    private static byte[] keyTable;

    private static int blockSize;

    /**
     * Static and shared by every instance. Each method sets it from sequenceCounter plus a
     * constant, modulo 128, so it always stays within 0–127.
     */
    private static int opCounter;

    /**
     * Counterpart of opCounter, set from it the same way. Branches test the parity of these sums,
     * so the path a call takes depends on earlier calls in the process.
     */
    private static int sequenceCounter;

    /**
     * 522 chars that decodeString reads by offset to build the exception messages.
     */
    private static char[] charTable;

    /**
     * Constant XORed, multiplied by the character index, into every char decodeString produces.
     */
    private static long charKey;

    /**
     * Only creates the store; no key material exists until one of the initialize methods runs.
     */
    SecretVault(final String secret) throws CryptoException2 {
        super();
        settings = new KeyStoreVault(secret);
    }

    /**
     * Builds a name of 23 − 3·n bytes. For example, n = 1 gives 20 bytes. The first byte is 103 −
     * 6·n2, and each later byte is the previous one minus keyTable[index] minus 8, where index
     * starts at length + 5 and rises by one per byte. new String(byte[], 0) maps each byte to a
     * char with a zero high byte.
     */
    private static String decodeName(final short n, final int n2, final int length) {
        int n3 = 103 - n2 * 6;
        int n4 = 23 - n * 3;
        final byte[] array = new byte[n4];
        int n5 = length + 4;
        final byte[] keyTable = SecretVault.keyTable;
        int n6 = 0;
        if (keyTable == null) {
            n3 = n4 + -n5 - 8;
        }
        else {
            n6 = 0;
        }
        while (true) {
            ++n5;
            array[n6] = (byte)n3;
            if (++n6 == n4) {
                return new String(array, 0);
            }
            n3 = n3 + -keyTable[n5] - 8;
        }
    }

    /**
     * Produces n2 chars, char i being charTable[n + i] XOR (i · charKey) XOR c, cut to 16 bits.
     * The calls read adjacent ranges: 0 + 72 = 72, 72 + 26 = 98, 98 + 40 = 138, 138 + 39 = 177,
     * and so on up to 443 + 79 = 522, the table's length.
     */
    private static String decodeString(final int n, final char c, final int n2) {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 117) % 128;
        final char[] value = new char[n2];
        int i = 0;
        while (i < n2) {
            // sequenceCounter does not change inside the loop, so step has the same parity on
            // every pass and one branch handles the whole string.
            final int step = SecretVault.sequenceCounter + 43;
            SecretVault.opCounter = step % 128;
            if (step % 2 == 0) {
                value[i] = (char) (int) (SecretVault.charTable[n + i] ^ i * SecretVault.charKey ^ c);
                i++;
                continue;
            }
            value[i] = (char) (int) (SecretVault.charTable[n << i] * (i % SecretVault.charKey) % c);
            i += 94;
        }
        return new String(value);
    }

    /**
     * Produces 16 − shift bytes. The first byte is 106 − base, and each later byte is the previous
     * one minus lookupBytes[index] plus 3, where index starts at offset + 5. For example, shift =
     * 4 gives 12 bytes. The bytes become chars with a zero high byte.
     */
    private static String decodeSymbol(final byte base, final short offset, final int shift) {
        final byte[] lookupBytes = SecretVault.lookupBytes;
        final int length = 16 - shift;
        int index = offset + 4;
        int value = 106 - base;
        final byte[] result = new byte[length];
        int position;
        if (lookupBytes != null) {
            position = 0;
        }
        else {
            final int step = SecretVault.opCounter + 83;
            SecretVault.sequenceCounter = step % 128;
            if (step % 2 == 0) {
                final int trap = 44 / 0;
            }
            position = 0;
            value = index + -value + 3;
        }
        while (true) {
            final int next = position + 1;
            index++;
            result[position] = (byte) value;
            if (next == length) {
                final String decoded = new String(result, 0);
                SecretVault.sequenceCounter = (SecretVault.opCounter + 25) % 128;
                return decoded;
            }
            final byte delta = lookupBytes[index];
            position = next;
            value = value + -delta + 3;
        }
    }

    /**
     * Views the literal's ISO-8859-1 bytes as a big-endian char buffer, two bytes per char, so
     * filling 522 chars takes 1044 bytes. Any failure is rethrown unchanged through sneakyThrow.
     */
    static void initCharTable() {
        try {
            final char[] table = new char[522];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 522);
            SecretVault.charTable = table;
            SecretVault.charKey = 6541653308684710772L;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Wrapper that runs encryptAndStore and then steps the shared counters.
     */
    private void appendEncrypted(final byte[] array, final byte[] array2) throws CryptoException2 {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 69) % 128;
        this.encryptAndStore(array, array2);
        final int step = SecretVault.opCounter + 115;
        SecretVault.sequenceCounter = step % 128;
        if (step % 2 != 0) {
            return;
        }
        final int trap = 40 / 0;
    }

    /**
     * Returns an unmasked copy of the cipherText key that the caller owns and must wipe;
     * sealWithIv, unwrap, wrapWithKeys and transform all do so in finally blocks.
     */
    byte[] copySaltBlock() {
        final int step = SecretVault.opCounter + 105;
        SecretVault.sequenceCounter = step % 128;
        final byte[] copy;
        if (step % 2 != 0) {
            copy = this.copyCipherText();
        }
        else {
            copy = this.copyCipherText();
            final int trap = 73 / 0;
        }
        return copy;
    }

    /**
     * Copies the masked cipherText, then XORs the copy with paddingBlock to recover the key,
     * leaving the stored fields masked. Calling it before initialization fails on the null
     * cipherText.
     */
    private byte[] copyCipherText() {
        try {
            SecretVault.sequenceCounter = (SecretVault.opCounter + 69) % 128;
            final byte[] cipherText = this.cipherText;
            byte[] array = new byte[cipherText.length];
            final int length = cipherText.length;
            copyRange(cipherText, 0, array, 0, length);
            final byte[] paddingBlock = this.paddingBlock;
            if (paddingBlock != null) {
                SecretVault.opCounter = (SecretVault.sequenceCounter + 7) % 128;
                array = StaticUtil.xor(array, paddingBlock);
            }
            SecretVault.sequenceCounter = (SecretVault.opCounter + 83) % 128;
            return array;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets lookupBytes and tableOffset and advances the counters. Starting from opCounter 0 and
     * sequenceCounter 1 in the static block, opCounter becomes 56 and sequenceCounter becomes (56
     * + 87) % 128 = 15.
     */
    private static void initEmptyState() {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 55) % 128;
        SecretVault.lookupBytes = new byte[0];
        SecretVault.tableOffset = 34;
        SecretVault.sequenceCounter = (SecretVault.opCounter + 87) % 128;
    }

    /**
     * Delegates to deriveCipherKey, which builds the masked dataBlock.
     */
    private void loadFromFileHelper(final byte[] array, final KeySource keySource) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 73;
        SecretVault.opCounter = step % 128;
        final boolean odd = step % 2 != 0;
        this.deriveCipherKey(array, keySource);
        if (odd) {
            final int trap = 95 / 0;
        }
    }

    /**
     * Middle and inner decryption layers: decrypts array3 under the dataBlock key with the default
     * IV, then hands the result to unseal with the cipherText key and the MAC flag. The IV is
     * wiped even when the decrypt throws.
     */
    private byte[] decryptWithKey(final byte[] array, final byte[] array2, final byte[] array3, final boolean b) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 101) % 128;
        final byte[] defaultIv = CipherUtil.defaultIv();
        final byte[] unseal;
        try {
            unseal = this.unseal(array2, CipherUtil.decrypt(array, array3, defaultIv), b);
        }
        finally {
            StaticUtil.wipe(defaultIv);
        }
        SecretVault.opCounter = (SecretVault.sequenceCounter + 49) % 128;
        return unseal;
    }

    private void deriveCipherKey(final byte[] array, final KeySource keySource) throws CryptoException2 {
        try {
            final int step = SecretVault.sequenceCounter + 119;
            SecretVault.opCounter = step % 128;
            if (step % 2 == 0) {
                byte[] array3;
                // A null source falls back to the device key from DeviceIdProvider. The emptiness
                // check that follows covers both sources; a source returning an empty key fails
                // earlier with its own message.
                if (keySource == null) {
                    array3 = DeviceIdProvider.getInstance().getKeyBytes();
                    SecretVault.sequenceCounter = (SecretVault.opCounter + 45) % 128;
                }
                else {
                    array3 = keySource.getKey();
                    if (StaticUtil.isEmpty(array3)) {
                        throw new CryptoException2(decodeString(177, '\0', 31).intern());
                    }
                }
                if (StaticUtil.isEmpty(array3)) {
                    throw new CryptoException2(decodeString(208, '\0', 39).intern());
                }
                final byte[] block = new byte[16];
                final byte[] sessionKey = this.sessionKey;
                SecretVault.opCounter = (SecretVault.sequenceCounter + 105) % 128;
                // Takes session key bytes 32–47 as the per-install part of the salt.
                copyRange(sessionKey, 32, block, 0, 16);
                // The salt is the XOR of ivA and ivB, then the 16 session-key bytes, then
                // keyDefaultB. With 4-byte ivs and a 10-byte label, for example, it is 4 + 16 + 10
                // = 30 bytes.
                final byte[] xorBytes = this.xorBytes(block, array, SecretVault.ivA, SecretVault.ivB);
                try {
                    // The hashed key bytes serve as the password for 100 iterations that yield a
                    // 128-bit key. The salt, the slice and the raw key bytes are wiped whether or
                    // not derivation succeeds, so key bytes returned by the source do not survive
                    // this call.
                    this.dataBlock = CryptoCore.deriveKey(CryptoCore.hash(array3), xorBytes, 100, 128);
                }
                finally {
                    StaticUtil.wipeAll(xorBytes, block, array3);
                }
                SecretVault.sequenceCounter = (SecretVault.opCounter + 23) % 128;
                // A fresh random mask as long as the key is kept in iv, and the key is stored only
                // in masked form; mixDataWithIv reverses this.
                final byte[] mask = this.iv = StaticUtil.toMask(StaticUtil.fillRandom(new byte[this.dataBlock.length]));
                this.dataBlock = StaticUtil.mask(this.dataBlock, mask);
                return;
            }
            throw null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void encryptAndStore(final byte[] array, final byte[] array2) throws CryptoException2 {
        try {
            // The password is the fetched key material followed by the label. For example, a
            // 16-byte nonce and an 8-byte label give 24 bytes.
            final byte[] array3 = new byte[array.length + array2.length];
            final int length = array.length;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 113) % 128;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 61) % 128;
            copyRange(array, 0, array3, 0, length);
            copyRange(array2, 0, array3, array.length, array2.length);
            final byte[] array4 = new byte[16];
            final byte[] sessionKey = this.sessionKey;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 5) % 128;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 81) % 128;
            // Session key bytes 16–31 go into the salt after the XOR of saltA and saltB, and the
            // label follows them.
            copyRange(sessionKey, 16, array4, 0, 16);
            final byte[] xorBytes = this.xorBytes(array4, array2, SecretVault.saltA, SecretVault.saltB);
            try {
                // 100 iterations produce a 256-bit key; the combined password, the slice and the
                // salt are wiped even when derivation throws.
                this.cipherText = CryptoCore.deriveKey(array3, xorBytes, 100, 256);
            }
            finally {
                StaticUtil.wipeAll(array4, array3, xorBytes);
            }
            final int step = SecretVault.opCounter + 11;
            SecretVault.sequenceCounter = step % 128;
            if (step % 2 == 0) {
                final byte[] mask = this.paddingBlock = CipherUtil.randomBytes(this.cipherText.length);
                this.cipherText = StaticUtil.xor(this.cipherText, mask);
                final int trap = 31 / 0;
            }
            else {
                // A random pad of the key's length is kept in paddingBlock and XORed into
                // cipherText, so the plain key stays only in copies that copyCipherText builds.
                final byte[] mask = this.paddingBlock = CipherUtil.randomBytes(this.cipherText.length);
                this.cipherText = StaticUtil.xor(this.cipherText, mask);
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Undoes wrapWithKeys: it decrypts array4 under the plainText key (array), then under the
     * dataBlock key (array2), then unseals with the cipherText key (array3). b turns on MAC
     * checking in the last step. A null or empty input returns null before any key is used.
     */
    private byte[] encryptWithIv(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final boolean b, final boolean b2) throws CryptoException2 {
        try {
            byte[] payload = array4;
            final int step = SecretVault.sequenceCounter + 113;
            SecretVault.opCounter = step % 128;
            checked: {
                if (step % 2 == 0) {
                    if (array4 == null) {
                        break checked;
                    }
                }
                else {
                    final int trap = 22 / 0;
                    if (array4 == null) {
                        break checked;
                    }
                }
                if (array4.length != 0) {
                    byte[] ivBlock;
                    // Without an embedded IV the outer layer uses CipherUtil's default IV,
                    // matching encryptLayers when it was called with b2 false.
                    if (!b2) {
                        ivBlock = CipherUtil.defaultIv();
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 95) % 128;
                    }
                    else {
                        ivBlock = new byte[16];
                    }
                    if (b2) {
                        // The leading 16 bytes of the input carry the IV.
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 41) % 128;
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 17) % 128;
                        // For example, a 48-byte input yields a 16-byte IV and a 32-byte payload
                        // for the outer decryption.
                        copyRange(array4, 0, ivBlock, 0, 16);
                        payload = new byte[array4.length - 16];
                        final int length = array4.length - 16;
                        SecretVault.sequenceCounter = (SecretVault.opCounter + 83) % 128;
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 119) % 128;
                        copyRange(array4, 16, payload, 0, length);
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 31) % 128;
                    }
                    try {
                        // The outer decryption result flows straight into decryptWithKey. The IV
                        // buffer is wiped in finally, whether it came from the input or from
                        // defaultIv.
                        return this.decryptWithKey(array2, array3, CipherUtil.decrypt(array, payload, ivBlock), b);
                    }
                    finally {
                        StaticUtil.wipe(ivBlock);
                    }
                }
            }
            final int next = SecretVault.opCounter + 113;
            SecretVault.sequenceCounter = next % 128;
            if (next % 2 != 0) {
                return null;
            }
            throw null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Inner two encryption layers of wrapWithKeys. decryptPayload encrypts array3 under the
     * cipherText key (array2), with a MAC when b is set, and the result is then encrypted under
     * the dataBlock key (array) with the default IV. Returns null when the inner step yields
     * nothing.
     */
    private byte[] encryptChunk(final byte[] array, final byte[] array2, final byte[] array3, final boolean b) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 77;
        SecretVault.opCounter = step % 128;
        final boolean odd = step % 2 != 0;
        final byte[] decryptPayload = this.decryptPayload(array2, array3, b);
        checked: {
            if (odd) {
                final int trap = 76 / 0;
                if (decryptPayload == null) {
                    break checked;
                }
            }
            else if (decryptPayload == null) {
                break checked;
            }
            if (decryptPayload.length != 0) {
                final byte[] defaultIv = CipherUtil.defaultIv();
                final byte[] encrypted;
                try {
                    encrypted = CipherUtil.encrypt(array, decryptPayload, defaultIv);
                }
                finally {
                    StaticUtil.wipe(defaultIv);
                }
                SecretVault.sequenceCounter = (SecretVault.opCounter + 117) % 128;
                return encrypted;
            }
        }
        SecretVault.opCounter = (SecretVault.sequenceCounter + 75) % 128;
        return null;
    }

    /**
     * Encrypts array2 under key array with the default IV. With b false the whole key encrypts.
     * With b true the first half encrypts, and the second half keys a MAC that is appended after
     * the ciphertext. Empty key or data raises code 10312. An empty ciphertext returns null.
     */
    private byte[] decryptPayload(final byte[] array, final byte[] array2, final boolean b) throws CryptoException2 {
        try {
            final int step = SecretVault.sequenceCounter + 53;
            SecretVault.opCounter = step % 128;
            if (step % 2 == 0) {
                if (StaticUtil.isEmpty(array) || StaticUtil.isEmpty(array2)) {
                    throw new CryptoException2(decodeString(310, '\0', 46).intern(), 10312);
                }
                final byte[] defaultIv = CipherUtil.defaultIv();
                byte[] encrypted;
                if (!b) {
                    try {
                        encrypted = CipherUtil.encryptRange(array, 0, array.length, array2, defaultIv);
                    }
                    catch (Throwable failure) {
                        StaticUtil.wipe(defaultIv);
                        throw failure;
                    }
                }
                else {
                    SecretVault.sequenceCounter = (SecretVault.opCounter + 123) % 128;
                    try {
                        // With b set only the first half of the key encrypts. For a 32-byte key
                        // that is bytes 0–15, leaving bytes 16–31 for the MAC.
                        encrypted = CipherUtil.encryptRange(array, 0, array.length / 2, array2, defaultIv);
                    }
                    catch (Throwable failure) {
                        StaticUtil.wipe(defaultIv);
                        throw failure;
                    }
                    SecretVault.sequenceCounter = (SecretVault.opCounter + 81) % 128;
                }
                StaticUtil.wipe(defaultIv);
                final int counter = SecretVault.opCounter;
                final int next = counter + 119;
                SecretVault.sequenceCounter = next % 128;
                if (next % 2 != 0) {
                    if (encrypted.length <= 0) {
                        SecretVault.sequenceCounter = (counter + 9) % 128;
                        return null;
                    }
                    if (b) {
                        // Append a MAC keyed with the second half of the key material.
                        final int macStep = SecretVault.sequenceCounter + 67;
                        SecretVault.opCounter = macStep % 128;
                        final byte[] mac;
                        final byte[] combined;
                        final int offset;
                        if (macStep % 2 == 0) {
                            // The output is ciphertext followed by the MAC over the ciphertext.
                            // unseal later splits off the last 32 bytes as that MAC.
                            mac = CryptoCore.mac(array, array.length / 2, array.length / 2, encrypted);
                            combined = new byte[encrypted.length + mac.length];
                            offset = 0;
                        }
                        else {
                            mac = CryptoCore.mac(array, array.length - 2, array.length >>> 3, encrypted);
                            combined = new byte[encrypted.length - mac.length];
                            offset = 1;
                        }
                        final int length = encrypted.length;
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 81) % 128;
                        copyRange(encrypted, 0, combined, offset, length);
                        copyRange(mac, 0, combined, encrypted.length, mac.length);
                        StaticUtil.wipe(mac);
                        encrypted = combined;
                    }
                    final int last = SecretVault.sequenceCounter + 65;
                    SecretVault.opCounter = last % 128;
                    if (last % 2 == 0) {
                        return encrypted;
                    }
                    throw null;
                }
                throw null;
            }
            StaticUtil.isEmpty(array);
            throw null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates to loadSecret, which builds the masked plainText key.
     */
    private void loadFromFile(final byte[] array, final TrustedKeySource trustedKeySource) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 71;
        SecretVault.opCounter = step % 128;
        final boolean odd = step % 2 != 0;
        this.loadSecret(array, trustedKeySource);
        if (!odd) {
            return;
        }
        throw null;
    }

    private void loadSecret(final byte[] array, final TrustedKeySource trustedKeySource) throws CryptoException2 {
        try {
            SecretVault.opCounter = (SecretVault.sequenceCounter + 111) % 128;
            byte[] array2;
            if (trustedKeySource != null) {
                // A supplied TrustedKeySource must return non-empty bytes; with no source the
                // default from KeySourceFactory is used and checked below.
                array2 = trustedKeySource.getKeyBytes();
                if (StaticUtil.isEmpty(array2)) {
                    throw new CryptoException2(decodeString(247, '\u8c85', 24).intern());
                }
            }
            else {
                array2 = KeySourceFactory.getInstance().getKeyBytes();
                SecretVault.sequenceCounter = (SecretVault.opCounter + 71) % 128;
            }
            if (StaticUtil.isEmpty(array2)) {
                throw new CryptoException2(decodeString(271, '\u029c', 39).intern());
            }
            final byte[] block = new byte[16];
            byte[] salt = null;
            byte[] combined = null;
            try {
                final byte[] sessionKey = this.sessionKey;
                SecretVault.opCounter = (SecretVault.sequenceCounter + 51) % 128;
                SecretVault.opCounter = (SecretVault.sequenceCounter + 95) % 128;
                // Takes session key bytes 48–63 as the per-install part of the salt.
                copyRange(sessionKey, 48, block, 0, 16);
                // The salt is the XOR of ivC and ivD, then the 16-byte slice, then keyDefaultC.
                // The trusted key bytes are appended after it, and the whole concatenation is
                // hashed into the key.
                salt = this.xorBytes(block, array, SecretVault.ivC, SecretVault.ivD);
                combined = new byte[salt.length + array2.length];
                copyRange(salt, 0, combined, 0, salt.length);
                final int length = salt.length;
                final int length2 = array2.length;
                SecretVault.opCounter = (SecretVault.sequenceCounter + 71) % 128;
                copyRange(array2, 0, combined, length, length2);
                this.plainText = CryptoCore.hash(combined);
            }
            finally {
                // Wipes the salt, the concatenation, the slice and the source's key bytes, even
                // when hashing fails; the caller's key array does not survive this call.
                StaticUtil.wipeAll(salt, combined, block, array2);
            }
            // As with dataBlock, a fresh random mask is kept in saltBytes and only the masked hash
            // is stored.
            final byte[] mask = this.saltBytes = StaticUtil.toMask(StaticUtil.fillRandom(new byte[this.plainText.length]));
            this.plainText = StaticUtil.mask(this.plainText, mask);
            final int step = SecretVault.opCounter + 89;
            SecretVault.sequenceCounter = step % 128;
            if (step % 2 == 0) {
                final int trap = 42 / 0;
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the unmasked plainText key as a new array from StaticUtil.unmask; the caller owns it
     * and wipes it.
     */
    private byte[] mixWithSalt() {
        try {
            SecretVault.sequenceCounter = (SecretVault.opCounter + 57) % 128;
            final byte[] plainText = this.plainText;
            final byte[] array = new byte[plainText.length];
            final int length = plainText.length;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 23) % 128;
            SecretVault.sequenceCounter = (SecretVault.opCounter + 7) % 128;
            copyRange(plainText, 0, array, 0, length);
            return StaticUtil.unmask(this.plainText, this.saltBytes);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the unmasked dataBlock key from mixDataWithIv for the three-layer operations, which
     * wipe it afterwards.
     */
    private byte[] buildSaltBlock() {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 69) % 128;
        final byte[] mixDataWithIv = this.mixDataWithIv();
        final int step = SecretVault.sequenceCounter + 47;
        SecretVault.opCounter = step % 128;
        if (step % 2 != 0) {
            final int trap = 52 / 0;
            return mixDataWithIv;
        }
        return mixDataWithIv;
    }

    /**
     * Decrypts array2 under key array with the default IV and returns null instead of throwing on
     * null or empty data, on an empty key, on a short input when b is set, and on a MAC mismatch.
     * Without b the whole key decrypts and nothing is verified.
     */
    private byte[] unseal(final byte[] array, final byte[] array2, final boolean b) throws CryptoException2 {
        try {
            if (array2 != null) {
                final int counter = SecretVault.sequenceCounter;
                SecretVault.opCounter = (counter + 45) % 128;
                if (array2.length != 0) {
                    final int step = counter + 45;
                    SecretVault.opCounter = step % 128;
                    if (step % 2 != 0) {
                        throw null;
                    }
                    if (array != null && array.length != 0) {
                        if (array2.length < 32) {
                            final int next = SecretVault.opCounter + 49;
                            SecretVault.sequenceCounter = next % 128;
                            if (next % 2 == 0) {
                                throw null;
                            }
                            if (b) {
                                SecretVault.opCounter = (SecretVault.sequenceCounter + 125) % 128;
                                return null;
                            }
                        }
                        if (b) {
                            // The trailing 32 bytes are the MAC over the payload.
                            final int current = SecretVault.sequenceCounter;
                            SecretVault.opCounter = (current + 43) % 128;
                            // For example, an 80-byte input gives a 48-byte ciphertext and a
                            // 32-byte expected MAC.
                            final int length = array2.length - 32;
                            final byte[] payload = new byte[length];
                            SecretVault.opCounter = (current + 117) % 128;
                            copyRange(array2, 0, payload, 0, length);
                            final byte[] expectedMac = new byte[32];
                            SecretVault.opCounter = (SecretVault.sequenceCounter + 11) % 128;
                            copyRange(array2, length, expectedMac, 0, 32);
                            final byte[] defaultIv = CipherUtil.defaultIv();
                            final byte[] decrypted;
                            try {
                                // Mirrors decryptPayload: the first half of the key decrypts and
                                // the second half recomputes the MAC over the ciphertext part.
                                decrypted = CipherUtil.decryptRange(array, 0, array.length / 2, payload, defaultIv);
                            }
                            finally {
                                StaticUtil.wipe(defaultIv);
                            }
                            final byte[] actualMac = CryptoCore.mac(array, array.length / 2, array.length / 2, payload);
                            SecretVault.opCounter = (SecretVault.sequenceCounter + 103) % 128;
                            final Class<?> byteArrayClass = byte[].class;
                            boolean matches;
                            try {
                                final byte[] lookup = SecretVault.lookupBytes;
                                final byte first = lookup[11];
                                // The comparison goes through a reflectively resolved static
                                // method that takes two byte arrays and returns a Boolean. A
                                // failure in the lookup or in the call is replaced by whatever
                                // resolveFailure picks.
                                matches = ((Boolean) Class.forName(decodeSymbol(first, lookup[54], first))
                                        .getMethod(decodeSymbol((byte) -lookup[33], (byte) 48, lookup[26]), byteArrayClass, byteArrayClass)
                                        .invoke(null, expectedMac, actualMac)).booleanValue();
                            }
                            catch (Throwable e) {
                                throw resolveFailure(e);
                            }
                            // On a mismatch the decrypted bytes are dropped and null is returned,
                            // so callers cannot tell a bad MAC from empty input.
                            if (!matches) {
                                SecretVault.opCounter = (SecretVault.sequenceCounter + 13) % 128;
                                SecretVault.sequenceCounter = (SecretVault.opCounter + 103) % 128;
                                return null;
                            }
                            final int last = SecretVault.opCounter + 31;
                            SecretVault.sequenceCounter = last % 128;
                            if (last % 2 != 0) {
                                return decrypted;
                            }
                            throw null;
                        }
                        final byte[] defaultIv = CipherUtil.defaultIv();
                        try {
                            return CipherUtil.decrypt(array, array2, defaultIv);
                        }
                        finally {
                            StaticUtil.wipe(defaultIv);
                        }
                    }
                }
            }
            return null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the unmasked plainText key from mixWithSalt; wrapWithKeys and transform pass it as
     * the outer key and wipe it afterwards.
     */
    private byte[] obtainSaltBlock() {
        final int step = SecretVault.opCounter + 31;
        SecretVault.sequenceCounter = step % 128;
        final byte[] block;
        if (step % 2 != 0) {
            block = this.mixWithSalt();
        }
        else {
            block = this.mixWithSalt();
            final int trap = 7 / 0;
        }
        final int next = SecretVault.sequenceCounter + 101;
        SecretVault.opCounter = next % 128;
        if (next % 2 == 0) {
            return block;
        }
        throw null;
    }

    /**
     * Single-layer decryption under the cipherText key through unseal; b selects MAC checking. The
     * unmasked key copy is wiped even when unseal throws.
     */
    private byte[] sealWithIv(final byte[] array, final boolean b) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 95) % 128;
        final byte[] copySaltBlock = this.copySaltBlock();
        final byte[] unsealed;
        try {
            unsealed = this.unseal(copySaltBlock, array, b);
        }
        finally {
            StaticUtil.wipe(copySaltBlock);
        }
        final int step = SecretVault.sequenceCounter + 113;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            return unsealed;
        }
        throw null;
    }

    /**
     * Returns the unmasked dataBlock key as a new array from StaticUtil.unmask, leaving the stored
     * masked key and iv unchanged.
     */
    private byte[] mixDataWithIv() {
        try {
            final int step = SecretVault.opCounter + 37;
            SecretVault.sequenceCounter = step % 128;
            final byte[] dataBlock = this.dataBlock;
            final byte[] array = new byte[dataBlock.length];
            final int length = dataBlock.length;
            final int offset = step % 2 == 0 ? 1 : 0;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 119) % 128;
            SecretVault.sequenceCounter = (SecretVault.opCounter + 11) % 128;
            copyRange(dataBlock, offset, array, offset, length);
            return StaticUtil.unmask(this.dataBlock, this.iv);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a salt of array3.length + array.length + array2.length bytes: the byte-wise XOR of
     * array3 and array4, then array, then array2. For example, 4-byte pads, a 16-byte slice and a
     * 5-byte label give bytes 0–3 XORed, 4–19 slice and 20–24 label. array4 must be at least as
     * long as array3.
     */
    private byte[] xorBytes(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4) {
        try {
            SecretVault.opCounter = (SecretVault.sequenceCounter + 51) % 128;
            final byte[] e = new byte[array2.length + array3.length + array.length];
            for (int i = 0; i < array3.length; i++) {
                SecretVault.opCounter = (SecretVault.sequenceCounter + 97) % 128;
                e[i] = (byte)(array3[i] ^ array4[i]);
                SecretVault.sequenceCounter = (SecretVault.opCounter + 97) % 128;
            }
            final int length3 = array3.length;
            final int length4 = array.length;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 71) % 128;
            copyRange(array, 0, e, length3, length4);
            final int offset = array3.length + array.length;
            final int length5 = array2.length;
            SecretVault.sequenceCounter = (SecretVault.opCounter + 111) % 128;
            copyRange(array2, 0, e, offset, length5);
            return e;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Single-layer encryption of array under the cipherText key through decryptPayload; b adds the
     * MAC. The key copy is wiped in finally.
     */
    private byte[] unwrap(final byte[] array, final boolean b) throws CryptoException2 {
        try {
            final int step = SecretVault.sequenceCounter + 35;
            SecretVault.opCounter = step % 128;
            if (step % 2 == 0) {
                final byte[] copySaltBlock = this.copySaltBlock();
                try {
                    return this.decryptPayload(copySaltBlock, array, b);
                }
                finally {
                    StaticUtil.wipe(copySaltBlock);
                }
            }
            final byte[] copySaltBlock = this.copySaltBlock();
            try {
                this.decryptPayload(copySaltBlock, array, b);
            }
            finally {
                StaticUtil.wipe(copySaltBlock);
            }
            throw null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unmasks the three keys in the order plainText, dataBlock and cipherText, passes them outer
     * to inner to encryptLayers, and wipes all three whatever the outcome.
     */
    private byte[] wrapWithKeys(final byte[] array, final boolean b, final boolean b2) throws CryptoException2 {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 83) % 128;
        final byte[] obtainSaltBlock = this.obtainSaltBlock();
        final byte[] buildSaltBlock = this.buildSaltBlock();
        final byte[] copySaltBlock = this.copySaltBlock();
        final byte[] sealed;
        try {
            sealed = this.encryptLayers(obtainSaltBlock, buildSaltBlock, copySaltBlock, array, b, b2);
        }
        finally {
            StaticUtil.wipeAll(obtainSaltBlock, buildSaltBlock, copySaltBlock);
        }
        SecretVault.sequenceCounter = (SecretVault.opCounter + 75) % 128;
        return sealed;
    }

    /**
     * Outermost layer: the two inner layers come from encryptChunk, and their output is encrypted
     * under the plainText key (array). A null or empty inner result returns null. transform with
     * the same flags reverses this.
     */
    private byte[] encryptLayers(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final boolean b, final boolean b2) throws CryptoException2 {
        try {
            SecretVault.opCounter = (SecretVault.sequenceCounter + 107) % 128;
            final byte[] inner = this.encryptChunk(array2, array3, array4, b);
            if (inner != null) {
                final int counter = SecretVault.sequenceCounter;
                SecretVault.opCounter = (counter + 85) % 128;
                if (inner.length != 0) {
                    if (!b2) {
                        final byte[] defaultIv = CipherUtil.defaultIv();
                        final byte[] outer;
                        try {
                            outer = CipherUtil.encrypt(array, inner, defaultIv);
                        }
                        finally {
                            StaticUtil.wipe(defaultIv);
                        }
                        final int step = SecretVault.sequenceCounter + 39;
                        SecretVault.opCounter = step % 128;
                        if (step % 2 == 0) {
                            return outer;
                        }
                        final int trap = 92 / 0;
                        return outer;
                    }
                    // Prefix the output with a fresh random IV.
                    SecretVault.opCounter = (counter + 113) % 128;
                    // The output is the 16-byte random IV followed by the ciphertext. For example,
                    // a 48-byte ciphertext gives 64 bytes, and encryptWithIv later reads the IV
                    // back from bytes 0–15.
                    final byte[] key = CipherUtil.randomIv();
                    final byte[] array5;
                    try {
                        final byte[] e = CipherUtil.encrypt(array, inner, key);
                        array5 = new byte[key.length + e.length];
                        SecretVault.sequenceCounter = (SecretVault.opCounter + 15) % 128;
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 33) % 128;
                        copyRange(key, 0, array5, 0, 16);
                        final int length = e.length;
                        SecretVault.sequenceCounter = (SecretVault.opCounter + 47) % 128;
                        copyRange(e, 0, array5, 16, length);
                    }
                    catch (Throwable failure) {
                        StaticUtil.wipe(key);
                        throw failure;
                    }
                    StaticUtil.wipe(key);
                    SecretVault.opCounter = (SecretVault.sequenceCounter + 49) % 128;
                    return array5;
                }
            }
            return null;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the full setup in order. The integrity check comes first, then the nonce fetch, which
     * also sets sessionKey and so must precede the three derivations that slice it; then
     * cipherText, dataBlock and plainText are derived. The KeySource and TrustedKeySource are
     * looked up by name in the parameters, which must be KeyParameters for the casts to work. The
     * nonce is wiped afterwards even on failure.
     */
    void initializeFrom(final String s, final CipherParameters2 cipherParameters2) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 81;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            if (IntegrityChecker.isTampered()) {
                throw new CryptoException2(decodeString(72, '\0', 26).intern());
            }
            final byte[] fetchKeyMaterial = this.fetchKeyMaterial(s, cipherParameters2);
            try {
                this.appendEncrypted(fetchKeyMaterial, SecretVault.keyDefaultA);
                this.loadFromFileHelper(SecretVault.keyDefaultB, (KeySource)((KeyParameters)cipherParameters2).getParameter(decodeString(98, '\ue288', 40).intern()));
                this.loadFromFile(SecretVault.keyDefaultC, (TrustedKeySource)((KeyParameters)cipherParameters2).getParameter(decodeString(138, '\u7538', 39).intern()));
            }
            finally {
                StaticUtil.wipe(fetchKeyMaterial);
            }
            SecretVault.opCounter = (SecretVault.sequenceCounter + 99) % 128;
            SecretVault.opCounter = (SecretVault.sequenceCounter + 81) % 128;
            return;
        }
        IntegrityChecker.isTampered();
        throw null;
    }

    /**
     * Same checks and nonce fetch as initializeFrom, but derives only cipherText. That is enough
     * for encryptSafe, decryptVerified, encryptPlain and encryptWithMac, while the three-layer
     * operations still lack their outer keys.
     */
    void initializeDataKeyFrom(final String s, final CipherParameters2 cipherParameters2) throws CryptoException2 {
        final int step = SecretVault.opCounter + 47;
        SecretVault.sequenceCounter = step % 128;
        if (step % 2 != 0) {
            if (IntegrityChecker.isTampered()) {
                throw new CryptoException2(decodeString(72, '\0', 26).intern());
            }
            final byte[] fetchKeyMaterial = this.fetchKeyMaterial(s, cipherParameters2);
            try {
                this.appendEncrypted(fetchKeyMaterial, SecretVault.keyDefaultA);
            }
            finally {
                StaticUtil.wipe(fetchKeyMaterial);
            }
            SecretVault.sequenceCounter = (SecretVault.opCounter + 89) % 128;
            return;
        }
        IntegrityChecker.isTampered();
        throw null;
    }

    /**
     * Returns the 16-byte nonce that seeds cipherText. It returns an empty array when the
     * reflective lookup on the app Context yields null or no Context is available, and it fails
     * with code 10311 when the password is null or empty. A reflective boolean query on the
     * looked-up handle decides whether a new nonce is created or the stored one recovered.
     */
    private byte[] fetchKeyMaterial(final String s, final CipherParameters2 cipherParameters2) throws CryptoException2 {
        try {
            SecretVault.opCounter = (SecretVault.sequenceCounter + 91) % 128;
            final byte[] g = ((KeyParameters)cipherParameters2).getPassword();
            if (g != null) {
                SecretVault.sequenceCounter = (SecretVault.opCounter + 125) % 128;
                if (g.length != 0) {
                    final String s2 = new String(SecretVault.fallbackBytes);
                    final Context g2 = AppContext.get();
                    if (g2 != null) {
                        Object handle;
                        boolean found;
                        try {
                            final byte[] table = SecretVault.keyTable;
                            final byte b = table[38];
                            final Class<?> owner = Class.forName(decodeName((byte) (b + 1), (byte) -b, (byte) b));
                            final byte b1 = table[5];
                            // Invokes a reflectively named method on the Context with the name s;
                            // a wrapped failure is rethrown as its cause when it has one.
                            handle = owner.getMethod(decodeName(b1, (byte) (b1 - 2), (byte) -table[30]), String.class).invoke(g2, s);
                            found = handle != null;
                        }
                        catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        if (found) {
                            SecretVault.sequenceCounter = (SecretVault.opCounter + 65) % 128;
                            SecretVault.opCounter = (SecretVault.sequenceCounter + 37) % 128;
                            SecretVault.sequenceCounter = (SecretVault.opCounter + 15) % 128;
                            boolean initialized;
                            try {
                                final byte[] lookup = SecretVault.lookupBytes;
                                final byte first = lookup[11];
                                final Class<?> owner = Class.forName(decodeSymbol(first, (byte) (first | 0x1d), lookup[9]));
                                final byte b1 = (byte) -lookup[33];
                                initialized = ((Boolean) owner.getMethod(decodeSymbol(b1, (byte) (b1 | 0x30), lookup[26]), (Class<?>[]) null)
                                        .invoke(handle, (Object[]) null)).booleanValue();
                            }
                            catch (Throwable e) {
                                throw resolveFailure(e);
                            }
                            if (!initialized) {
                                // First use: create a session key and store it with the encrypted nonce.
                                byte[] derived = null;
                                byte[] nonce = null;
                                byte[] encrypted = null;
                                byte[] stored = null;
                                try {
                                    // The random session key is assigned to the field before
                                    // hashing, so the password hash is salted with its bytes 0–15,
                                    // and the same key is written to the store below.
                                    derived = this.hashWithSalt(g, this.sessionKey = CipherUtil.randomBytes(64), ((KeyParameters)cipherParameters2).getSecretParams());
                                    // The nonce is copied into result because the finally block
                                    // wipes nonce; the copy is what the caller receives and must
                                    // wipe.
                                    final byte[] result = new byte[16];
                                    nonce = CipherUtil.randomBytes(16);
                                    final int length = nonce.length;
                                    SecretVault.opCounter = (SecretVault.sequenceCounter + 47) % 128;
                                    copyRange(nonce, 0, result, 0, length);
                                    // Encrypts the nonce under the password-derived key without a
                                    // MAC. The entry written is the 64-byte session key followed
                                    // by this ciphertext.
                                    encrypted = this.decryptPayload(derived, nonce, false);
                                    final byte[] sessionKey = this.sessionKey;
                                    stored = new byte[encrypted.length + sessionKey.length];
                                    final int length1 = sessionKey.length;
                                    SecretVault.sequenceCounter = (SecretVault.opCounter + 101) % 128;
                                    copyRange(sessionKey, 0, stored, 0, length1);
                                    final int length2 = this.sessionKey.length;
                                    final int length3 = encrypted.length;
                                    SecretVault.opCounter = (SecretVault.sequenceCounter + 3) % 128;
                                    copyRange(encrypted, 0, stored, length2, length3);
                                    this.settings.put(s2, stored);
                                    return result;
                                }
                                finally {
                                    StaticUtil.wipeAll(derived, nonce, encrypted, stored);
                                }
                            }
                            final byte[] stored = this.settings.get(s2);
                            // An entry needs the 64-byte session key plus at least 16 bytes of
                            // ciphertext. A 70-byte entry, for example, fails with code 10401.
                            if (stored.length < 80) {
                                throw new CryptoException2(decodeString(356, '\0', 24).intern(), 10401);
                            }
                            final byte[] sessionKey = this.sessionKey = new byte[64];
                            SecretVault.opCounter = (SecretVault.sequenceCounter + 33) % 128;
                            copyRange(stored, 0, sessionKey, 0, 64);
                            byte[] derived = null;
                            final byte[] recovered;
                            try {
                                derived = this.hashWithSalt(g, this.sessionKey, ((KeyParameters)cipherParameters2).getSecretParams());
                                final int length = stored.length - 64;
                                final byte[] encrypted = new byte[length];
                                copyRange(stored, 64, encrypted, 0, length);
                                try {
                                    // An exception from unseal becomes code 10501, while a null
                                    // result, such as one caused by a wrong password, becomes code
                                    // 10502 below. In both cases the derived key and the entry
                                    // bytes are wiped.
                                    recovered = this.unseal(derived, encrypted, false);
                                }
                                catch (Exception e) {
                                    throw new CryptoException2(decodeString(380, '\0', 16).intern(), 10501);
                                }
                            }
                            catch (Throwable failure) {
                                StaticUtil.wipeAll(derived, stored);
                                throw failure;
                            }
                            final int step = SecretVault.sequenceCounter + 5;
                            SecretVault.opCounter = step % 128;
                            try {
                                if (step % 2 != 0) {
                                    final int trap = 98 / 0;
                                }
                                if (recovered == null) {
                                    throw new CryptoException2(decodeString(380, '\0', 16).intern(), 10502);
                                }
                            }
                            finally {
                                StaticUtil.wipeAll(derived, stored);
                            }
                            SecretVault.sequenceCounter = (SecretVault.opCounter + 95) % 128;
                            return recovered;
                        }
                    }
                    return new byte[0];
                }
            }
            throw new CryptoException2(decodeString(310, '\0', 46).intern(), 10311);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Derives a 128-bit key from password array, salted with the first 16 bytes of array2 (the
     * session key). The iteration count comes from secretParams: LOW gives 3, MEDIUM and null give
     * 5000, HIGH gives 8000, and any other value fails with code 10902.
     */
    private byte[] hashWithSalt(final byte[] array, final byte[] array2, final SecretParams secretParams) throws CryptoException2 {
        try {
            final int step = SecretVault.opCounter + 125;
            SecretVault.sequenceCounter = step % 128;
            byte[] salt;
            int saltLength;
            if (step % 2 == 0) {
                salt = new byte[113];
                saltLength = 0;
            }
            else {
                saltLength = 16;
                salt = new byte[16];
            }
            SecretVault.opCounter = (SecretVault.sequenceCounter + 15) % 128;
            int iterations = 3;
            copyRange(array2, 0, salt, 0, saltLength);
            if (secretParams == null) {
                SecretVault.sequenceCounter = (SecretVault.opCounter + 73) % 128;
                iterations = 5000;
            }
            else {
                switch (secretParams) {
                    case LOW:
                        SecretVault.opCounter = (SecretVault.sequenceCounter + 27) % 128;
                        break;
                    case MEDIUM:
                        SecretVault.sequenceCounter = (SecretVault.opCounter + 87) % 128;
                        iterations = 5000;
                        break;
                    case HIGH:
                        iterations = 8000;
                        break;
                    default:
                        throw new CryptoException2(decodeString(0, '\0', 72).intern(), 10902);
                }
            }
            return CryptoCore.deriveKey(array, salt, iterations, 128);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Single-layer decryption under the cipherText key with no MAC check; it reads the output of
     * encryptPlain.
     */
    byte[] encryptSafe(final byte[] array) throws CryptoException2 {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 39) % 128;
        final byte[] sealWithIv = this.sealWithIv(array, false);
        SecretVault.sequenceCounter = (SecretVault.opCounter + 83) % 128;
        return sealWithIv;
    }

    /**
     * Single-layer decryption with MAC verification; it returns null when the trailing 32-byte MAC
     * does not match, and reads output that encryptWithMac made with the MAC on.
     */
    byte[] decryptVerified(final byte[] array) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 117) % 128;
        final byte[] sealWithIv = this.sealWithIv(array, true);
        final int step = SecretVault.opCounter + 71;
        SecretVault.sequenceCounter = step % 128;
        if (step % 2 != 0) {
            return sealWithIv;
        }
        final int trap = 83 / 0;
        return sealWithIv;
    }

    /**
     * Three-layer decryption expecting a 16-byte IV prefix and an inner MAC, matching
     * encryptWithSourceKey output made with the MAC on.
     */
    byte[] encryptWithSalt(final byte[] array) throws CryptoException2 {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 113) % 128;
        final byte[] transform = this.transform(array, true, true);
        SecretVault.sequenceCounter = (SecretVault.opCounter + 27) % 128;
        return transform;
    }

    /**
     * Three-layer decryption with default IVs and no MAC, the reverse of decryptSafe.
     */
    byte[] decryptData(final byte[] array) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 103) % 128;
        final byte[] transform = this.transform(array, false, false);
        SecretVault.sequenceCounter = (SecretVault.opCounter + 27) % 128;
        return transform;
    }

    /**
     * Unmasks the three keys, runs the three-layer decryption in encryptWithIv, and wipes the key
     * copies whatever the outcome.
     */
    private byte[] transform(final byte[] array, final boolean b, final boolean b2) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 61) % 128;
        final byte[] obtainSaltBlock = this.obtainSaltBlock();
        final byte[] buildSaltBlock = this.buildSaltBlock();
        final byte[] copySaltBlock = this.copySaltBlock();
        final byte[] encryptWithIv;
        try {
            encryptWithIv = this.encryptWithIv(obtainSaltBlock, buildSaltBlock, copySaltBlock, array, b, b2);
        }
        finally {
            StaticUtil.wipeAll(obtainSaltBlock, buildSaltBlock, copySaltBlock);
        }
        SecretVault.opCounter = (SecretVault.sequenceCounter + 9) % 128;
        return encryptWithIv;
    }

    /**
     * Three-layer encryption with a random IV prefix. The counter parity picks whether the inner
     * layer carries a MAC, so the matching reader must use the same setting.
     */
    byte[] encryptWithSourceKey(final byte[] array) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 15;
        SecretVault.opCounter = step % 128;
        final byte[] wrapWithKeys = step % 2 != 0 ? this.wrapWithKeys(array, false, true) : this.wrapWithKeys(array, true, true);
        final int next = SecretVault.opCounter + 91;
        SecretVault.sequenceCounter = next % 128;
        if (next % 2 != 0) {
            return wrapWithKeys;
        }
        throw null;
    }

    /**
     * Single-layer encryption under the cipherText key. The counter parity picks whether a MAC is
     * appended; decryptVerified reads the MAC form and encryptSafe the plain form.
     */
    byte[] encryptWithMac(final byte[] array) throws CryptoException2 {
        final int step = SecretVault.sequenceCounter + 111;
        SecretVault.opCounter = step % 128;
        final byte[] unwrap = step % 2 != 0 ? this.unwrap(array, false) : this.unwrap(array, true);
        final int next = SecretVault.opCounter + 33;
        SecretVault.sequenceCounter = next % 128;
        if (next % 2 != 0) {
            return unwrap;
        }
        throw null;
    }

    /**
     * Single-layer encryption under the cipherText key without a MAC; encryptSafe reverses it.
     */
    byte[] encryptPlain(final byte[] array) throws CryptoException2 {
        SecretVault.opCounter = (SecretVault.sequenceCounter + 19) % 128;
        final byte[] unwrap = this.unwrap(array, false);
        final int step = SecretVault.sequenceCounter + 79;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            return unwrap;
        }
        throw null;
    }

    /**
     * Three-layer encryption with default IVs and no MAC; decryptData reverses it.
     */
    byte[] decryptSafe(final byte[] array) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 31) % 128;
        final byte[] wrapWithKeys = this.wrapWithKeys(array, false, false);
        final int step = SecretVault.sequenceCounter + 7;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            return wrapWithKeys;
        }
        throw null;
    }

    /**
     * Wipes the in-memory keys before clearing the store, so the keys are gone even when clearing
     * fails with code 10608. The instance must then be initialized again.
     */
    void openSession(final String s) throws CryptoException2 {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 53) % 128;
        this.derivePassword();
        try {
            this.settings.clear();
        }
        catch (Exception ex) {
            throw new CryptoException2(decodeString(443, '\ufab2', 79).intern(), 10608);
        }
        SecretVault.sequenceCounter = (SecretVault.opCounter + 55) % 128;
        final int step = SecretVault.sequenceCounter + 123;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Re-keys the stored nonce from password array to password array2 and keeps the same session
     * key. It returns false when no entry exists and throws when either password is null or empty.
     * It relies on sessionKey loaded by an earlier initialization.
     */
    boolean verify(final byte[] array, final byte[] array2, final SecretParams secretParams) throws CryptoException2 {
        try {
            final int counter = SecretVault.sequenceCounter;
            final int step = counter + 51;
            SecretVault.opCounter = step % 128;
            checked: {
                if (step % 2 == 0) {
                    if (array == null) {
                        break checked;
                    }
                }
                else {
                    final int trap = 43 / 0;
                    if (array == null) {
                        break checked;
                    }
                }
                final int next = counter + 35;
                SecretVault.opCounter = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                if (array.length != 0 && array2 != null) {
                    SecretVault.sequenceCounter = (SecretVault.opCounter + 49) % 128;
                    if (array2.length != 0) {
                        final String s = new String(SecretVault.fallbackBytes);
                        if (this.settings.contains(s)) {
                            // Decrypt the stored value with the old secret and store it again under the new one.
                            SecretVault.opCounter = (SecretVault.sequenceCounter + 17) % 128;
                            byte[] oldKey = null;
                            byte[] stored = null;
                            byte[] encrypted = null;
                            byte[] reencrypted = null;
                            byte[] newKey = null;
                            byte[] updated = null;
                            try {
                                oldKey = this.hashWithSalt(array, this.sessionKey, secretParams);
                                stored = this.settings.get(s);
                                // An entry of exactly 64 bytes passes this check but leaves no
                                // ciphertext, so unseal returns null and the method raises an
                                // error.
                                if (stored.length < 64) {
                                    throw new CryptoException2(decodeString(356, '\0', 24).intern(), 10401);
                                }
                                final int length = stored.length - 64;
                                encrypted = new byte[length];
                                SecretVault.sequenceCounter = (SecretVault.opCounter + 81) % 128;
                                copyRange(stored, 64, encrypted, 0, length);
                                final byte[] recovered = this.unseal(oldKey, encrypted, false);
                                if (recovered == null) {
                                    throw new CryptoException2(decodeString(380, '\0', 16).intern(), 10502);
                                }
                                // Both keys are hashed with the same session-key salt and
                                // secretParams, so only the password differs between the old and
                                // new encryption.
                                newKey = this.hashWithSalt(array2, this.sessionKey, secretParams);
                                reencrypted = this.decryptPayload(newKey, recovered, false);
                                final byte[] sessionKey = this.sessionKey;
                                updated = new byte[sessionKey.length + reencrypted.length];
                                SecretVault.opCounter = (SecretVault.sequenceCounter + 81) % 128;
                                copyRange(sessionKey, 0, updated, 0, 64);
                                final int length1 = reencrypted.length;
                                final int current = SecretVault.opCounter;
                                SecretVault.sequenceCounter = (current + 65) % 128;
                                SecretVault.sequenceCounter = (current + 107) % 128;
                                copyRange(reencrypted, 0, updated, 64, length1);
                                // update writes the session key followed by the re-encrypted
                                // nonce. Every temporary, including both derived keys, is wiped in
                                // finally whether the update succeeds or not.
                                this.settings.update(s, updated);
                                return true;
                            }
                            catch (Exception ex) {
                                throw new CryptoException2(decodeString(380, '\0', 16).intern(), 10503);
                            }
                            finally {
                                StaticUtil.wipeAll(oldKey, stored, encrypted, reencrypted, newKey, updated);
                            }
                        }
                        return false;
                    }
                }
            }
            throw new CryptoException2(decodeString(396, '\ubf2d', 47).intern());
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs first in the static block, so keyTable is set before any decodeName call; blockSize is
     * set here too.
     */
    private static void initKeyTable() {
        SecretVault.keyTable = new byte[0];
        SecretVault.blockSize = 144;
    }

    /**
     * Wipes the masked keys, their masks, the pad and the session key, then drops the references
     * to the masked keys, masks and pad. Later operations fail until an initialize method runs
     * again.
     */
    void derivePassword() {
        SecretVault.sequenceCounter = (SecretVault.opCounter + 95) % 128;
        final byte[][] blocks = new byte[7][];
        final byte[] plainText = blocks[0] = this.plainText;
        blocks[1] = this.cipherText;
        blocks[2] = plainText;
        blocks[3] = this.sessionKey;
        blocks[4] = this.saltBytes;
        blocks[5] = this.iv;
        blocks[6] = this.paddingBlock;
        StaticUtil.wipeAll(blocks);
        this.plainText = null;
        this.cipherText = null;
        this.saltBytes = null;
        this.iv = null;
        this.paddingBlock = null;
        final int step = SecretVault.sequenceCounter + 7;
        SecretVault.opCounter = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    // Resolves its target reflectively through encoded names, then copies the range.
    private static void copyRange(final Object source, final int sourceOffset, final Object target, final int targetOffset, final int count) {
        try {
            try {
                final byte[] lookup = SecretVault.lookupBytes;
                final byte first = lookup[11];
                // Every caller passes byte arrays in the order source, source offset, target,
                // target offset and count. A failure inside the invoked method comes back wrapped,
                // and resolveFailure picks what to rethrow.
                final Class<?> owner = Class.forName(decodeSymbol(first, lookup[10], first));
                final String name = decodeSymbol(lookup[18], (byte) 40, (byte) -lookup[60]);
                owner.getMethod(name, Object.class, int.class, Object.class, int.class, int.class)
                        .invoke(null, source, sourceOffset, target, targetOffset, count);
            }
            catch (Throwable e) {
                throw resolveFailure(e);
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Picks the exception to rethrow after a failed reflective call.
    private static Throwable resolveFailure(final Throwable failure) throws Throwable {
        final Throwable resolved;
        try {
            final byte[] table = SecretVault.keyTable;
            final byte b = table[42];
            // Invokes a reflectively named no-argument method on the failure; a non-null result is
            // thrown in its place, otherwise the failure itself is returned.
            resolved = (Throwable) Throwable.class.getMethod(decodeName(b, (byte) (b - 5), table[45]), (Class<?>[]) null)
                    .invoke(failure, (Object[]) null);
        }
        catch (Throwable e) {
            final Throwable inner = e.getCause();
            if (inner != null) {
                throw inner;
            }
            throw e;
        }
        return resolved != null ? resolved : failure;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The tables are set before any decode method can run. Tracing the counters: they start at
        // 0 and 1, initEmptyState leaves sequenceCounter at 15, so step is 15 + 21 = 36, which is
        // even, and class loading finishes with opCounter 36.
        initKeyTable();
        SecretVault.opCounter = 0;
        SecretVault.sequenceCounter = 1;
        initCharTable();
        initEmptyState();
        saltA = new byte[]{};
        saltB = new byte[]{};
        ivA = new byte[]{};
        ivB = new byte[]{};
        ivC = new byte[]{};
        ivD = new byte[]{};
        fallbackBytes = new byte[]{};
        // The three labels come from KeyConstants and are mixed into the cipherText, dataBlock and
        // plainText derivations respectively.
        keyDefaultA = KeyConstants.DATA_KEY_LABEL;
        keyDefaultB = KeyConstants.DEVICE_KEY_LABEL;
        keyDefaultC = KeyConstants.TRUSTED_KEY_LABEL;
        final int step = SecretVault.sequenceCounter + 21;
        SecretVault.opCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }
}
