/*
 * Manages one stored record of alias, token and payload, persisted through ConfigSource and backed
 * by a channel handle opened lazily from the alias. initialize and runTransaction push key
 * material over the channel, close the channel, record a lock's resource name as the new payload
 * and re-save the record with register. initialize requires that no payload exists yet, and
 * runTransaction requires one. Key material read from locks or generated here is wiped in finally
 * or catch blocks whatever the outcome. close disconnects any open handle and deletes the record
 * under the alias.
 */
package unnamed;

class TransactionHandle implements Event3 {
    // Call-sequence counters, updated on every method entry and exit
    private static int stateA = 0;
    private static int stateB = 1;
    private static int[] keyWords = {};
    private final ConfigSource configSource;
    private FileHandle handle;
    private final String token;
    private final String alias;
    private String payload;
    private final SecureChannel channel;

    /**
     * Loads an existing record: token and payload are read back by alias and nothing is saved.
     */
    TransactionHandle(String alias, ConfigSource configSource, SecureChannel secureChannel) {
        this.configSource = configSource;
        this.channel = secureChannel;
        this.alias = alias;
        this.token = configSource.readToken(alias);
        this.handle = null;
        this.payload = configSource.readPayload(alias);
    }

    /**
     * Creates a new record under a fresh alias with no payload and saves it at once.
     */
    TransactionHandle(ConfigSource configSource, SecureChannel secureChannel, String token) {
        this.configSource = configSource;
        this.channel = secureChannel;
        this.alias = configSource.newAlias();
        this.token = token;
        this.handle = null;
        this.payload = null;
        register();
    }

    private void register() {
        stateB = (stateA + 73) % 128;
        this.configSource.save(this.alias, this.token, this.payload);
        // Since -74 is ~73, the bit expression equals (stateA ^ 73) + 2*(stateA & 73), which is
        // stateA + 73, the same value as the line above.
        stateB = (((stateA & (-74)) | ((~stateA) & 73)) + ((stateA & 73) << 1)) % 128;
    }

    private static String decodeString(int[] encoded, int length) {
        stateA = (stateB + 67) % 128;
        char[] block = new char[4];
        // Each int carries two 16-bit chars, high half first, so the output holds twice as many
        // chars as ints; ints are read in pairs, so an even count is expected.
        char[] out = new char[encoded.length << 1];
        // Each call works on its own copy of keyWords.
        int[] key = keyWords.clone();
        for (int i = 0; (i < encoded.length ? (char) 0 : (char) 1) == 0; i += 2) {
            stateB = (stateA + 121) % 128;
            int first = encoded[i];
            block[0] = (char) (first >> 16);
            block[1] = (char) first;
            int next = i + 1;
            int second = encoded[next];
            block[2] = (char) (second >> 16);
            block[3] = (char) second;
            BlockCipher.transform(block, key, false);
            int offset = i << 1;
            out[offset] = block[0];
            out[offset + 1] = block[1];
            out[offset + 2] = block[2];
            out[offset + 3] = block[3];
        }
        // Only the first length chars are kept.
        return new String(out, 0, length);
    }

    private synchronized FileHandle getHandle() throws SecurityException {
        stateB = (stateA + 95) % 128;
        // Opens the handle on first use and reuses it afterwards; being synchronized, concurrent
        // callers open it only once.
        if (this.handle == null) {
            this.handle = this.channel.open(this.alias);
        }
        stateB = (stateA + 97) % 128;
        return this.handle;
    }

    synchronized void close() throws SecurityException {
        stateB = (stateA + 67) % 128;
        if (this.handle != null) {
            this.channel.disconnect(this.handle);
            stateA = (stateB + 25) % 128;
        }
        // The record under this alias is deleted even when no handle was ever opened.
        if (this.alias != null) {
            stateB = (stateA + 115) % 128;
            this.configSource.delete(this.alias);
        }
    }

    @Override // unnamed.Event3
    public String getToken() {
        stateB = (stateA + 121) % 128;
        String result = this.token;
        // 2*(stateB | 89) - (stateB ^ 89) equals stateB + 89, so this is (stateB + 89) % 128.
        stateA = (((stateB | 89) << 1) - (89 ^ stateB)) % 128;
        return result;
    }

    void bind(Content content) throws SecurityException {
        stateA = (stateB + 79) % 128;
        this.channel.send(getHandle(), content);
        stateB = (stateA + 125) % 128;
    }

