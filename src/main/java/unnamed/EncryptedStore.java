/*
 * Wraps a named, session-backed entry store whose entries are byte arrays addressed by byte-array
 * names. The constructor loads a FileHandle session through ModelLoader, and load then fetches
 * secret bytes from the registry's EventBroker, builds CipherParameters2 from them and the
 * caller's ByteSource2, and opens the session with them. The entry methods read, write, list and
 * remove through the session, while encrypt, verify, decrypt and getEntries hand the session to
 * KeyStoreOps. Most public methods first check the registry timer and throw ConfigException when
 * it has expired. Every public method also advances the static counters stateA and stateB, which
 * all instances share.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class EncryptedStore {

    /**
     * Source bytes for decodeText; each output byte after the first is derived from the previous
     * output byte and the next byte of this pool.
     */
    private static byte[] bytePool = null;
    private static int byteBase;
    // Rolling counters; several branches below depend on their parity.
    private static int stateA;
    private static int stateB;
    static {
        // Java runs static initializers in textual order, so the pool is set and the counters
        // reset to 0 and 1 before the second block below reads stateB.
        initByteSeed();
        stateA = 0;
        stateB = 1;
    }

    /**
     * Source characters that decodeLiteral copies slices out of, using the offset and length from
     * its seq argument.
     */
    private static char[] charPool;
    /**
     * Storage mode handed to ModelLoader.load by every instance's constructor.
     */
    protected static final StorageMode keyType;

    static {
        initCharPool();
        keyType = StorageMode.DEFAULT;
        // Worked trace: stateB is 1 here, so low is 1, mixed is (1 ^ 1) | 1 = 1 and next is ((1 |
        // 1) << 1) - (1 ^ 1) = 2; stateA becomes 2 and the parity check passes.
        int current = stateB;
        int low = current & 1;
        int mixed = -(-(current ^ 1 | low));
        int next = ((low | mixed) << 1) - (mixed ^ low);
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Cipher parameters built by initStore during load and passed to session.open; stays null
     * until load has run.
     */
    protected CipherParameters2 store = null;

    protected String name;
    protected FileHandle session;

    /**
     * Checks the registry timer first, then requires a non-empty name before storing it and
     * loading the session that every later call uses.
     */
    EncryptedStore(final String name) throws StorageCryptoException {
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        CipherUtil.requireAllNonEmpty(name);
        this.name = name;
        session = ModelLoader.load(keyType, name);
    }

    private static void initByteSeed() {
        bytePool = new byte[]{};
        byteBase = 48;
    }

    // Rebuilds a short string from the byte pool.
    private static String decodeText(int groupLen, byte base, int offset) {
        byte[] pool = bytePool;
        int groupIdx = offset * 4 + 4;
        int value = base * 4 + 103;
        int len = 10 - groupLen * 4;
        byte[] buf = new byte[len];
        int last = len - 1;
        int idx = 0;
        if (pool == null) {
            value = groupIdx + -value - 7;
            groupIdx++;
        }
        while (true) {
            buf[idx] = (byte) value;
            int nextIdx = idx + 1;
            if (idx == last) {
                // The hibyte form of the String constructor with 0 maps each byte to one char in
                // the range 0 to 255.
                return new String(buf, 0);
            }
            // Each next byte is the previous value minus the pool byte minus 7; a value of 103
            // followed by a pool byte of 2 gives 94.
            value = value + -pool[groupIdx] - 7;
            groupIdx++;
            idx = nextIdx;
        }
    }

    /**
     * Copies key material obtained from the registry's broker into a plain byte array and closes
     * the carrier on both the success and failure paths; load wipes the returned array.
     */
    private byte[] fetchBytes() throws KeyAccessException {
        int current = stateA;
        // (a & 17) + (a | 17) equals a + 17, so a stateA of 2 makes stateB 19.
        int sum = (current & 0x11) + (current | 0x11);
        stateB = sum % 128;
        int sumParity = sum % 2;
        // The cast throws ClassCastException if the registry's session object is not an
        // EventBroker.
        EventBroker broker = (EventBroker) Registry.getInstance().getSession();
        KeyMaterial carrier = null;
        byte[] snapshot;
        try {
            carrier = broker.acquire(decodeLiteral(false, "", new int[]{}).intern());
            snapshot = carrier.toByteArray();
        } catch (Throwable e) {
            // The carrier is closed only if acquire returned one. The caught throwable is rethrown
            // unchanged, which precise rethrow permits because the try block can throw only
            // KeyAccessException or unchecked types.
            if (carrier != null) {
                carrier.close();
                int failed = stateB;
                int failStep = (failed & ~0x53 | ~failed & 0x53) + ((failed & 0x53) << 1);
                stateA = failStep % 128;
                int failParity = failStep % 2;
            }
            throw e;
        }
        int after = stateB;
        // mixed is after + 78 and next is mixed - 1, so a stateB of 19 gives 96, which is even and
        // selects branch 4.
        int mixed = ((after | 0x4e) << 1) - (after ^ 0x4e);
        int next = ~mixed + ((mixed & ~0) << 1);
        stateA = next % 128;
        int branch = next % 2 != 0 ? 60 : 4;
        // The carrier is closed on the success path before the snapshot is returned.
        carrier.close();
        if (branch == 4) {
            int closed = stateA;
            // Both steps reduce to additions: step is closed + 105, and last below is latest + 59.
            int step = ((closed ^ 0x69 | closed & 0x69) << 1) - ~-(~closed & 0x69 | closed & ~0x69) - 1;
            stateB = step % 128;
            int stepParity = step % 2;
            int latest = stateB;
            int low = latest & ~0x3b | ~latest & 0x3b;
            int high = -(-((latest & 0x3b) << 1));
            int last = ((low | high) << 1) - (high ^ low);
            stateA = last % 128;
            int lastParity = last % 2;
            return snapshot;
        }
        throw null;
    }

    // Rebuilds a string from a slice of the char pool.
    private static String decodeLiteral(boolean variant, final String plain, final int[] seq) {
        try {
            byte[] keyVec = null;
            int current = stateA;
            int step = current + 99;
            stateB = step % 128;
            int stepParity = step % 2;
            if (plain != null) {
                current += 105;
                stateB = current % 128;
                int plainParity = current % 2;
                keyVec = plain.getBytes("");
            }
            int pos = 0;
            int st = seq[0];
            int len = seq[1];
            int ver = seq[2];
            int mod = seq[3];
            char[] keyPool = charPool;
            char[] keyset = new char[len];
            System.arraycopy(keyPool, st, keyset, 0, len);
            if (keyVec != null) {
                char[] chained = new char[len];
                char prev = '\0';
                // Each output char is twice the source char, plus 1 when the key byte is 1, minus
                // the previous output. Source chars 50 and 60 with key bytes 1 and 0 give 101,
                // then 120 - 101 = 19. The char cast wraps modulo 65536.
                for (int k = 0; k < len; k++) {
                    int round = stateB + 107;
                    stateA = round % 128;
                    int roundParity = round % 2;
                    if (keyVec[k] == 1) {
                        chained[k] = (char) ((keyset[k] << 1) + 1 - prev);
                    } else {
                        chained[k] = (char) ((keyset[k] << 1) - prev);
                    }
                    prev = chained[k];
                }
                keyset = chained;
            }
            // Rotates left by mod: with len 5 and mod 2, the order a b c d e becomes c d e a b.
            if (mod > 0) {
                char[] bag = new char[len];
                System.arraycopy(keyset, 0, bag, 0, len);
                int split = len - mod;
                System.arraycopy(bag, 0, keyset, split, mod);
                System.arraycopy(bag, mod, keyset, 0, split);
            }
            if (variant) {
                int reverseStep = stateA + 81;
                stateB = reverseStep % 128;
                int reverseParity = reverseStep % 2;
                char[] reversed = new char[len];
                int k = 0;
                while (k < len) {
                    int round = stateB + 11;
                    stateA = round % 128;
                    if (round % 2 != 0) {
                        reversed[k] = keyset[len % k % 0];
                        k += 116;
                        continue;
                    }
                    // Mirrors the slice, so position k takes the char at len - k - 1.
                    reversed[k] = keyset[len - k - 1];
                    k++;
                }
                keyset = reversed;
            }
            if (ver > 0) {
                int shiftStep = stateA + 99;
                stateB = shiftStep % 128;
                int shiftParity = shiftStep % 2;
                while (pos < len) {
                    int round = stateB + 49;
                    stateA = round % 128;
                    if (round % 2 != 0) {
                        keyset[pos] %= seq[5];
                        pos += 84;
                        continue;
                    }
                    // The compound assignment narrows back to char, so a subtraction below zero
                    // wraps around.
                    keyset[pos] -= seq[2];
                    pos++;
                }
            }
            String result = new String(keyset);
            int finalStep = stateB + 21;
            stateA = finalStep % 128;
            int finalParity = finalStep % 2;
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the parameters that load passes to session.open: the proxy bytes as the base, the
     * default secret parameters, the caller's source under one decoded key and null under another.
     */
    private void initStore(byte[] proxy, final ByteSource2 src) {
        int current = stateB;
        // (c & 12) + (c | 12) - 1 equals c + 11.
        int step = (current & 0xc) + (current | 0xc) - 1;
        stateA = step % 128;
        int stepParity = step % 2;
        this.store = CipherParameters2.of(proxy).withSecret(SecretParams.DEFAULT)
                .with(decodeLiteral(false, "", new int[]{}).intern(), src)
                .with(decodeLiteral(true, null, new int[]{}).intern(), null).build();
        int after = stateA;
        int common = after & 0x2b;
        int either = after ^ 0x2b | common;
        // next reduces to after + 43.
        int next = (common ^ either) + ((either & common) << 1);
        stateB = next % 128;
        if (next % 2 == 0) {
            int crash = 68 / 0;
        }
    }

    /**
     * Searches the list linearly with Arrays.equals, because byte arrays compare by identity under
     * equals; returns true at the first entry whose contents match.
     */
    private boolean containsEntry(final List<byte[]> list, final byte[] target) {
        int step = stateA + 42 - 1;
        stateB = step % 128;
        if (step % 2 != 0) {
            Iterator<byte[]> iterator = list.iterator();
            int current = stateB;
            int either = current | 0x75;
            // next reduces to current + 117.
            int next = (either << 1) - ~-(~(current & 0x75) & either) - 1;
            stateA = next % 128;
            int nextParity = next % 2;
            while (iterator.hasNext()) {
                int round = stateA + 72 - 1;
                stateB = round % 128;
                boolean found;
                if (round % 2 == 0) {
                    boolean equals = Arrays.equals(iterator.next(), target);
                    int crash = 75 / 0;
                    found = equals;
                } else {
                    found = Arrays.equals(iterator.next(), target);
                }
                if (found) {
                    int hit = stateB;
                    // hitStep is hit + 9.
                    int hitStep = (hit & 9) + (hit | 9);
                    stateA = hitStep % 128;
                    int hitParity = hitStep % 2;
                    return true;
                }
                int miss = stateA;
                int common = miss & 0x65;
                // missStep reduces to miss + 101.
                int missStep = ((miss ^ 0x65 | common) << 1) - ((miss | 0x65) & ~common);
                stateB = missStep % 128;
                int missParity = missStep % 2;
            }
            int done = stateA;
            int common = done & 0x11;
            int mixed = done ^ 0x11 | common;
            int last = (common ^ mixed) + ((mixed & common) << 1);
            stateB = last % 128;
            if (last % 2 != 0) {
                return false;
            }
            throw null;
        }
        list.iterator();
        throw null;
    }

    static void initCharPool() {
        charPool = new char[]{};
    }

    /**
     * Delegates to KeyStoreOps with the session; next is current + 77 and step is after + 69.
     */
    public byte[] encrypt(final byte[] data) throws StorageCryptoException {
        int current = stateA;
        int common = current & 0x4d;
        int next = common + (current ^ 0x4d | common);
        stateB = next % 128;
        int nextParity = next % 2;
        byte[] enc = KeyStoreOps.encrypt(session, data);
        int after = stateB;
        int step = ((after | 0x45) << 1) - (after ^ 0x45);
        stateA = step % 128;
        int stepParity = step % 2;
        return enc;
    }

    /**
     * Returns KeyStoreOps' verdict for data under the session; next is current + 115.
     */
    public boolean verify(final byte[] data) throws StorageCryptoException {
        int current = stateA;
        int common = current & 0x73;
        int next = common + (current ^ 0x73 | common);
        stateB = next % 128;
        int nextParity = next % 2;
        boolean ok = KeyStoreOps.verify(session, data);
        int after = stateB;
        int either = after | 5;
        int doubled = either << 1;
        int negated = -(~(after & 5) & either);
        // doubled + negated is 2 * (after | 5) - (after ^ 5), which equals after + 5.
        int step = ((doubled | negated) << 1) - (negated ^ doubled);
        stateA = step % 128;
        int stepParity = step % 2;
        return ok;
    }

    /**
     * Lists entries through KeyStoreOps using both the store name and the session.
     */
    public List<byte[]> getEntries() throws StorageCryptoException {
        int current = stateB;
        int doubled = (current ^ 3 | current & 3) << 1;
        int negated = -(~current & 3 | current & ~3);
        // next reduces to current + 3, so a stateB of 0 gives 3.
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        stateA = next % 128;
        if (next % 2 == 0) {
            List<byte[]> entries = KeyStoreOps.getEntries(name, session);
            int after = stateA;
            int common = after & 0x5b;
            int either = after ^ 0x5b | common;
            int step = ((common | either) << 1) - (either ^ common);
            stateB = step % 128;
            if (step % 2 == 0) {
                int crash = 59 / 0;
            }
            return entries;
        }
        KeyStoreOps.getEntries(name, session);
        throw null;
    }

    /**
     * Commits the session; step - 1 makes next equal to stateA + 21.
     */
    public void close() throws StorageCryptoException {
        int step = stateA + 22;
        int next = ~step + ((step & ~0) << 1);
        stateB = next % 128;
        int branch = next % 2 == 0 ? 70 : 2;
        try {
            session.commit();
            if (branch != 2) {
                int crash = 74 / 0;
            }
            int current = stateA;
            // committed is current + 19.
            int committed = (current & 0x13) + (current | 0x13);
            stateB = committed % 128;
            int committedParity = committed % 2;
        } catch (StorageCryptoException failed) {
            // a failed commit is reported to the caller
            throw failed;
        }
        int current = stateB;
        int last = ((current | 0x65) << 1) - (current ^ 0x65);
        stateA = last % 128;
        int lastParity = last % 2;
    }

    /**
     * Unlike encrypt, decryption also passes the store name; next is current + 73 and last is
     * stateA + 107.
     */
    public byte[] decrypt(final byte[] data) throws StorageCryptoException {
        int current = stateA;
        int flipped = current ^ 0x49;
        int next = ((current & 0x49 | flipped) << 1) - flipped;
        stateB = next % 128;
        int nextParity = next % 2;
        byte[] dec = KeyStoreOps.decrypt(name, session, data);
        int step = stateA + 108;
        int last = ~step + ((step & ~0) << 1);
        stateB = last % 128;
        int lastParity = last % 2;
        return dec;
    }

    /**
     * Removes the key directly, without the hasEntry lookup that removeEntry performs first.
     */
    public void remove(final byte[] key) throws StorageCryptoException {
        int current = stateA;
        // next is current + 125.
        int next = (current ^ 0x7d) + ((current & 0x7d) << 1);
        stateB = next % 128;
        boolean expired;
        if (next % 2 != 0) {
            expired = Registry.getTimer().isExpired();
        } else {
            expired = Registry.getTimer().isExpired();
            int crash = 85 / 0;
        }
        if (expired) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        CipherUtil.requireAllNonNull(key);
        session.remove(key);
        int after = stateA;
        // step is after + 7.
        int step = (after & 8) + (after | 8) - 0 - 1;
        stateB = step % 128;
        if (step % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Reports whether the session is open, after the timer check.
     */
    public boolean isValid() throws StorageCryptoException {
        int current = stateA;
        // next reduces to current + 93, and step below to after + 15.
        int next = (current & ~0x5d | ~current & 0x5d) - ~-(-((current & 0x5d) << 1)) - 1;
        stateB = next % 128;
        int nextParity = next % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        boolean open = session.isOpen();
        int after = stateB;
        int common = after & 0xf;
        int step = ((after | 0xf) & ~common) + (common << 1);
        stateA = step % 128;
        int stepParity = step % 2;
        return open;
    }

    /**
     * Reads the bytes stored at address and returns them wrapped in KeyMaterial.
     */
    public Content openStream(final byte[] address) throws StorageCryptoException {
        int step = stateB + 34 - 1;
        stateA = step % 128;
        int stepParity = step % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        CipherUtil.requireAllNonNull(address);
        byte[] buf = null;
        KeyMaterial km;
        try {
            buf = session.read(address);
            // An address with no stored bytes is reported as StorageCryptoException, not as a null
            // result.
            if (buf == null) {
                throw new StorageCryptoException(decodeLiteral(true, "", new int[]{}).intern());
            }
            km = new KeyMaterial(buf, false);
        } finally {
            // Runs on success and failure alike, after KeyMaterial has been constructed.
            CipherUtil.wipe(buf);
        }
        int last = stateB + 115;
        stateA = last % 128;
        int lastParity = last % 2;
        return km;
    }

    /**
     * Copies the session's key list into a set, then clears the list on both paths.
     */
    public Set<byte[]> getKeys() throws StorageCryptoException {
        int current = stateB;
        // next is current + 83.
        int next = ((current | 0x54) << 1) - (current ^ 0x54) - 1;
        stateA = next % 128;
        int nextParity = next % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        List<byte[]> keys = null;
        Set<byte[]> result;
        try {
            keys = session.listKeys();
            // Byte arrays hash by identity, so the set keeps every array listKeys returned, even
            // two with equal contents, and lookups need the same array instances; hasEntry
            // compares contents instead.
            result = new HashSet<>(keys);
        } catch (Throwable e) {
            if (keys != null) {
                keys.clear();
                int failStep = stateB + 34 - 1;
                stateA = failStep % 128;
                int failParity = failStep % 2;
            }
            throw e;
        }
        if (keys != null) {
            int after = stateA;
            int flipped = after ^ 0x37;
            int doubled = (after & 0x37 | flipped) << 1;
            int negated = -flipped;
            int step = ((doubled | negated) << 1) - (doubled ^ negated);
            stateB = step % 128;
            int branch = step % 2 == 0 ? 21 : 86;
            // Clearing the list after the copy leaves the set's references intact.
            keys.clear();
            if (branch == 21) {
                throw null;
            }
            int cleared = stateA + 8 - 1;
            stateB = cleared % 128;
            int clearedParity = cleared % 2;
        }
        int latest = stateA;
        int last = ((latest | 0x73) << 1) - (latest ^ 0x73);
        stateB = last % 128;
        int lastParity = last % 2;
        return result;
    }

    /**
     * Opens the store: fetches the secret, builds the parameters and opens the session, in that
     * order, because initStore sets the store field that session.open reads.
     */
    public void load(final ByteSource2 source)
            throws KeyAccessException, ParseException2, StorageCryptoException {
        try {
            int current = stateA;
            // next is current + 117.
            int next = (current ^ 0x75) + ((current & 0x75) << 1);
            stateB = next % 128;
            if (next % 2 == 0) {
                Registry.getTimer().isExpired();
                throw null;
            }
            if (Registry.getTimer().isExpired()) {
                throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern(), new Object[0]);
            }
            byte[] secret = null;
            try {
                secret = fetchBytes();
                initStore(secret, source);
                session.open(store);
            } catch (final StorageException2 e) {
                // The detail text comes from calling, by reflection, a no-argument method on the
                // exception whose name decodeText produces.
                int code = e.getErrorCode();
                String detail;
                try {
                    byte zero = (byte) 0;
                    detail = (String) StorageException2.class
                            .getMethod(decodeText(zero, zero, zero), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // Unwraps the cause, as from InvocationTargetException, so the invoked
                    // method's own failure propagates rather than the reflection wrapper.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                // The storage failure reaches callers as ParseException2, carrying its error code,
                // the original exception and the detail text.
                throw new ParseException2(code, e, detail);
            } finally {
                // The secret is wiped on every path, including when opening fails.
                CipherUtil.wipe(secret);
            }
            int after = stateB;
            int common = after & 0x27;
            int step = common + (after ^ 0x27 | common);
            int first = step % 128;
            stateA = first;
            int stepParity = step % 2;
            int sum = (first & 0x3e) + (first | 0x3e);
            int last = ~sum + ((sum & ~0) << 1);
            stateB = last % 128;
            int lastParity = last % 2;
        } catch (Throwable undeclared) {
            // Lets checked throwables that load does not declare, such as reflection errors, pass
            // unwrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resets the session after the timer check; next is current + 43.
     */
    public void reset() throws StorageCryptoException {
        int current = stateB;
        int next = ((current | 0x2b) << 1) - (current ^ 0x2b);
        stateA = next % 128;
        boolean expired;
        if (next % 2 == 0) {
            expired = Registry.getTimer().isExpired();
        } else {
            expired = Registry.getTimer().isExpired();
            int crash = 62 / 0;
        }
        if (expired) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        session.reset();
        int after = stateB;
        int common = after & 0x71;
        int step = common + (after ^ 0x71 | common);
        stateA = step % 128;
        int stepParity = step % 2;
    }

    /**
     * Removes name only when hasEntry finds matching contents, so an absent name is a no-op.
     * hasEntry repeats the timer and null checks.
     */
    public void removeEntry(final byte[] name) throws StorageCryptoException {
        int current = stateB;
        int next = (current & 0x4b) + (current | 0x4b);
        stateA = next % 128;
        int nextParity = next % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        CipherUtil.requireAllNonNull(name);
        if (hasEntry(name)) {
            int found = stateB;
            int step = ((found | 0x3e) << 1) - (found ^ 0x3e) - 1;
            stateA = step % 128;
            int stepParity = step % 2;
            session.remove(name);
            int removed = stateB + 85 - 1;
            // removedStep is removed - 1, so stateA becomes stateB + 83.
            int removedStep = (removed & ~0) + (removed | 0xffffffff);
            stateA = removedStep % 128;
            int removedParity = removedStep % 2;
        }
        int tail = stateB + 52;
        // last is tail - 1, so stateA becomes stateB + 51.
        int last = ((tail | 0xffffffff) << 1) - ~tail;
        stateA = last % 128;
        int lastParity = last % 2;
    }

    /**
     * Serializes storable and writes it under name. The buffer is wiped on both paths, and
     * storable is closed afterwards only when closing is true, even if the write failed.
     */
    public void storeEntry(final byte[] name, final Content storable, final boolean closing)
            throws StorageCryptoException {
        int current = stateA;
        int next = ((current | 0x55) << 1) - (current ^ 0x55);
        stateB = next % 128;
        int nextParity = next % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        CipherUtil.requireAllNonNull(name);
        CipherUtil.requireAllNonNull(storable);
        byte[] buf = null;
        try {
            buf = storable.toByteArray();
            session.write(name, buf);
        } catch (Throwable x) {
            // The buffer is wiped before storable is closed and the failure rethrown.
            CipherUtil.wipe(buf);
            if (closing) {
                storable.close();
                int failed = stateA;
                int common = failed & 0xf;
                int failStep = ((failed ^ 0xf | common) << 1) - ((failed | 0xf) & ~common);
                stateB = failStep % 128;
                int failParity = failStep % 2;
            }
            throw x;
        }
        CipherUtil.wipe(buf);
        if (closing) {
            int before = stateB;
            int common = before & 0x6d;
            // step reduces to before + 109, and closedStep below to closed + 41.
            int step = common - ~-(-(before ^ 0x6d | common)) - 1;
            stateA = step % 128;
            int stepParity = step % 2;
            storable.close();
            int closed = stateB;
            int closedCommon = closed & 0x29;
            int closedStep = closedCommon - ~(closed ^ 0x29 | closedCommon) - 1;
            stateA = closedStep % 128;
            int closedParity = closedStep % 2;
        }
        int latest = stateB;
        int common = latest & 0x15;
        int last = common - ~-(-(latest ^ 0x15 | common)) - 1;
        stateA = last % 128;
        int lastParity = last % 2;
    }

    /**
     * Reports the session's readiness; sum is after + 8 and last is sum - 1.
     */
    public boolean isReady() throws StorageCryptoException {
        int current = stateB;
        int next = (current & 0x2b) + (current | 0x2b);
        stateA = next % 128;
        int nextParity = next % 2;
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
        }
        boolean ready = session.isReady();
        int after = stateB;
        int sum = (after ^ 8) + ((after & 8) << 1);
        int last = ~sum + ((sum & ~0) << 1);
        stateA = last % 128;
        if (last % 2 != 0) {
            int crash = 90 / 0;
        }
        return ready;
    }

    /**
     * Answers by content rather than identity: it lists the session keys, searches them with
     * containsEntry, and clears the list on both paths. step - 1 makes next stateA + 15.
     */
    public boolean hasEntry(final byte[] name) throws StorageCryptoException {
        int step = stateA + 16;
        int next = ~step + ((step & ~0) << 1);
        stateB = next % 128;
        if (next % 2 != 0) {
            if (Registry.getTimer().isExpired()) {
                throw new ConfigException(decodeLiteral(true, "", new int[]{}).intern());
            }
            CipherUtil.requireAllNonNull(name);
            List<byte[]> keys = null;
            boolean hit;
            try {
                keys = session.listKeys();
                hit = containsEntry(keys, name);
            } catch (Throwable e) {
                if (keys != null) {
                    keys.clear();
                    int failed = stateA;
                    int common = failed & 0x2b;
                    int failStep = ((failed | 0x2b) & ~common) + (common << 1);
                    stateB = failStep % 128;
                    int failParity = failStep % 2;
                }
                throw e;
            }
            if (keys != null) {
                int before = stateA;
                // beforeStep is before + 55.
                int beforeStep = (before ^ 0x37) + ((before & 0x37) << 1);
                stateB = beforeStep % 128;
                int beforeParity = beforeStep % 2;
                keys.clear();
                int cleared = stateA;
                int clearedStep = (cleared ^ 0x4b) + ((cleared & 0x4b) << 1);
                stateB = clearedStep % 128;
                int clearedParity = clearedStep % 2;
            }
            int last = stateB + 22 - 1;
            stateA = last % 128;
            if (last % 2 != 0) {
                int crash = 59 / 0;
            }
            return hit;
        }
        Registry.getTimer().isExpired();
        throw null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
