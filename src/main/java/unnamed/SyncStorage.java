/*
 * Provides one shared Storage2 object that opens named key-value stores as SecureSession objects
 * and moves older on-disk data into them first. openStore asks needsUpgrade whether the base file
 * or a suffixed file for the name exists, and if so runs upgradeStore. When the base file exists,
 * upgradeStore wraps it in a legacy session, uses writeAll and tryOpen to find a key that opens
 * it, moves its entries with copyEntries and deletes it. When only the suffixed file exists,
 * recoverEntries retries readEntries with the KeySource objects built by createByteSource.
 * storeExists and deleteStore inspect the same file handles, and the static counters opCount and
 * opIndex are rewritten on nearly every path, their parity choosing between branches.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Only getInstance creates an object, since the constructor is private; the only per-object state
 * is repository, and everything else is static.
 */
public class SyncStorage implements Storage2 {

    // Keys for decodeText.
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Byte table read by decodeString. initTables fills it from the static initializer, so it is
     * set before any method of the class can decode a name.
     */
    private static byte[] dataBytes = null;
    private static int dataState;
    // Rolling counters, updated throughout to steer the opaque branches.
    private static int opCount;
    /**
     * opIndex starts at 1 and opCount at 0. Nearly every method sets one of them from the other
     * plus a constant, reduced modulo 128, and then branches on the parity of the sum it computed.
     */
    private static int opIndex;
    /**
     * Set lazily by getInstance while the class lock is held; null until the first call.
     */
    private static SyncStorage instance;
    /**
     * Read only by upgradeStore when it chooses the legacy session for a base file; when it is
     * null, a DirectRepository for the store name is built instead.
     */
    private SecureSession repository;

    static {
        initTables();
        opCount = 0;
        opIndex = 1;
        initKeys();
        instance = null;
        int index = opIndex;
        // The bit expression equals index + 0x2b, because (a ^ b) + 2*(a & b) is always a + b.
        // With opIndex 1 this gives 44, so opCount starts at 44 and the parity is 0.
        int sum = (index & ~0x2b | ~index & 0x2b) + ((index & 0x2b) << 1);
        opCount = sum % 128;
        int parity = sum % 2;
    }

    /**
     * Private so that getInstance stays the only way to obtain the object.
     */
    private SyncStorage() {}