    void runTransaction(LockHandle lockHandle, LockHandle lockHandle2) throws SecurityException {
        stateA = (stateB + 121) % 128;
        // Fails with code 3207 when no payload is recorded yet.
        if (this.payload == null) {
            throw new SecurityException(3207, decodeString(new int[0], 86).intern());
        }
        KeyMaterial keyMaterialReadData = lockHandle.readData();
        KeyMaterial keyMaterialReadData2 = lockHandle2.readData();
        try {
            this.channel.send(getHandle(), keyMaterialReadData);
            try {
                this.channel.sendPair(getHandle(), keyMaterialReadData, keyMaterialReadData2);
            } finally {
                this.channel.closeChannel(getHandle());
            }
            stateB = (stateA + 91) % 128;
            stateA = (stateB + 87) % 128;
            // The payload switches to the second lock's resource name only after both sends
            // succeed.
            this.payload = lockHandle2.getResourceName();
        } finally {
            // Both key materials are wiped on every path, including failures.
            keyMaterialReadData.wipe();
            keyMaterialReadData2.wipe();
        }
        stateA = (stateB + 75) % 128;
        stateB = (stateA + 83) % 128;
        // Persists the new payload.
        register();
        stateB = (stateA + 53) % 128;
    }

    void release() throws SecurityException {
        // (stateA & 35) + (stateA | 35) equals stateA + 35.
        stateB = ((stateA & 35) + (35 | stateA)) % 128;
        this.channel.closeChannel(getHandle());
    }

    KeyMaterial openStream() throws SecurityException {
        KeyMaterial keyMaterial;
        stateB = (stateA + 71) % 128;
        // Even stateB makes the char 31, so the else branch runs; odd stateB gives ']' and the
        // first branch runs. The branch only changes which decoded string becomes the
        // authentication bytes.
        if ((stateB % 2 == 0 ? (char) 31 : ']') != 31) {
            keyMaterial = this.channel.authenticate(getHandle(), decodeString(new int[0], 23).intern().getBytes());
        } else {
            keyMaterial = this.channel.authenticate(getHandle(), decodeString(new int[0], 1).intern().getBytes());
        }
        stateA = (stateB + 43) % 128;
        return keyMaterial;
    }

    void initialize(LockHandle lockHandle, byte[] bArr) throws SecurityException, CryptoException2 {
        stateA = (stateB + 63) % 128;
        KeyMaterial keyMaterialReadData = lockHandle.readData();
        try {
            // Fails with code 3203 if a payload already exists, so a record is initialized only
            // once.
            if (this.payload != null) {
                throw new SecurityException(3203, decodeString(new int[0], 85).intern());
            }
            this.channel.send(getHandle(), keyMaterialReadData);
            KeyMaterial keyMaterial = null;
            try {
                // Without caller-supplied bytes, 128 random bytes are generated; supplied bytes
                // shorter than 16 fail with code 3216.
                if (bArr == null) {
                    bArr = new RandomSource().nextBytes(128);
                    stateB = (stateA + 99) % 128;
                } else if (bArr.length < 16) {
                    throw new SecurityException(3216, decodeString(new int[0], 45).intern());
                }
                keyMaterial = new KeyMaterial(bArr, true);
                this.channel.sendWithKey(getHandle(), decodeString(new int[0], 23).intern().getBytes(), keyMaterial);
            } catch (Throwable th) {
                if (keyMaterial != null) {
                    keyMaterial.wipe();
                    stateA = (stateB + 93) % 128;
                }
                this.channel.closeChannel(getHandle());
                throw th;
            }
            stateA = (stateB + 95) % 128;
            keyMaterial.wipe();
            stateB = (stateA + 21) % 128;
            this.channel.closeChannel(getHandle());
            stateB = (stateA + 63) % 128;
            // The payload is recorded only after the key has been sent and the channel closed.
            this.payload = lockHandle.getResourceName();
        } finally {
            keyMaterialReadData.wipe();
        }
        stateB = (stateA + 107) % 128;
        stateB = (stateA + 111) % 128;
        register();
    }

    void process(LockHandle lockHandle) throws SecurityException, CryptoException2 {
        stateA = (stateB + 57) % 128;
        // Same as initialize with randomly generated key bytes.
        initialize(lockHandle, null);
        stateB = (stateA + 125) % 128;
    }

    public String getPayload() {
        stateA = (stateB + 31) % 128;
        String result = this.payload;
        stateA = (stateB + 93) % 128;
        return result;
    }

    boolean hasPayload() {
        stateA = (stateB + 75) % 128;
        boolean present;
        if (this.payload != null) {
            stateA = (stateB + 79) % 128;
            present = true;
        } else {
            stateB = (stateA + 101) % 128;
            present = false;
        }
        stateA = (stateB + 123) % 128;
        return present;
    }
}