    /**
     * Builds a string of 10 - 3*shift characters from dataBytes. The first byte is offset*4 + 103,
     * and each later byte is the previous one minus table[index] minus 7, with index starting at
     * start*2 + 4 and rising by one per byte. Every caller in this class passes 0, 0, 0, which
     * gives 10 bytes and reads table indices 4 through 12. Callers pass the result to getMethod,
     * so it is used as the name of a no-argument method on an exception class. A shift above 3
     * makes the length negative, and the array creation then throws.
     */
    private static String decodeString(int shift, byte start, byte offset) {
        int length = 10 - shift * 3;
        byte[] table = dataBytes;
        int value = offset * 4 + 103;
        int index = start * 2 + 4;
        byte[] out = new byte[length];
        int pos;
        // With no table, the first byte is computed from the length and the start index instead,
        // and index moves one slot ahead.
        if (table == null) {
            value = length + -index - 7;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                // String(byte[], int) uses the int as the high byte of each char. With 0 there,
                // every char is the unsigned value of one byte, in the range 0 to 255.
                return new String(out, 0);
            }
            // The subtraction is done in int and may go negative, but the (byte) cast in the next
            // pass keeps only the low 8 bits.
            value = value + -table[index] - 7;
            index++;
            pos = next;
        }
    }

    /**
     * Returns a KeySource whose getKey builds a new ModelLoader2 from the captured source, flag
     * and mode on every call and returns the loaded bytes. Nothing is cached, so two getKey calls
     * do two loads with the same inputs. A ParseException2 from the load becomes a
     * StorageException2 that carries the same code together with a message and cause read by
     * reflection. recoverEntries asks for (false, 0) for its first open and then for (true, 2),
     * (true, 1), (false, 0), (true, 3) and (true, 4) for its retries.
     */
    static KeySource createByteSource(FingerprintSource source, boolean flag, int mode) {
        KeySource keySource = new KeySource() {
            private static byte[] cipherBytes = null;
            private static int keyOffset;
            private static int localCount;
            private static int localIndex;

            static {
                initCipher();
                localCount = 0;
                localIndex = 1;
            }

            private static void initCipher() {
                cipherBytes = new byte[]{};
                keyOffset = 1;
            }

            // Uses the same scheme as decodeString but with its own table. The length is 10 -
            // 2*start, the first byte is 103 - 3*shift, index starts at offset + 4 and is advanced
            // before each read, and 9 is subtracted per step. The first call in getKey passes
            // shift 0, start 0 and offset -1, so index starts at 3 and the first table read is at
            // index 4. A start of 5 or more gives a length of 0 or less, and the array creation or
            // the first write then fails.
            private static String decodeName(int shift, byte start, byte offset) {
                byte[] table = cipherBytes;
                int index = offset + 4;
                int length = 10 - start * 2;
                int value = 103 - shift * 3;
                byte[] out = new byte[length];
                int last = length - 1;
                int pos;
                if (table == null) {
                    pos = 0;
                    // Without a table, the first byte is index - last - 9.
                    value = index + -last - 9;
                } else {
                    pos = 0;
                }
                while (true) {
                    out[pos] = (byte) value;
                    // The loop stops after writing position last, so exactly length bytes are
                    // produced.
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    index++;
                    pos++;
                    value = value + -table[index] - 9;
                }
            }

            @Override
            public byte[] getKey() {
                try {
                    byte[] key;
                    try {
                        FingerprintSource fingerprint = source;
                        boolean useFlag = flag;
                        int keyMode = mode;
                        // The three captured values are copied into locals and then handed
                        // unchanged to the loader.
                        key = new ModelLoader2(fingerprint, useFlag, keyMode).load();
                    } catch (ParseException2 parseException) {
                        // The code is read directly from the exception. The message and the cause
                        // are fetched below by reflection, through names built by decodeName.
                        int code = parseException.getCode();
                        String message;
                        try {
                            Class type = ParseException2.class;
                            int offset = keyOffset;
                            byte shift = (byte) (offset - 1);
                            message = (String) type.getMethod(decodeName(shift, (byte) shift, (byte) -offset), null)
                                    .invoke(parseException, null);
                        } catch (Throwable failure) {
                            // Method.invoke wraps a failure of the invoked method in an exception
                            // whose cause is that failure. Throwing the cause passes the real
                            // exception up, and a failure that has no cause is thrown unchanged.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Throwable reason;
                        try {
                            Class<ParseException2> type = ParseException2.class;
                            int offset = keyOffset;
                            reason = (Throwable) type.getMethod(decodeName((byte) (offset - 1), (byte) offset,
                                            (byte) (cipherBytes[10] - 1)), null)
                                    .invoke(parseException, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        // Every ParseException2 from the load is replaced by a StorageException2
                        // with the same code, so callers of getKey see a single exception type for
                        // load failures.
                        throw new StorageException2(code, message, reason);
                    }
                    // Advances the local counters. localCount becomes (localIndex + 31) mod 128,
                    // and localIndex becomes (localCount + 109) mod 128. From the start value 1
                    // these are 32 and then 141 mod 128, which is 13. Neither value affects the
                    // returned key.
                    int index = localIndex;
                    int mixed = index & ~0x1f | ~index & 0x1f;
                    int carry = -(-((index & 0x1f) << 1));
                    int sum = (mixed & carry) + (carry | mixed);
                    int next = sum % 128;
                    localCount = next;
                    int parity = sum % 2;
                    int mixed2 = next & ~0x6d | ~next & 0x6d;
                    int carry2 = (next & 0x6d) << 1;
                    int sum2 = ((mixed2 | carry2) << 1) - (carry2 ^ mixed2);
                    localIndex = sum2 % 128;
                    int parity2 = sum2 % 2;
                    return key;
                } catch (Throwable thrown) {
                    // Checked throwables from the reflection calls leave through rethrowUnchecked,
                    // so getKey does not have to declare them.
                    throw rethrowUnchecked(thrown);
                }
            }

            // The cast to the type variable T is unchecked after erasure, so the throwable is
            // thrown exactly as it is, whether checked or not. The RuntimeException return type
            // exists only so that callers can write throw rethrowUnchecked(...) and the compiler
            // treats that path as ending.
            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        // Sets opCount to (opIndex + 1) mod 128. Here low is the lowest bit, so (index | 1) & ~low
        // equals index ^ 1, and -~x - 1 equals x. The sum is therefore (index ^ 1) + 2*(index &
        // 1), which is index + 1; for example, opIndex 44 gives 45.
        int index = opIndex;
        int low = index & 1;
        int sum = ((index | 1) & ~low) - ~(low << 1) - 1;
        opCount = sum % 128;
        int parity = sum % 2;
        return keySource;
    }

    /**
     * Opens a fresh Index2 at path with the given KeySource and hands every key that canRead
     * accepts to processEntry, which moves that entry into target. It then closes the index and
     * returns the keys the index still lists. Keys this key source cannot read stay behind, and
     * recoverEntries relies on that: an empty result means everything has moved, while a non-empty
     * one calls for the next key source. The key source has to be set before open, because open is
     * the first call that can need it.
     */
    private static List<byte[]> readEntries(String path, SecureSession target, FingerprintSource source,
                                            KeySource keySource)
            throws ProviderException, StorageCryptoException, StoreAccessException, ParseException2 {
        Index2 index = new Index2(path, source);
        index.setKeySource(keySource);
        index.open();
        new ArrayList<>();
        Iterator iterator = index.getKeys().iterator();
        int count = opCount;
        // Computes opCount + 0x4d. shifted is 2*(count | 0x4d) and negated is -(count ^ 0x4d), and
        // the last expression adds the two, so opCount 44 gives 121.
        int mixed = count ^ 0x4d;
        int shifted = (count & 0x4d | mixed) << 1;
        int negated = -mixed;
        int sum = ((shifted | negated) << 1) - (shifted ^ negated);
        opIndex = sum % 128;
        int parity = sum % 2;
        while (true) {
            // 81 and 56 only encode hasNext. 56 means the iterator is exhausted, and control then
            // drops to the code that reads the remaining keys and closes the index.
            int branch = iterator.hasNext() ? 81 : 56;
            int zero = 0;
            if (branch != 56) {
                // step is opCount + 117. It only moves opIndex and does not decide which key is
                // handled.
                int step = opCount + 118 - 1;
                opIndex = step % 128;
                int stepParity = step % 2;
                byte[] key = (byte[]) iterator.next();
                // 3 stands for a readable key, and only those entries go to processEntry. An
                // unreadable key is skipped and stays in the index for a later key source.
                if ((index.canRead(key) ? 3 : 72) != 72) {
                    int current = opIndex;
                    int low = current & 0x1f;
                    int high = (current ^ 0x1f | low) << 1;
                    int negHigh = -((current | 0x1f) & ~low);
                    // total is current + 0x1f. high is 2*(current | 0x1f), negHigh is -(current ^
                    // 0x1f), and the outer expression adds them.
                    int total = ((high | negHigh) << 1) - (negHigh ^ high);
                    opCount = total % 128;
                    int valid = total % 2 != 0 ? 0 : 1;
                    processEntry(index, target, key);
                    if (valid == 0) {
                        try {
                            int crash = 84 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    int updated = opCount;
                    int both = updated & 0x4f;
                    int either = (updated | 0x4f) & ~both;
                    int doubled = -(-(both << 1));
                    int result = (either & doubled) + (either | doubled);
                    opIndex = result % 128;
                    int resultParity = result % 2;
                }
                int next = opCount + 31 - 1;
                // (next & ~0) is next and (next | 0xffffffff) is -1, so adjusted is next - 1.
                // opIndex therefore becomes (opCount + 29) mod 128.
                int adjusted = (next & ~0) + (next | 0xffffffff);
                opIndex = adjusted % 128;
                int adjustedParity = adjusted % 2;
                continue;
            }
            // The keys are read before close, once every readable entry has been removed, so the
            // list holds exactly the entries this pass could not move.
            List list = index.getKeys();
            index.close();
            int step = opCount + 123;
            opIndex = step % 128;
            if ((step % 2 != 0 ? 1 : zero) == 1) {
                return list;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Sets the four char keys that decodeText passes to CharCipher.decode. The static initializer
     * calls it before any text is decoded.
     */
    static void initKeys() {
        keyD = '\u7cae';
        keyB = '\u0947';
        keyA = '\u268e';
        keyC = '\uf8d7';
    }

    @NonNull
    private void writeAll(SecureSession session) throws ParseException2 {
        // opIndex becomes opCount + 0x59. shifted is 2*(count | 0x59), negated is -(count ^ 0x59),
        // and (a ^ b) + 2*(a & b) adds the two.
        int count = opCount;
        int shifted = (count | 0x59) << 1;
        int negated = -(~count & 0x59 | count & ~0x59);
        int sum = (shifted ^ negated) + ((negated & shifted) << 1);
        opIndex = sum % 128;
        int parity = sum % 2;
        // tryOpen returns true when open or verify failed with a code or message that points to
        // the wrong key, so true here means the next key must be tried.
        if (tryOpen(session)) {
            session.setKeySource(new KeySource() {
                private static int localCount;
                private static int localIndex = 1;

                @Override
                public byte[] getKey() {
                    // localCount is never written in this class, so step is 97 on every call; only
                    // localIndex changes, and the key is unaffected.
                    int step = localCount + 98 - 1;
                    localIndex = step % 128;
                    if (step % 2 == 0) {}
                    // The derived key comes from the same session that is being tested, captured
                    // when the source was created.
                    return session.deriveKey(true, 2);
                }
            });
            int count2 = opCount;
            int low2 = count2 & 0x7d;
            // sum2 is opCount + 0x7d. The shifted term is 2*(count2 | 0x7d), and the subtracted
            // term is count2 ^ 0x7d.
            int sum2 = ((count2 ^ 0x7d | low2) << 1) - (~low2 & (count2 | 0x7d));
            opIndex = sum2 % 128;
            int parity2 = sum2 % 2;
            int low3 = count2 & 0x11;
            int mixed3 = -(-(count2 ^ 0x11 | low3));
            int sum3 = (low3 ^ mixed3) + ((mixed3 & low3) << 1);
            opIndex = sum3 % 128;
            int parity3 = sum3 % 2;
            // The second test runs with the mode-2 source installed. A true result moves on to the
            // mode-3 source.
            if (tryOpen(session)) {
                session.setKeySource(new KeySource() {
                    private static int localCount;
                    private static int localIndex = 1;

                    @Override
                    public byte[] getKey() {
                        int index = localIndex;
                        int low = index & 0x3d;
                        int high = (index ^ 0x3d | low) << 1;
                        int negHigh = -((index | 0x3d) & ~low);
                        int sum = ((high | negHigh) << 1) - (negHigh ^ high);
                        localCount = sum % 128;
                        SecureSession target;
                        int keyMode;
                        // localIndex is never assigned inside this class, so sum is always 1 +
                        // 0x3d = 62. Since 62 is even, the comparison picks 31, and mode 3 is
                        // used.
                        if ((sum % 2 != 0 ? 33 : 31) != 31) {
                            target = session;
                            keyMode = 4;
                        } else {
                            target = session;
                            keyMode = 3;
                        }
                        return target.deriveKey(true, keyMode);
                    }
                });
                int count4 = opCount;
                int low4 = count4 & 0x73;
                int mixed4 = -(-(count4 ^ 0x73 | low4));
                int sum4 = ((low4 | mixed4) << 1) - (mixed4 ^ low4);
                opIndex = sum4 % 128;
                int parity4 = sum4 % 2;
                // The third test checks the mode-3 source. A true result installs the mode-1
                // source.
                if (tryOpen(session)) {
                    session.setKeySource(new KeySource() {
                        private static int localCount;
                        private static int localIndex = 1;

                        @Override
                        public byte[] getKey() {
                            int index = localIndex;
                            // doubled is index + 0x58. (doubled | -1) is -1, so sum is doubled -
                            // 1, and localCount becomes (localIndex + 87) mod 128, which is 88
                            // from the start value 1.
                            int doubled = ((index | 0x58) << 1) - (index ^ 0x58);
                            int sum = ((doubled | 0xffffffff) << 1) - ~doubled;
                            localCount = sum % 128;
                            int parity = sum % 2;
                            byte[] key = session.deriveKey(true, 1);
                            int index2 = localIndex;
                            int sum2 = (index2 & 0x33) + (index2 | 0x33);
                            localCount = sum2 % 128;
                            int parity2 = sum2 % 2;
                            return key;
                        }
                    });
                    int index5 = opIndex;
                    // opCount becomes opIndex + 0x7d and opIndex becomes that plus 0x17. Both use
                    // (a ^ b) + 2*(a & b) = a + b.
                    int sum5 = (index5 ^ 0x7d) + ((index5 & 0x7d) << 1);
                    int next5 = sum5 % 128;
                    opCount = next5;
                    int parity5 = sum5 % 2;
                    int sum6 = (next5 ^ 0x17) + ((next5 & 0x17) << 1);
                    opIndex = sum6 % 128;
                    // The fourth test, followed by the mode-4 source, is made only when sum6 is
                    // odd.
                    if ((sum6 % 2 == 0 ? 0 : 1) != 0) {
                        if (tryOpen(session)) {
                            // The mode-4 source is installed after the mode-1 test fails and is
                            // not tested here. copyEntries is the next code to open the session
                            // with it.
                            session.setKeySource(new KeySource() {
                                private static int localCount;
                                private static int localIndex = 1;

                                @Override
                                public byte[] getKey() {
                                    int count = localCount;
                                    int mixed = count & ~0x37 | ~count & 0x37;
                                    int carry = (count & 0x37) << 1;
                                    int sum = (mixed & carry) + (carry | mixed);
                                    localIndex = sum % 128;
                                    int parity = sum % 2;
                                    byte[] key = session.deriveKey(true, 4);
                                    int count2 = localCount;
                                    int low = count2 & 7;
                                    int sum2 = low + (count2 ^ 7 | low);
                                    localIndex = sum2 % 128;
                                    int parity2 = sum2 % 2;
                                    return key;
                                }
                            });
                            int index7 = opIndex;
                            int sum7 = (index7 & ~0x71 | ~index7 & 0x71) + ((index7 & 0x71) << 1);
                            int next7 = sum7 % 128;
                            opCount = next7;
                            int parity7 = sum7 % 2;
                            int mixed8 = next7 ^ 0x71;
                            int sum8 = ((next7 & 0x71 | mixed8) << 1) - ~-mixed8 - 1;
                            opIndex = sum8 % 128;
                            int parity8 = sum8 % 2;
                            return;
                        }
                        int count9 = opCount;
                        int sum9 = (count9 ^ 0x57) + ((count9 & 0x57) << 1);
                        opIndex = sum9 % 128;
                        int parity9 = sum9 % 2;
                        // Reached when the mode-1 source worked. That source stays on the session.
                        return;
                    }
                    tryOpen(session);
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int step = opIndex + 122;
                int adjusted = ((step | 0xffffffff) << 1) - ~step;
                opCount = adjusted % 128;
                int adjustedParity = adjusted % 2;
                // The mode-3 source worked, so it is left installed.
                return;
            }
            int index10 = opIndex;
            int low10 = index10 & 0x39;
            int mixed10 = index10 ^ 0x39 | low10;
            int sum10 = ((low10 | mixed10) << 1) - (mixed10 ^ low10);
            opCount = sum10 % 128;
            int parity10 = sum10 % 2;
            // The mode-2 source worked, so it is left installed.
            return;
        }
        int count11 = opCount;
        // The key already on the session worked, so no source is replaced.
        int sum11 = (count11 ^ 0x23) + ((count11 & 0x23) << 1);
        opIndex = sum11 % 128;
        if ((sum11 % 2 == 0 ? 36 : 54) != 36) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The lazy singleton is guarded by the class lock, so concurrent first calls still build only
     * one instance. The counter steps are opIndex + 95 and then opCount + 43.
     */
    public static synchronized SyncStorage getInstance() {
        int step = opIndex + 95;
        opCount = step % 128;
        int parity = step % 2;
        if (instance == null) {
            instance = new SyncStorage();
        }
        SyncStorage current = instance;
        int step2 = opCount + 43;
        opIndex = step2 % 128;
        int parity2 = step2 % 2;
        return current;
    }

    /**
     * Moves one entry from index to target. The listed key is turned into the entry key with
     * decodeKey, the content is read, and it is written to target only when target does not yet
     * hold that key. The entry is then removed from index whether or not it was written, so an
     * entry already in target always wins over the index copy. The main path runs when opIndex +
     * 11 is even.
     */
    private static void processEntry(Index2 index, SecureSession target, byte[] key)
            throws ProviderException, StorageCryptoException {
        int step = opIndex + 12 - 1;
        opCount = step % 128;
        int valid = step % 2 != 0 ? 1 : 0;
        byte[] decoded = index.decodeKey(key);
        if (valid == 0) {
            Content content = index.get(decoded);
            if ((!target.contains(decoded) ? 1 : 0) == 1) {
                int current = opIndex;
                int low = current & 0x61;
                int high = current | 0x61;
                // sum is opIndex + 0x61, since (a & b) + (a | b) = a + b. An even sum gives
                // put(..., true), and an odd sum gives put(..., false).
                int sum = (low & high) + (high | low);
                opCount = sum % 128;
                if ((sum % 2 != 0 ? 38 : 10) != 38) {
                    target.put(decoded, content, true);
                } else {
                    target.put(decoded, content, false);
                }
            }
            // Removal comes after the put, so an entry leaves the index only once target holds a
            // copy or already had one.
            index.removeEntry(decoded);
            int current = opIndex;
            int sum = (current & 0x4a) + (current | 0x4a);
            // ~sum + 2*sum equals sum - 1, and sum is opIndex + 0x4a. opCount therefore becomes
            // (opIndex + 73) mod 128.
            int adjusted = ~sum + ((sum & ~0) << 1);
            opCount = adjusted % 128;
            int parity = adjusted % 2;
            return;
        }
        index.get(decoded);
        target.contains(decoded);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reports whether the session needs a different key. It opens the session and verifies its key
     * manager, and returns true only when a StorageCryptoException has code 3237 or 3238, or has
     * another code but a message equal to a decoded text. A successful verify, any other crypto
     * failure, or a StoreAccessException, ProviderException or ParseException2 gives false. The
     * session is closed before every exit; on the rekey path a close failure is ignored, and on
     * the other paths it also ends in false. Any other throwable closes the session and is
     * rethrown unchecked.
     */
    private boolean tryOpen(SecureSession session) {
        try {
            int index = opIndex;
            int low = index & 0x7b;
            int rest = (index | 0x7b) & ~low;
            int doubled = low << 1;
            int sum = (rest ^ doubled) + ((rest & doubled) << 1);
            // opCount becomes opIndex + 0x7b. rest is index ^ 0x7b, doubled is 2*(index & 0x7b),
            // and the last expression adds them.
            opCount = sum % 128;
            int parity = sum % 2;
            needsRekey: {
                usable: {
                    closeFailed: {
                        Throwable failure;
                        unexpected: {
                            int total;
                            StorageCryptoException cryptoException;
                            Exception closeError;
                            otherCode: {
                                verified: {
                                    try {
                                        try {
                                            session.open();
                                            session.getKeyManager().verify();
                                            // A clean open and verify leaves through the verified
                                            // label. The session is then closed and false is
                                            // returned, meaning the current key works.
                                            break verified;
                                        } catch (StorageCryptoException caught) {
                                            cryptoException = caught;
                                            // Codes 3237 and 3238 go straight to needsRekey. Any
                                            // other crypto code is judged by its message in the
                                            // otherCode block.
                                            if (3237 != cryptoException.getCode()
                                                    && (3238 != cryptoException.getCode() ? 61 : 16) == 61) {
                                                break otherCode;
                                            }
                                            break needsRekey;
                                        } catch (StoreAccessException | ProviderException | ParseException2 handled) {
                                            // These coded failures drop through to the close below
                                            // and yield false, because a different key would not
                                            // change them.
                                            CodedException error = handled;
                                        }
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break unexpected;
                                    }
                                    try {
                                        session.close();
                                        break usable;
                                    } catch (Exception caught) {
                                        closeError = caught;
                                        break closeFailed;
                                    }
                                }
                                try {
                                    session.close();
                                } catch (Exception caught) {
                                    closeError = caught;
                                    break closeFailed;
                                }
                                int current = opIndex;
                                total = ((current | 0x3b) << 1) - (current ^ 0x3b);
                                opCount = total % 128;
                                int totalParity = total % 2;
                                break usable;
                            }
                            int current = opIndex;
                            int low2 = current & 0x71;
                            int mixed2 = current ^ 0x71 | low2;
                            // sum2 is opIndex + 0x71, and its parity chooses between the two
                            // message comparisons below.
                            int sum2 = (low2 ^ mixed2) + ((mixed2 & low2) << 1);
                            opCount = sum2 % 128;
                            int branch = sum2 % 2 != 0 ? 59 : 20;
                            try {
                                if (branch != 59) {
                                    String expected = decodeText("")
                                            .intern();
                                    byte shift = (byte) 0;
                                    byte start = (byte) shift;
                                    byte offset = (byte) start;
                                    Object message;
                                    try {
                                        // The message is read through a no-argument method whose
                                        // name decodeString builds. It is compared with the
                                        // interned decoded text, and equal text counts as a rekey
                                        // case.
                                        message = StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                                .invoke(cryptoException, null);
                                    } catch (Throwable reflectFailure) {
                                        Throwable cause = reflectFailure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw reflectFailure;
                                    }
                                    if ((expected.equals(message) ? 3 : 82) != 82) {
                                        break needsRekey;
                                    }
                                } else {
                                    String expected = decodeText("")
                                            .intern();
                                    byte shift = (byte) 0;
                                    byte start = (byte) shift;
                                    byte offset = (byte) start;
                                    Object message;
                                    try {
                                        message = StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                                .invoke(cryptoException, null);
                                    } catch (Throwable reflectFailure) {
                                        Throwable cause = reflectFailure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw reflectFailure;
                                    }
                                    boolean equals = expected.equals(message);
                                    int crash = 41 / 0;
                                    if ((equals ? 0 : 1) == 0) {
                                        break needsRekey;
                                    }
                                }
                            } catch (Throwable caught) {
                                // A failure while reading the message is handled like any other
                                // unexpected throwable: the session is closed and the failure is
                                // rethrown.
                                failure = caught;
                                break unexpected;
                            }
                            try {
                                session.close();
                            } catch (Exception caught) {
                                closeError = caught;
                                break closeFailed;
                            }
                            int count = opCount;
                            int low3 = count & 0x27;
                            int shifted3 = (count ^ 0x27 | low3) << 1;
                            int negated3 = -((count | 0x27) & ~low3);
                            // total is opCount + 0x27, computed as 2*(count | 0x27) - (count ^
                            // 0x27).
                            total = (shifted3 ^ negated3) + ((negated3 & shifted3) << 1);
                            opIndex = total % 128;
                            int totalParity = total % 2;
                            break usable;
                        }
                        // Close errors are ignored here so that the original failure is the one
                        // that propagates.
                        try {
                            session.close();
                        } catch (Exception ignored) {}
                        throw failure;
                    }
                }
                int count = opCount;
                int total = (count ^ 0x45) + ((count & 0x45) << 1);
                opIndex = total % 128;
                if ((total % 2 == 0 ? 37 : 24) != 24) {
                    try {
                        int crash = 30 / 0;
                        return false;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // false means the session opened and verified, or failed for a reason that another
                // key would not cure.
                return false;
            }
            finalClose: {
                try {
                    // The rekey path also closes the session. A close failure skips the counter
                    // step but still leads to true.
                    session.close();
                } catch (Exception ignored) {
                    break finalClose;
                }
                int count = opCount;
                int total = (count & 0x7b) + (count | 0x7b);
                opIndex = total % 128;
                int totalParity = total % 2;
            }
            int current = opIndex;
            int low4 = current & 0x2f;
            int total = ((current ^ 0x2f | low4) << 1) - ~-((current | 0x2f) & ~low4) - 1;
            opCount = total % 128;
            int totalParity = total % 2;
            // true tells writeAll to install the next key source and test again.
            return true;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sets the decodeString table and dataState. The static initializer calls it first.
     */
    private static void initTables() {
        dataBytes = new byte[]{};
        dataState = 53;
    }

    // Decodes text pairwise with the four cipher keys; the first decoded char holds the length.
    private static String decodeText(String text) {
        Object source = text;
        // A null text is not converted. source stays null, the cast gives a null array, and
        // chars.length then throws NullPointerException.
        if ((text != null ? 1 : 0) != 0) {
            int step = opIndex + 39;
            opCount = step % 128;
            int parity = step % 2;
            source = text.toCharArray();
        }
        char[] chars = (char[]) source;
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        int step = opIndex + 31;
        opCount = step % 128;
        int parity = step % 2;
        // 70 and 29 encode pos < chars.length. pos steps by 2 because the cipher works on pairs of
        // chars.
        for (int pos = 0; (pos < chars.length ? 70 : 29) != 29; pos += 2) {
            int loopStep = opIndex + 3;
            opCount = loopStep % 128;
            int loopParity = loopStep % 2;
            pair[0] = chars[pos];
            int nextPos = pos + 1;
            pair[1] = chars[nextPos];
            // pair is read back right after the call, so this code relies on decode updating both
            // chars in place. The same two-char array is reused for every step.
            CharCipher.decode(pair, keyA, keyB, keyC, keyD);
            decoded[pos] = pair[0];
            decoded[nextPos] = pair[1];
        }
        // decoded[0] is the number of chars that follow. For example, decoded chars {3, 'a', 'b',
        // 'c', 'x', ...} give the string "abc", and the rest is dropped.
        char length = decoded[0];
        return new String(decoded, 1, length);
    }

    /**
     * Opens both sessions and walks every key of source. A key is copied with put(..., true) only
     * when target lacks it, and every visited key is then removed from source, even when target
     * already had it. Both sessions are closed afterwards. Existing target entries are never
     * overwritten, and an empty source still goes through the open and close steps. The copy path
     * runs when opCount + 0x3d is odd.
     */
    private void copyEntries(SecureSession source, SecureSession target)
            throws StoreAccessException, ParseException2, ProviderException {
        int count = opCount;
        int sum = (count ^ 0x3d) + ((count & 0x3d) << 1);
        opIndex = sum % 128;
        int valid = sum % 2 == 0 ? 1 : 0;
        source.open();
        target.open();
        if (valid == 0) {
            // The key set is read after open, so it reflects the stored data rather than an
            // unopened session.
            Set keys = source.keySet();
            if (!keys.isEmpty()) {
                Iterator iterator = keys.iterator();
                int step = opIndex + 121;
                opCount = step % 128;
                int stepParity = step % 2;
                // 0 means hasNext is true.
                while ((iterator.hasNext() ? 0 : 1) == 0) {
                    int current = opCount;
                    int low = current & 0x65;
                    int mixed = -(-(current ^ 0x65 | low));
                    int total = (low ^ mixed) + ((mixed & low) << 1);
                    opIndex = total % 128;
                    int totalParity = total % 2;
                    int marker = 50;
                    // totalParity comes from opCount + 0x65. opCount is not written inside the
                    // loop, so every pass takes the same branch.
                    if ((totalParity == 0 ? 50 : 33) != 50) {
                        byte[] key = (byte[]) iterator.next();
                        if (!target.contains(key)) {
                            marker = 31;
                        }
                        if (marker == 31) {
                            target.put(key, source.get(key), true);
                            int updated = opCount;
                            int mixed2 = updated & ~0x4d | ~updated & 0x4d;
                            int carry2 = -(-((updated & 0x4d) << 1));
                            int total2 = ((mixed2 | carry2) << 1) - (carry2 ^ mixed2);
                            opIndex = total2 % 128;
                            int parity2 = total2 % 2;
                        }
                        // Removal follows the put, so an entry leaves source only after target
                        // holds it.
                        source.remove(key);
                        int updated = opCount;
                        int mixed3 = updated & ~0x1d | ~updated & 0x1d;
                        int carry3 = (updated & 0x1d) << 1;
                        int total3 = (mixed3 ^ carry3) + ((carry3 & mixed3) << 1);
                        opIndex = total3 % 128;
                        int parity3 = total3 % 2;
                        continue;
                    }
                    target.contains((byte[]) iterator.next());
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            } else {
                int current = opCount;
                int mixed = current & ~0xd | ~current & 0xd;
                int carry = -(-((current & 0xd) << 1));
                // Empty source: total is opCount + 0xd. Nothing is copied, but both sessions are
                // still closed below.
                int total = (mixed ^ carry) + ((carry & mixed) << 1);
                opIndex = total % 128;
                int totalParity = total % 2;
            }
            // Closes both sessions once every key has been handled, in the same order they were
            // opened.
            source.close();
            target.close();
            int step = opCount + 104 - 1;
            opIndex = step % 128;
            int stepParity = step % 2;
            return;
        }
        source.keySet().isEmpty();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Checks both arguments, upgrades any older files for the name first, and then returns a new
     * SecureSession for the name plus a decoded suffix. The upgrade runs before the session is
     * built, so the session is built only after migrated data has reached the suffixed store. No
     * open call is made here.
     */
    @Override
    public KeyValueStore openStore(String name, FingerprintSource source) throws ProviderException {
        // +3 -1 -1 reduces to +1, so opIndex becomes opCount + 1.
        int step = opCount + 3 - 1 - 1;
        opIndex = step % 128;
        int parity = step % 2;
        Checks.checkNotNull(name, source);
        // 0 encodes true. upgradeStore runs only when needsUpgrade finds the suffixed file or the
        // base file.
        if ((needsUpgrade(name) ? 0 : 1) != 1) {
            int count = opCount;
            int low = count & 0x75;
            int rest = (count | 0x75) & ~low;
            int doubled = -(-(low << 1));
            // sum is opCount + 0x75. rest is count ^ 0x75, doubled is 2*(count & 0x75), and the
            // last expression adds them.
            int sum = (rest & doubled) + (rest | doubled);
            opIndex = sum % 128;
            int valid = sum % 2 == 0 ? 0 : 1;
            upgradeStore(name, source);
            if (valid != 1) {
                try {
                    int crash = 47 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        SecureSession store = new SecureSession(name + decodeText("").intern(),
                source);
        int index = opIndex;
        int mixed = index ^ 0x37;
        int carry = -(-((index & 0x37) << 1));
        int total = ((mixed | carry) << 1) - (carry ^ mixed);
        opCount = total % 128;
        int totalParity = total % 2;
        return store;
    }

    @Override
    public void deleteStore(String name) throws ProviderException {
        try {
            // Checks.checkNotEmpty runs before any file is looked up or touched.
            Checks.checkNotEmpty(name);
            done: {
                int sum;
                counted: {
                    deleted: {
                        StorageCryptoException cryptoException;
                        failed: {
                            FileHandle firstFile;
                            firstExists: {
                                FileHandle secondFile;
                                secondExists: {
                                    FileHandle baseFile;
                                    int baseExists;
                                    try {
                                        StorageMode mode = StorageMode.DEFAULT;
                                        // firstFile and secondFile are each the name plus a
                                        // decoded suffix, and baseFile is the bare name. All three
                                        // use StorageMode.DEFAULT.
                                        firstFile = ModelLoader.getFile(mode,
                                                name
                                                + decodeText("")
                                                .intern());
                                        secondFile = ModelLoader.getFile(mode,
                                                name
                                                + decodeText("")
                                                .intern());
                                        baseFile = ModelLoader.getFile(mode, name);
                                        // 7 encodes an existing firstFile, which takes priority
                                        // over the other two.
                                        if ((firstFile.exists() ? 7 : 37) == 7) {
                                            break firstExists;
                                        }
                                        if ((secondFile.exists() ? 0 : 1) != 1) {
                                            break secondExists;
                                        }
                                        baseExists = baseFile.exists() ? 1 : 0;
                                    } catch (StorageCryptoException caught) {
                                        cryptoException = caught;
                                        break failed;
                                    }
                                    // When none of the three files is present, the method leaves
                                    // through done without deleting anything.
                                    if (baseExists != 1) {
                                        break done;
                                    }
                                    int count = opCount;
                                    int shifted = (count ^ 0x55 | count & 0x55) << 1;
                                    int negated = -(~count & 0x55 | count & ~0x55);
                                    // total is opCount + 0x55, computed as 2*(count | 0x55) -
                                    // (count ^ 0x55).
                                    int total = (shifted & negated) + (negated | shifted);
                                    opIndex = total % 128;
                                    int parity = total % 2;
                                    try {
                                        baseFile.delete();
                                    } catch (StorageCryptoException caught) {
                                        cryptoException = caught;
                                        break failed;
                                    }
                                    int count2 = opCount;
                                    int low = count2 & 0x55;
                                    int rest = (count2 | 0x55) & ~low;
                                    int doubled = -(-(low << 1));
                                    sum = ((rest | doubled) << 1) - (rest ^ doubled);
                                    break deleted;
                                }
                                int count = opCount;
                                int low = count & 0x3f;
                                int total = low - ~-(-(count ^ 0x3f | low)) - 1;
                                opIndex = total % 128;
                                int parity = total % 2;
                                try {
                                    secondFile.delete();
                                } catch (StorageCryptoException caught) {
                                    cryptoException = caught;
                                    break failed;
                                }
                                int index = opIndex;
                                int mixed = index & ~0x7b | ~index & 0x7b;
                                int carry = (index & 0x7b) << 1;
                                // sum is opIndex + 0x7b. Its remainder becomes opCount, and
                                // control skips the later opIndex step.
                                sum = ((mixed | carry) << 1) - (carry ^ mixed);
                                opCount = sum % 128;
                                break counted;
                            }
                            int index = opIndex;
                            int total = ((index | 0x3d) << 1) - (index ^ 0x3d);
                            opCount = total % 128;
                            int parity = total % 2;
                            try {
                                firstFile.delete();
                            } catch (StorageCryptoException caught) {
                                cryptoException = caught;
                                break failed;
                            }
                            int count = opCount;
                            int shifted = (count | 0x55) << 1;
                            int negated = -(count ^ 0x55);
                            sum = (shifted ^ negated) + ((negated & shifted) << 1);
                            break deleted;
                        }
                        // Codes 3237 and 3238 are kept. Any other code becomes 3217, and the
                        // message is carried over in every case.
                        if (3237 != cryptoException.getCode()) {
                            if (3238 == cryptoException.getCode()) {
                                byte shift = (byte) 0;
                                byte start = (byte) shift;
                                byte offset = (byte) start;
                                String message;
                                try {
                                    message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                            .invoke(cryptoException, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                throw new ProviderException(3238, message);
                            }
                            byte shift = (byte) 0;
                            byte start = (byte) shift;
                            byte offset = (byte) start;
                            String message;
                            try {
                                message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                        .invoke(cryptoException, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            throw new ProviderException(3217, message);
                        }
                        byte shift = (byte) 0;
                        byte start = (byte) shift;
                        byte offset = (byte) start;
                        String message;
                        try {
                            message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                    .invoke(cryptoException, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        throw new ProviderException(3237, message);
                    }
                    opIndex = sum % 128;
                }
                int parity = sum % 2;
            }
            int step = opCount + 86 - 1;
            int next = opIndex = step % 128;
            int parity = step % 2;
            int step2 = next + 103;
            opCount = step2 % 128;
            if ((step2 % 2 != 0 ? 42 : 57) != 42) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public boolean storeExists(String name) throws ProviderException {
        try {
            String[] names = new String[1];
            int zero = 0;
            names[0] = name;
            // checkNotEmpty receives a one-element array that holds name.
            Checks.checkNotEmpty(names);
            StorageCryptoException cryptoException;
            failed: {
                FileHandle secondFile;
                FileHandle baseFile;
                int firstState;
                try {
                    StorageMode mode = StorageMode.DEFAULT;
                    FileHandle firstFile = ModelLoader.getFile(mode,
                            name + decodeText("").intern());
                    secondFile = ModelLoader.getFile(mode,
                            name + decodeText("").intern());
                    baseFile = ModelLoader.getFile(mode, name);
                    // 52 means firstFile is missing, so secondFile is checked next. 58 goes
                    // straight to true.
                    firstState = !firstFile.exists() ? 52 : 58;
                } catch (StorageCryptoException caught) {
                    cryptoException = caught;
                    break failed;
                }
                boolean exists;
                checked: {
                    if (firstState != 58) {
                        int index = opIndex;
                        int sum = ((index ^ 0x1f | index & 0x1f) << 1) - (~index & 0x1f | index & ~0x1f);
                        opCount = sum % 128;
                        int parity = sum % 2;
                        int secondState;
                        try {
                            // 53 means secondFile is missing as well, which leaves baseFile to
                            // decide.
                            secondState = !secondFile.exists() ? 53 : 46;
                        } catch (StorageCryptoException caught) {
                            cryptoException = caught;
                            break failed;
                        }
                        if (secondState == 53) {
                            int index2 = opIndex;
                            int shifted = (index2 ^ 0xb | index2 & 0xb) << 1;
                            int negated = -(~index2 & 0xb | index2 & ~0xb);
                            int sum2 = ((shifted | negated) << 1) - (negated ^ shifted);
                            opCount = sum2 % 128;
                            int parity2 = sum2 % 2;
                            int baseState;
                            try {
                                baseState = baseFile.exists() ? 1 : 0;
                            } catch (StorageCryptoException caught) {
                                cryptoException = caught;
                                break failed;
                            }
                            if (baseState == 0) {
                                int index3 = opIndex;
                                int either = index3 | 0x25;
                                int doubled = either << 1;
                                int negated3 = -(~(index3 & 0x25) & either);
                                int sum3 = (doubled & negated3) + (negated3 | doubled);
                                opCount = sum3 % 128;
                                int parity3 = sum3 % 2;
                                // Reached only after all three checks found no file.
                                exists = false;
                                break checked;
                            }
                        }
                    }
                    int count = opCount;
                    // sum is opCount + 0x2e - 1, that is, opCount + 45.
                    int sum = (count ^ 0x2e) + ((count & 0x2e) << 1) - 1;
                    opIndex = sum % 128;
                    int parity = sum % 2;
                    exists = true;
                }
                int count = opCount;
                int mixed = count & ~0xf | ~count & 0xf;
                int carry = -(-((count & 0xf) << 1));
                int sum = (mixed & carry) + (carry | mixed);
                opIndex = sum % 128;
                if ((sum % 2 == 0 ? 87 : zero) == 0) {
                    return exists;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The same mapping as deleteStore: 3237 and 3238 pass through, and every other code
            // becomes 3217.
            if (3237 != cryptoException.getCode()) {
                if (3238 == cryptoException.getCode()) {
                    byte shift = (byte) 0;
                    byte start = (byte) shift;
                    byte offset = (byte) start;
                    String message;
                    try {
                        message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                .invoke(cryptoException, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    throw new ProviderException(3238, message);
                }
                byte shift = (byte) 0;
                byte start = (byte) shift;
                byte offset = (byte) start;
                String message;
                try {
                    message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                            .invoke(cryptoException, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                throw new ProviderException(3217, message);
            }
            byte shift = (byte) 0;
            byte start = (byte) shift;
            byte offset = (byte) start;
            String message;
            try {
                message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                        .invoke(cryptoException, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            throw new ProviderException(3237, message);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public KeyValueStore openDefaultStore(String name) throws ProviderException {
        int current = opIndex;
        // ((current | 0x18) << 1) - (current ^ 0x18) is current + 0x18, so step is opIndex + 23.
        int step = ((current | 0x18) << 1) - (current ^ 0x18) + 0 - 1;
        opCount = step % 128;
        int parity = step % 2;
        KeyValueStore store = openStore(name, FingerprintSource.DEFAULT);
        // opIndex here is the value openStore left behind, so this step depends on the path that
        // openStore took.
        int step2 = opIndex + 22 - 1;
        opCount = step2 % 128;
        int parity2 = step2 % 2;
        return store;
    }

    /**
     * Moves entries out of the suffixed legacy index into the session named by the name plus
     * another decoded suffix. It first lists every key of the index opened with the (false, 0) key
     * source, then calls readEntries with (true, 2), (true, 1), (false, 0), (true, 3) and (true,
     * 4) in turn, stopping at the first call that leaves no keys. If the index had keys and none
     * moved, a ProviderException is thrown. If some moved, the leftover keys are logged and the
     * key manager of the index is reset. It returns early when needsUpgrade is false.
     */
    public void recoverEntries(String name, FingerprintSource source) throws ProviderException {
        try {
            int count = opCount;
            int low = count & 0x6d;
            int shifted = (count ^ 0x6d | low) << 1;
            int negated = -((count | 0x6d) & ~low);
            // sum is opCount + 0x6d, built as 2*(count | 0x6d) - (count ^ 0x6d).
            int sum = (shifted ^ negated) + ((negated & shifted) << 1);
            opIndex = sum % 128;
            int parity = sum % 2;
            // The same suffix names the legacy index here and in every readEntries call, so every
            // retry reads the same files.
            String suffix = decodeText("").intern();
            if (!needsUpgrade(name)) {
                int step = opIndex + 12;
                int adjusted = ((step | 0xffffffff) << 1) - ~step;
                opCount = adjusted % 128;
                if ((adjusted % 2 != 0 ? 33 : 15) == 15) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            KeySource keySource = createByteSource(source, false, 0);
            CodedException accessError;
            accessFailed: {
                Exception readError;
                readFailed: {
                    SecureSession legacy;
                    SecureSession target;
                    List allKeys;
                    List remaining;
                    int marker;
                    compared: {
                        int recoveredSum;
                        recovered: {
                            retried: {
                                firstEmpty: {
                                    secondEmpty: {
                                        thirdEmpty: {
                                            fourthEmpty: {
                                                try {
                                                    // legacy is opened once only to list its keys. It is
                                                    // closed again before the retries because each
                                                    // readEntries opens its own Index2 on the same path.
                                                    legacy = new Index2(name + suffix, source);
                                                    legacy.setKeySource(keySource);
                                                    legacy.open();
                                                    String targetName = name
                                                            + decodeText("")
                                                            .intern();
                                                    // target stays open through every retry so that
                                                    // processEntry can write into it. It is closed once
                                                    // the retries finish.
                                                    target = new SecureSession(targetName, source);
                                                    target.open();
                                                    // allKeys is the baseline, and comparing it with the
                                                    // size of remaining later shows whether anything
                                                    // moved.
                                                    allKeys = legacy.getKeys();
                                                    legacy.getKeys();
                                                    legacy.close();
                                                    KeySource secondSource = createByteSource(source, true, 2);
                                                    // Each retry reopens the index with a different key
                                                    // source and moves only the entries that key can
                                                    // read. Entries moved by an earlier retry are
                                                    // already gone when the next one runs.
                                                    remaining = readEntries(name + suffix, target, source, secondSource);
                                                    int size = remaining.size();
                                                    marker = 83;
                                                    // An empty list means every entry has moved, and the
                                                    // later key sources are skipped.
                                                    if (size == 0) {
                                                        break firstEmpty;
                                                    }
                                                    KeySource thirdSource = createByteSource(source, true, 1);
                                                    remaining = readEntries(name + suffix, target, source, thirdSource);
                                                    if (remaining.size() == 0) {
                                                        break secondEmpty;
                                                    }
                                                    KeySource fourthSource = createByteSource(source, false, 0);
                                                    remaining = readEntries(name + suffix, target, source, fourthSource);
                                                    if (remaining.size() == 0) {
                                                        break thirdEmpty;
                                                    }
                                                    KeySource fifthSource = createByteSource(source, true, 3);
                                                    remaining = readEntries(name + suffix, target, source, fifthSource);
                                                    if (remaining.size() == 0) {
                                                        break fourthEmpty;
                                                    }
                                                    KeySource sixthSource = createByteSource(source, true, 4);
                                                    remaining = readEntries(name + suffix, target, source, sixthSource);
                                                } catch (StoreAccessException caught) {
                                                    accessError = caught;
                                                    break accessFailed;
                                                } catch (ParseException2 | StorageCryptoException caught) {
                                                    readError = caught;
                                                    break readFailed;
                                                }
                                                int index = opIndex;
                                                // recoveredSum is opIndex + 0x25. It is reached when
                                                // all five retries still left keys behind.
                                                recoveredSum = (index ^ 0x25) + ((index & 0x25) << 1);
                                                opCount = recoveredSum % 128;
                                                break recovered;
                                            }
                                            int count3 = opCount;
                                            int low3 = count3 & 0x2d;
                                            int mixed3 = count3 ^ 0x2d | low3;
                                            int sum3 = ((low3 | mixed3) << 1) - (mixed3 ^ low3);
                                            opIndex = sum3 % 128;
                                            int parity3 = sum3 % 2;
                                            break compared;
                                        }
                                        int step = opCount + 71;
                                        opIndex = step % 128;
                                        int stepParity = step % 2;
                                        break compared;
                                    }
                                    int step = opCount + 32;
                                    // (step & ~0) + (step | -1) is step - 1, so recoveredSum is
                                    // opCount + 31.
                                    recoveredSum = (step & ~0) + (step | 0xffffffff);
                                    break retried;
                                }
                                int count2 = opCount;
                                int low2 = count2 & 0x53;
                                recoveredSum = ((count2 ^ 0x53 | low2) << 1) - ((count2 | 0x53) & ~low2);
                            }
                            opIndex = recoveredSum % 128;
                        }
                        int recoveredParity = recoveredSum % 2;
                    }
                    sizeChecked: {
                        try {
                            if (false) {
                                throw (StoreAccessException) null;
                            }
                            if (false) {
                                throw (ParseException2) null;
                            }
                            if (false) {
                                throw (StorageCryptoException) null;
                            }
                            // target is closed before the size checks, so nothing more is written
                            // into it after this point.
                            target.close();
                            // With an empty legacy index, the size checks are skipped.
                            if ((allKeys.size() > 0 ? 0 : 1) != 0) {
                                break sizeChecked;
                            }
                        } catch (StoreAccessException caught) {
                            accessError = caught;
                            break accessFailed;
                        } catch (ParseException2 | StorageCryptoException caught) {
                            readError = caught;
                            break readFailed;
                        }
                        int step = opIndex + 59 - 1 - 1;
                        opCount = step % 128;
                        int stepParity = step % 2;
                        try {
                            if (false) {
                                throw (StoreAccessException) null;
                            }
                            if (false) {
                                throw (ParseException2) null;
                            }
                            if (false) {
                                throw (StorageCryptoException) null;
                            }
                            if ((stepParity != 0 ? 1 : 0) == 0) {
                                // Equal sizes mean no retry moved anything. This is reported as a
                                // ProviderException with a decoded message.
                                if (allKeys.size() == remaining.size()) {
                                    String message = decodeText("")
                                            .intern();
                                    throw new ProviderException(message);
                                }
                                break sizeChecked;
                            }
                            allKeys.size();
                            remaining.size();
                        } catch (StoreAccessException caught) {
                            accessError = caught;
                            break accessFailed;
                        } catch (ParseException2 | StorageCryptoException caught) {
                            readError = caught;
                            break readFailed;
                        }
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    finished: {
                        try {
                            if (false) {
                                throw (StoreAccessException) null;
                            }
                            if (false) {
                                throw (ParseException2) null;
                            }
                            if (false) {
                                throw (StorageCryptoException) null;
                            }
                            if ((allKeys.size() > 0 ? 0 : 1) != 0) {
                                break finished;
                            }
                        } catch (StoreAccessException caught) {
                            accessError = caught;
                            break accessFailed;
                        } catch (ParseException2 | StorageCryptoException caught) {
                            readError = caught;
                            break readFailed;
                        }
                        int step = opCount + 79 - 1;
                        int adjusted = ((step | 0xffffffff) << 1) - ~step;
                        opIndex = adjusted % 128;
                        int adjustedParity = adjusted % 2;
                        fewer: {
                            int allSize;
                            int remainingSize;
                            try {
                                if (false) {
                                    throw (StoreAccessException) null;
                                }
                                if (false) {
                                    throw (ParseException2) null;
                                }
                                if (false) {
                                    throw (StorageCryptoException) null;
                                }
                                if ((adjustedParity == 0 ? 1 : 0) == 0) {
                                    // 80 marks that fewer keys remain than existed at the start.
                                    // marker holds 83, so any other case leaves through finished.
                                    if ((allKeys.size() > remaining.size() ? 80 : marker) != 80) {
                                        break finished;
                                    }
                                    break fewer;
                                }
                                allSize = allKeys.size();
                                remainingSize = remaining.size();
                            } catch (StoreAccessException caught) {
                                accessError = caught;
                                break accessFailed;
                            } catch (ParseException2 | StorageCryptoException caught) {
                                readError = caught;
                                break readFailed;
                            }
                            int greater;
                            try {
                                try {
                                    if (false) {
                                        throw (StoreAccessException) null;
                                    }
                                    if (false) {
                                        throw (ParseException2) null;
                                    }
                                    if (false) {
                                        throw (StorageCryptoException) null;
                                    }
                                    int crash = 14 / 0;
                                    greater = allSize > remainingSize ? 1 : 0;
                                } catch (StoreAccessException caught) {
                                    accessError = caught;
                                    break accessFailed;
                                } catch (ParseException2 | StorageCryptoException caught) {
                                    readError = caught;
                                    break readFailed;
                                }
                            } catch (Throwable e) {
                                throw e;
                            }
                            if (greater != 1) {
                                break finished;
                            }
                        }
                        int index = opIndex;
                        // total is opIndex + 0x3a - 1, that is, opIndex + 57.
                        int total = ((index | 0x3a) << 1) - (index ^ 0x3a) - 0 - 1;
                        opCount = total % 128;
                        int totalParity = total % 2;
                        Iterator iterator;
                        iterating: {
                            try {
                                if (false) {
                                    throw (StorageCryptoException) null;
                                }
                                if ((totalParity != 0 ? 1 : 0) != 1) {
                                    // legacy is opened again just to resolve the leftover keys for
                                    // the log.
                                    legacy.open();
                                    iterator = remaining.iterator();
                                    break iterating;
                                }
                                legacy.open();
                                iterator = remaining.iterator();
                            } catch (StoreAccessException caught) {
                                accessError = caught;
                                break accessFailed;
                            } catch (ParseException2 | StorageCryptoException caught) {
                                readError = caught;
                                break readFailed;
                            }
                            try {
                                try {
                                    if (false) {
                                        throw (StoreAccessException) null;
                                    }
                                    if (false) {
                                        throw (ParseException2) null;
                                    }
                                    if (false) {
                                        throw (StorageCryptoException) null;
                                    }
                                    int crash = 33 / 0;
                                } catch (StoreAccessException caught) {
                                    accessError = caught;
                                    break accessFailed;
                                } catch (ParseException2 | StorageCryptoException caught) {
                                    readError = caught;
                                    break readFailed;
                                }
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        while (true) {
                            exhausted: {
                                try {
                                    if (false) {
                                        throw (StoreAccessException) null;
                                    }
                                    if (false) {
                                        throw (ParseException2) null;
                                    }
                                    if (!iterator.hasNext()) {
                                        break exhausted;
                                    }
                                    byte[] key = (byte[]) iterator.next();
                                    // Each leftover key is resolved through the legacy index and
                                    // logged with Logger.debug as the resolved bytes, a decoded
                                    // text and the raw key. Both byte arrays become strings
                                    // through the platform default charset.
                                    byte[] resolved = legacy.resolveKey(key);
                                    Logger.debug(decodeText("")
                                            .intern(), new String(resolved) + decodeText("").intern() + new String(key));
                                } catch (StoreAccessException caught) {
                                    accessError = caught;
                                    break accessFailed;
                                } catch (ParseException2 | StorageCryptoException caught) {
                                    readError = caught;
                                    break readFailed;
                                }
                                int count4 = opCount;
                                int mixed4 = count4 & ~0x6b | ~count4 & 0x6b;
                                int carry4 = (count4 & 0x6b) << 1;
                                // sum4 is opCount + 0x6b, written back to opIndex once per logged
                                // key.
                                int sum4 = (mixed4 ^ carry4) + ((carry4 & mixed4) << 1);
                                opIndex = sum4 % 128;
                                int parity4 = sum4 % 2;
                                continue;
                            }
                            int step2 = opCount + 80 - 1;
                            opIndex = step2 % 128;
                            int step2Parity = step2 % 2;
                            try {
                                if (false) {
                                    throw (StoreAccessException) null;
                                }
                                if (false) {
                                    throw (ParseException2) null;
                                }
                                if ((step2Parity == 0 ? 1 : 0) == 0) {
                                    // After logging, the key manager of the legacy index is reset.
                                    legacy.getKeyManager().reset();
                                    break;
                                }
                                legacy.getKeyManager().reset();
                            } catch (StoreAccessException caught) {
                                accessError = caught;
                                break accessFailed;
                            } catch (ParseException2 | StorageCryptoException caught) {
                                readError = caught;
                                break readFailed;
                            }
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }
                    int index = opIndex;
                    int low5 = index & 0x17;
                    int mixed5 = -(-(index ^ 0x17 | low5));
                    int sum5 = (low5 ^ mixed5) + ((mixed5 & low5) << 1);
                    int next5 = sum5 % 128;
                    opCount = next5;
                    int parity5 = sum5 % 2;
                    int sum6 = (next5 & 0x3c) + (next5 | 0x3c);
                    // sum6 is opCount + 0x3c, and adjusted6 is one less, so opIndex ends as the
                    // step value plus 0x3b.
                    int adjusted6 = (sum6 & ~0) + (sum6 | 0xffffffff);
                    opIndex = adjusted6 % 128;
                    if ((adjusted6 % 2 == 0 ? 50 : 56) == 56) {
                        return;
                    }
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // readError covers ParseException2 and StorageCryptoException. Its message, read
                // by reflection through Exception, becomes a ProviderException with no code.
                String message;
                try {
                    Class type = Exception.class;
                    byte shift = (byte) 0;
                    byte start = (byte) shift;
                    message = (String) type.getMethod(decodeString(shift, start, (byte) start), null).invoke(readError, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                throw new ProviderException(message);
            }
            // A StoreAccessException keeps code 3237 or 3238. Any other code gives a
            // ProviderException that carries only the message.
            if (3237 != accessError.getCode()) {
                if (3238 == accessError.getCode()) {
                    byte shift = (byte) 0;
                    byte start = (byte) shift;
                    byte offset = (byte) start;
                    String message;
                    try {
                        message = (String) StoreAccessException.class.getMethod(decodeString(shift, start, offset), null)
                                .invoke(accessError, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    throw new ProviderException(3238, message);
                }
                byte shift = (byte) 0;
                byte start = (byte) shift;
                byte offset = (byte) start;
                String message;
                try {
                    message = (String) StoreAccessException.class.getMethod(decodeString(shift, start, offset), null)
                            .invoke(accessError, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                throw new ProviderException(message);
            }
            byte shift = (byte) 0;
            byte start = (byte) shift;
            byte offset = (byte) start;
            String message;
            try {
                message = (String) StoreAccessException.class.getMethod(decodeString(shift, start, offset), null)
                        .invoke(accessError, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            throw new ProviderException(3237, message);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns true when the suffixed file or the base file for the name exists, and false when
     * both are missing. The suffixed file is checked first; when it exists, the base file is not
     * looked at. A StorageCryptoException becomes a ProviderException with code 3237 or 3238 when
     * it has one, and otherwise 3217, which keeps the exception as cause.
     */
    public boolean needsUpgrade(String name) throws ProviderException {
        try {
            boolean upgrade = false;
            StorageCryptoException cryptoException;
            failed: {
                FileHandle baseFile;
                int firstState;
                try {
                    StorageMode mode = StorageMode.DEFAULT;
                    FileHandle firstFile = ModelLoader.getFile(mode,
                            name + decodeText("").intern());
                    baseFile = ModelLoader.getFile(mode, name);
                    firstState = !firstFile.exists() ? 71 : 78;
                } catch (StorageCryptoException caught) {
                    cryptoException = caught;
                    break failed;
                }
                int step;
                // 71 means the suffixed file is missing, so the base file decides the answer.
                if (firstState == 71) {
                    int count = opCount;
                    // sum is opCount + 0x57, by the identity (a ^ b) + 2*(a & b) = a + b.
                    int sum = (count ^ 0x57) + ((count & 0x57) << 1);
                    opIndex = sum % 128;
                    int parity = sum % 2;
                    int baseState;
                    try {
                        baseState = baseFile.exists() ? 92 : 34;
                    } catch (StorageCryptoException caught) {
                        cryptoException = caught;
                        break failed;
                    }
                    if (baseState == 34) {
                        int index = opIndex;
                        int total = ((index ^ 0x6d | index & 0x6d) << 1) - (~index & 0x6d | index & ~0x6d);
                        opCount = total % 128;
                        int totalParity = total % 2;
                        // step is opIndex + 3 on both return paths, and opCount is set from it.
                        step = opIndex + 5 - 1 - 1;
                        opCount = step % 128;
                        int stepParity = step % 2;
                        return upgrade;
                    }
                }
                int index = opIndex;
                int low = index & 0x61;
                int rest = (index | 0x61) & ~low;
                int doubled = low << 1;
                // total is opIndex + 0x61. rest is index ^ 0x61 and doubled is 2*(index & 0x61).
                int total = (rest ^ doubled) + ((rest & doubled) << 1);
                opCount = total % 128;
                int totalParity = total % 2;
                upgrade = true;
                step = opIndex + 5 - 1 - 1;
                opCount = step % 128;
                int stepParity = step % 2;
                return upgrade;
            }
            if (3237 != cryptoException.getCode()) {
                if (3238 == cryptoException.getCode()) {
                    byte shift = (byte) 0;
                    byte start = (byte) shift;
                    byte offset = (byte) start;
                    String message;
                    try {
                        message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                .invoke(cryptoException, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    throw new ProviderException(3238, message);
                }
                byte shift = (byte) 0;
                byte start = (byte) shift;
                byte offset = (byte) start;
                String message;
                try {
                    message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                            .invoke(cryptoException, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Unlike the other two codes, 3217 keeps the original exception as the cause.
                throw new ProviderException(3217, cryptoException, message);
            }
            byte shift = (byte) 0;
            byte start = (byte) shift;
            byte offset = (byte) start;
            String message;
            try {
                message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                        .invoke(cryptoException, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            throw new ProviderException(3237, message);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Brings older data into the session for the name plus a decoded suffix. When the base file
     * exists, it picks a legacy session (repository when set, otherwise a new DirectRepository),
     * lets writeAll find a working key, moves the entries with copyEntries and deletes the base
     * file. When the base file is missing but a suffixed file exists, recoverEntries does the move
     * instead. Nothing happens when needsUpgrade is false or neither file is found. Failures map
     * to ProviderException codes 3237, 3238 or 3217.
     */
    public void upgradeStore(String name, FingerprintSource source) throws ProviderException {
        try {
            int index = opIndex;
            int low = index & 0x27;
            int mixed = index ^ 0x27 | low;
            // sum is opIndex + 0x27, since low is a subset of mixed and (a & b) + (a | b) = a + b.
            // Only an even sum reaches the upgrade steps.
            int sum = (low & mixed) + (mixed | low);
            opCount = sum % 128;
            int parity = sum % 2;
            int zero;
            skipped: {
                int finalSum;
                counted: {
                    int step;
                    done: {
                        StorageCryptoException cryptoException;
                        cryptoFailed: {
                            CodedException error;
                            failed: {
                                SecureSession target;
                                FileHandle baseFile;
                                baseExists: {
                                    int recoverState;
                                    checked: {
                                        try {
                                            if (false) {
                                                throw (StoreAccessException) null;
                                            }
                                            if (false) {
                                                throw (ParseException2) null;
                                            }
                                            zero = 0;
                                            if ((parity != 0 ? 38 : 97) != 38) {
                                                if (!needsUpgrade(name)) {
                                                    break skipped;
                                                }
                                                // The target session is built before the file
                                                // checks. It is used only on the base-file path.
                                                target = new SecureSession(name
                                                        + decodeText("")
                                                        .intern(), source);
                                                StorageMode mode = StorageMode.DEFAULT;
                                                baseFile = ModelLoader.getFile(mode, name);
                                                // The base file takes priority; when it exists, the
                                                // suffixed file is not consulted.
                                                if ((baseFile.exists() ? 1 : 0) != 0) {
                                                    break baseExists;
                                                }
                                                // 72 means the suffixed file exists and
                                                // recoverEntries must run. 43 means there is nothing
                                                // to recover.
                                                recoverState = ModelLoader.getFile(mode,
                                                        name
                                                        + decodeText("")
                                                        .intern()).exists() ? 72 : 43;
                                                break checked;
                                            }
                                            needsUpgrade(name);
                                        } catch (StorageCryptoException caught) {
                                            cryptoException = caught;
                                            break cryptoFailed;
                                        } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                            error = caught;
                                            break failed;
                                        }
                                        try {
                                            throw null;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    if (recoverState != 43) {
                                        int count = opCount;
                                        int low2 = count & 0x53;
                                        int total = ((count ^ 0x53 | low2) << 1) - ~-((count | 0x53) & ~low2) - 1;
                                        opIndex = total % 128;
                                        int totalParity = total % 2;
                                        try {
                                            if (false) {
                                                throw (StorageCryptoException) null;
                                            }
                                            if (false) {
                                                throw (StoreAccessException) null;
                                            }
                                            if (false) {
                                                throw (ParseException2) null;
                                            }
                                            recoverEntries(name, source);
                                        } catch (StorageCryptoException caught) {
                                            cryptoException = caught;
                                            break cryptoFailed;
                                        } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                            error = caught;
                                            break failed;
                                        }
                                        // step is opIndex + 12 after recovery. Through finalSum it
                                        // becomes opCount = opIndex + 11.
                                        step = opIndex + 12;
                                        break done;
                                    }
                                    int count = opCount;
                                    int doubled = ((count | 0x30) << 1) - (count ^ 0x30);
                                    // doubled is opCount + 0x30 and finalSum is one less, so
                                    // opIndex ends as opCount + 47.
                                    finalSum = (doubled & ~0) + (doubled | 0xffffffff);
                                    opIndex = finalSum % 128;
                                    break counted;
                                }
                                int count = opCount;
                                // total is opCount + 0x77, and its parity picks how repository is
                                // read.
                                int total = (count & ~0x77 | ~count & 0x77) + ((count & 0x77) << 1);
                                opIndex = total % 128;
                                int totalParity = total % 2;
                                SecureSession legacy;
                                assigned: {
                                    existing: {
                                        missing: {
                                            SecureSession existingRepository;
                                            try {
                                                if (false) {
                                                    throw (StorageCryptoException) null;
                                                }
                                                if (false) {
                                                    throw (StoreAccessException) null;
                                                }
                                                if (false) {
                                                    throw (ParseException2) null;
                                                }
                                                if (false) {
                                                    throw (ProviderException) null;
                                                }
                                                if ((totalParity == 0 ? 1 : 0) != 1) {
                                                    // A null repository leads to a new DirectRepository
                                                    // built from the name and the fingerprint source.
                                                    if (repository == null) {
                                                        break missing;
                                                    }
                                                    break existing;
                                                }
                                                existingRepository = repository;
                                            } catch (StorageCryptoException caught) {
                                                cryptoException = caught;
                                                break cryptoFailed;
                                            } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                                error = caught;
                                                break failed;
                                            }
                                            try {
                                                try {
                                                    if (false) {
                                                        throw (StorageCryptoException) null;
                                                    }
                                                    if (false) {
                                                        throw (StoreAccessException) null;
                                                    }
                                                    if (false) {
                                                        throw (ParseException2) null;
                                                    }
                                                    if (false) {
                                                        throw (ProviderException) null;
                                                    }
                                                    int crash = 99 / 0;
                                                } catch (StorageCryptoException caught) {
                                                    cryptoException = caught;
                                                    break cryptoFailed;
                                                } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                                    error = caught;
                                                    break failed;
                                                }
                                            } catch (Throwable e) {
                                                throw e;
                                            }
                                            try {
                                                if (false) {
                                                    throw (StorageCryptoException) null;
                                                }
                                                if (false) {
                                                    throw (StoreAccessException) null;
                                                }
                                                if (false) {
                                                    throw (ParseException2) null;
                                                }
                                                if (false) {
                                                    throw (ProviderException) null;
                                                }
                                                if (existingRepository != null) {
                                                    break existing;
                                                }
                                            } catch (StorageCryptoException caught) {
                                                cryptoException = caught;
                                                break cryptoFailed;
                                            } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                                error = caught;
                                                break failed;
                                            }
                                        }
                                        try {
                                            if (false) {
                                                throw (StorageCryptoException) null;
                                            }
                                            if (false) {
                                                throw (StoreAccessException) null;
                                            }
                                            if (false) {
                                                throw (ParseException2) null;
                                            }
                                            legacy = new DirectRepository(name, source);
                                        } catch (StorageCryptoException caught) {
                                            cryptoException = caught;
                                            break cryptoFailed;
                                        } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                            error = caught;
                                            break failed;
                                        }
                                        int count2 = opCount;
                                        // total2 is opCount + 3, by ((a | b) << 1) - (a ^ b) = a +
                                        // b.
                                        int total2 = ((count2 | 3) << 1) - (count2 ^ 3);
                                        opIndex = total2 % 128;
                                        int parity2 = total2 % 2;
                                        break assigned;
                                    }
                                    try {
                                        if (false) {
                                            throw (StorageCryptoException) null;
                                        }
                                        if (false) {
                                            throw (StoreAccessException) null;
                                        }
                                        if (false) {
                                            throw (ParseException2) null;
                                        }
                                        if (false) {
                                            throw (ProviderException) null;
                                        }
                                        legacy = repository;
                                    } catch (StorageCryptoException caught) {
                                        cryptoException = caught;
                                        break cryptoFailed;
                                    } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                        error = caught;
                                        break failed;
                                    }
                                    // count still holds the opCount read before the branch, so
                                    // total3 is that value plus 0x23.
                                    int mixed3 = count ^ 0x23;
                                    int carry3 = (count & 0x23) << 1;
                                    int total3 = ((mixed3 | carry3) << 1) - (mixed3 ^ carry3);
                                    opIndex = total3 % 128;
                                    int parity3 = total3 % 2;
                                    try {
                                        if (false) {
                                            throw (StorageCryptoException) null;
                                        }
                                        if (false) {
                                            throw (StoreAccessException) null;
                                        }
                                        if (false) {
                                            throw (ParseException2) null;
                                        }
                                        if (false) {
                                            throw (ProviderException) null;
                                        }
                                    } catch (StorageCryptoException caught) {
                                        cryptoException = caught;
                                        break cryptoFailed;
                                    } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                        error = caught;
                                        break failed;
                                    }
                                }
                                // The order matters. writeAll has to leave a key source the legacy
                                // session can open with before copyEntries opens it, and the base
                                // file is deleted only after every entry was copied, so a failed
                                // copy leaves it in place.
                                try {
                                    writeAll(legacy);
                                    copyEntries(legacy, target);
                                    baseFile.delete();
                                } catch (StorageCryptoException caught) {
                                    cryptoException = caught;
                                    break cryptoFailed;
                                } catch (StoreAccessException | ParseException2 | ProviderException caught) {
                                    error = caught;
                                    break failed;
                                }
                                // step is opIndex + 110, so finalSum makes opCount equal to
                                // opIndex + 109.
                                step = opIndex + 110;
                                break done;
                            }
                            // The same code mapping as needsUpgrade, with error kept as the cause
                            // for 3217.
                            if (3237 != error.getCode()) {
                                if (3238 == error.getCode()) {
                                    byte shift = (byte) 0;
                                    byte start = (byte) shift;
                                    byte offset = (byte) start;
                                    String message;
                                    try {
                                        message = (String) CodedException.class.getMethod(decodeString(shift, start, offset), null)
                                                .invoke(error, null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    throw new ProviderException(3238, message);
                                }
                                byte shift = (byte) 0;
                                byte start = (byte) shift;
                                byte offset = (byte) start;
                                String message;
                                try {
                                    message = (String) CodedException.class.getMethod(decodeString(shift, start, offset), null)
                                            .invoke(error, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                throw new ProviderException(3217, error, message);
                            }
                            byte shift = (byte) 0;
                            byte start = (byte) shift;
                            byte offset = (byte) start;
                            String message;
                            try {
                                message = (String) CodedException.class.getMethod(decodeString(shift, start, offset), null)
                                        .invoke(error, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            throw new ProviderException(3237, message);
                        }
                        // A StorageCryptoException from any step above is mapped the same way, and
                        // only 3217 keeps the cause.
                        if (3237 != cryptoException.getCode()) {
                            if (3238 == cryptoException.getCode()) {
                                byte shift = (byte) 0;
                                byte start = (byte) shift;
                                byte offset = (byte) start;
                                String message;
                                try {
                                    message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                            .invoke(cryptoException, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                throw new ProviderException(3238, message);
                            }
                            byte shift = (byte) 0;
                            byte start = (byte) shift;
                            byte offset = (byte) start;
                            String message;
                            try {
                                message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                        .invoke(cryptoException, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            throw new ProviderException(3217, cryptoException, message);
                        }
                        byte shift = (byte) 0;
                        byte start = (byte) shift;
                        byte offset = (byte) start;
                        String message;
                        try {
                            message = (String) StorageCryptoException.class.getMethod(decodeString(shift, start, offset), null)
                                    .invoke(cryptoException, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        throw new ProviderException(3237, message);
                    }
                    // finalSum is step - 1, so opCount ends as opIndex + 11 after recovery or
                    // opIndex + 109 after a base-file upgrade.
                    finalSum = step - 1;
                    opCount = finalSum % 128;
                }
                int finalParity = finalSum % 2;
                int index2 = opIndex;
                int low2 = index2 & 5;
                int high2 = index2 | 5;
                // total2 is opIndex + 5, by ((a | b) << 1) - (a ^ b) = a + b.
                int total2 = ((low2 | high2) << 1) - (high2 ^ low2);
                opCount = total2 % 128;
                if ((total2 % 2 == 0 ? 1 : zero) == 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int index3 = opIndex;
            // sum3 is opIndex + 0x44, and adjusted3 is one less. This is the path taken when
            // needsUpgrade said no upgrade is needed.
            int sum3 = (index3 ^ 0x44) + ((index3 & 0x44) << 1);
            int adjusted3 = (sum3 & ~0) + (sum3 | 0xffffffff);
            opCount = adjusted3 % 128;
            if ((adjusted3 % 2 == 0 ? 1 : zero) != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The same unchecked rethrow as the one inside createByteSource. The public methods use it so
     * that reflective and checked failures can leave without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
