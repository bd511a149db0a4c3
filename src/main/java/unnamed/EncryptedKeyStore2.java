/*
 * Keeps secret keys in a password-protected KeyStore file that is reached through an Android
 * Context, with the password derived from a Fraction secret plus a salt held in a second file.
 * setSecret stores the secret. createKeyStore writes the salt when none is found, reads it back
 * and builds the store file if needed. The other calls each open the store file, load it through
 * loadStore and query it. getPassword turns the secret into a cached password and then drops the
 * secret, so the salt has to be read before the first derivation; store creation, store queries
 * and file opening all go through reflection on names decoded at run time.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements KeyStoreSource. Each instance holds the secret, password and salt for one store file
 * and salt file pair, while the counters and decode tables are static and shared by every
 * instance.
 */
public class EncryptedKeyStore2 implements KeyStoreSource {
    /**
     * Holds the secret given to setSecret. The first derivation in getPassword consumes it by
     * calling prepare() and setting the field to null, so after that only password remains.
     */
    protected Fraction secret = null;
    /**
     * Cached password from derivePassword; null means the next getPassword derives it again.
     * clearPassword and createKeyStore pass it to MemoryUtil.xorChars before setting it to null.
     */
    protected char[] password = null;
    /**
     * flagA and flagB are static counters that most methods rewrite, each time reduced with % 128.
     * Their parity selects branches, and because they are static every instance changes the same
     * pair.
     */
    private static int flagA;
    private static int flagB;
    /**
     * These defaults are decoded during construction, and those decodeChars calls move flagA. The
     * shown constructor then overwrites fileName, saltFileName and providerName with its
     * arguments.
     */
    protected String fileName = decodeChars(15, '\ud27d', 0).intern();
    protected String saltFileName = decodeChars(14, '\0', 15).intern();
    /**
     * Filled by createKeyStore from the salt file. derivePassword passes it to KeyDerivation as it
     * stands, so a password derived before createKeyStore gets the default null.
     */
    protected byte[] salt = null;
    protected String providerName = decodeChars(3, '\0', 29).intern();
    /**
     * Byte table read by decodeBytes; initStatics assigns it.
     */
    private static byte[] keyTable = null;
    /**
     * Set to 156 by initStatics. getAliases passes offset >>> 1, which is 78, as a decodeBytes
     * position.
     */
    private static int offset;
    /**
     * Comes from AppContext.get() at construction, not from the constructor. Every reflective file
     * open, write and per-file call is invoked on this object.
     */
    protected Context context = AppContext.get();
    /**
     * hashSeed and charTable are inputs to decodeChars, and the static block sets both.
     */
    private static long hashSeed;
    private static char[] charTable;

    /**
     * Runs first in the static block, before the counters and decode seeds are set.
     */
    private static void initStatics() {
        keyTable = new byte[]{};
        offset = 156;
    }

    /**
     * Stores the three names as given, with no null check. Neither file is read or written until a
     * later call such as createKeyStore.
     */
    public EncryptedKeyStore2(final String providerName, final String fileName, final String saltFileName) {
        this.providerName = providerName;
        this.fileName = fileName;
        this.saltFileName = saltFileName;
    }

    /**
     * Replaces the secret. The cached password and any old secret are wiped first, so the next
     * getPassword derives a fresh password. A null argument leaves secret null, and derivePassword
     * then falls back to its built-in hex input.
     */
    @Override
    public void setSecret(final Fraction fraction) {
        // flagA becomes (flagB + 41) % 128, and the parity of the unreduced sum picks the branch
        // below.
        final int mixed = EncryptedKeyStore2.flagB + 41;
        EncryptedKeyStore2.flagA = mixed % 128;
        final int n = mixed % 2 != 0 ? 0 : 1;
        // The password goes first, because a password derived from the old secret must not outlive
        // the change.
        this.clearPassword();
        this.clearSecret();
        if (n == 1) {
            if (fraction != null) {
                final int flagA2 = EncryptedKeyStore2.flagA;
                // This reduces to flagA + 0x7B, since ~-(-x) is -x - 1 and (a & b) + (a | b) is a
                // + b. With flagA 5 it is 1 + 127 = 128, which makes flagB 0.
                final int mixed2 = (flagA2 & 0x7B) - ~-(-(flagA2 | 0x7B)) - 1;
                EncryptedKeyStore2.flagB = mixed2 % 128;
                final int n2 = mixed2 % 2 == 0 ? 65 : 88;
                this.secret = fraction.copy();
                if (n2 == 65) {
                    final int n3 = 31 / 0;
                }
            } else {
                this.secret = null;
                final int flagB2 = EncryptedKeyStore2.flagB;
                final int low = flagB2 & 0x39;
                // high equals flagB | 0x39, and ((low | high) << 1) - (high ^ low) equals flagB +
                // 0x39. So flagA becomes (flagB + 57) % 128.
                final int high = -(-(flagB2 ^ 0x39 | low));
                EncryptedKeyStore2.flagA = (((low | high) << 1) - (high ^ low)) % 128;
            }
            final int flagA3 = EncryptedKeyStore2.flagA;
            final int low = flagA3 & 0x43;
            // rest is flagA ^ 0x43 and doubled is the carry (flagA & 0x43) << 1, so their sum is
            // flagA + 67. For flagA 10 that gives flagB 77.
            final int rest = (flagA3 | 0x43) & ~low;
            final int doubled = -(-(low << 1));
            EncryptedKeyStore2.flagB = ((rest & doubled) + (rest | doubled)) % 128;
            return;
        }
        throw null;
    }

    /**
     * Returns the encoded bytes of the secret key stored under alias s. containsAlias loads the
     * whole store once to confirm the alias, and this method loads it again for the read. Checked
     * crypto exceptions come back as CryptoWrapperException; any other throwable is rethrown
     * unchanged.
     */
    @Override
    public byte[] loadKey(final String s) throws IOException {
        try {
            final int mixed = EncryptedKeyStore2.flagA + 69;
            EncryptedKeyStore2.flagB = mixed % 128;
            if (mixed % 2 != 0) {
                // A missing alias raises IllegalArgumentException with a decoded message before
                // this method opens the store file itself.
                if (!this.containsAlias(s)) {
                    throw new IllegalArgumentException(decodeChars(29, '\0', 146).intern());
                }
                final byte[] keyTable = EncryptedKeyStore2.keyTable;
                FileInputStream fileInputStream = null;
                byte[] encoded = null;
                Throwable failure = null;
                try {
                    KeyStore instance;
                    try {
                        final Object[] args = {this.providerName};
                        // A static method, found by decoded class and method names, is called with
                        // providerName, and its result is cast to KeyStore. Every method that
                        // needs a store repeats this same lookup.
                        instance = (KeyStore) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                                .getMethod(decodeBytes((byte) keyTable[8], (byte) keyTable[61], (byte) keyTable[41]), String.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps whatever the target throws, so the cause is rethrown to
                        // let the typed catch clauses below see the original exception. A
                        // throwable with no cause is rethrown as is.
                        final Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        final Object[] args = {this.fileName};
                        final byte code = keyTable[16];
                        // A method on the context's class that takes the file name returns the
                        // FileInputStream the store is loaded from.
                        fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                                .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                                .invoke(this.context, args);
                    } catch (Throwable e) {
                        final Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // loadStore calls getPassword, so on first use the password is derived here.
                    this.loadStore(fileInputStream, instance);
                    fileInputStream.close();
                    // The entry is read with the same password that unlocked the store.
                    final KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(this.getPassword());
                    Object entry;
                    try {
                        final Object[] args = {s, protection};
                        entry = Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                                .getMethod(decodeBytes((byte) -keyTable[21], (byte) keyTable[16], (byte) keyTable[41]),
                                        String.class, KeyStore.ProtectionParameter.class)
                                .invoke(instance, args);
                    } catch (Throwable e) {
                        final Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The entry is cast to SecretKeyEntry. Any other entry kind raises
                    // ClassCastException, which lands in the Throwable catch and is rethrown
                    // unwrapped.
                    encoded = ((KeyStore.SecretKeyEntry) entry).getSecretKey().getEncoded();
                } catch (NoSuchAlgorithmException e) {
                    // Each checked crypto exception gets its own decoded message. The Throwable
                    // clause comes last, so IOException and runtime errors pass through without a
                    // wrapper.
                    failure = new CryptoWrapperException(e, decodeChars(21, '\0', 32).intern());
                } catch (CertificateException e) {
                    failure = new CryptoWrapperException(e, decodeChars(34, '\u546c', 53).intern());
                } catch (KeyStoreException e) {
                    failure = new CryptoWrapperException(e, decodeChars(36, '\u9ad1', 110).intern());
                } catch (UnrecoverableEntryException e) {
                    failure = new CryptoWrapperException(e, decodeChars(34, '\0', 175).intern());
                } catch (Throwable e) {
                    failure = e;
                }
                // The failure is stored instead of thrown at once so that the stream can be closed
                // first. Every stream-using method here follows this pattern. A null stream means
                // the failure came before the file was opened.
                if (failure != null) {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                        final int flagB3 = EncryptedKeyStore2.flagB;
                        final int low = flagB3 & 0x3F;
                        final int rest = (flagB3 | 0x3F) & ~low;
                        final int doubled = -(-(low << 1));
                        EncryptedKeyStore2.flagA = ((rest ^ doubled) + ((rest & doubled) << 1)) % 128;
                    }
                    throw failure;
                }
                final int flagA2 = EncryptedKeyStore2.flagA;
                // This is flagA + 0x35 written as ((a | b) << 1) - (a ^ b). Its parity chooses the
                // return path.
                final int mixed2 = ((flagA2 | 0x35) << 1) - (flagA2 ^ 0x35);
                EncryptedKeyStore2.flagB = mixed2 % 128;
                final int n2 = mixed2 % 2 != 0 ? 1 : 0;
                fileInputStream.close();
                if (n2 == 1) {
                    final int flagA3 = EncryptedKeyStore2.flagA;
                    final int low = flagA3 & 0x17;
                    final int high = flagA3 ^ 0x17 | low;
                    EncryptedKeyStore2.flagB = ((low & high) + (high | low)) % 128;
                    final int flagB2 = EncryptedKeyStore2.flagB;
                    final int either = flagB2 | 0x31;
                    EncryptedKeyStore2.flagA = ((either << 1) - ~-(~(flagB2 & 0x31) & either) - 1) % 128;
                    return encoded;
                }
                throw null;
            }
            this.containsAlias(s);
            throw null;
        } catch (Throwable t) {
            // Every throwable, checked ones included, leaves through sneakyThrow. Callers can
            // therefore receive checked types other than the declared IOException.
            throw sneakyThrow(t);
        }
    }

    /**
     * Turns a secret into password characters. The input is the secret's bytes, or a built-in hex
     * constant when the secret is null. That input goes through KeyDerivation with the current
     * salt and the numbers 1000 and 64, and the result is returned as hex characters. getPassword
     * caches the returned array.
     */
    private char[] derivePassword(final Fraction fraction) {
        try {
            final int flagA = EncryptedKeyStore2.flagA;
            final int mixed = flagA + 10 - 1;
            EncryptedKeyStore2.flagB = mixed % 128;
            byte[] source = null;
            byte[] derived = null;
            try {
                if (mixed % 2 != 0) {
                    final int step;
                    if (fraction != null) {
                        // The finally block wipes this byte array once derivation is done.
                        source = fraction.toByteArray();
                        final int flagB = EncryptedKeyStore2.flagB;
                        step = ((flagB ^ 0x5B | flagB & 0x5B) << 1) - ~-(~flagB & 0x5B | flagB & ~0x5B) - 1;
                    } else {
                        final int low = flagA & 0x31;
                        final int doubled = (flagA ^ 0x31 | low) << 1;
                        final int negated = -((flagA | 0x31) & ~low);
                        EncryptedKeyStore2.flagB = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
                        // With no secret, a 64-character hex string decoded from the char table
                        // becomes the input bytes, so the result then depends only on that
                        // constant and the salt field.
                        source = CipherUtil.hexToBytes(decodeChars(64, '\0', 209).intern());
                        final int flagB = EncryptedKeyStore2.flagB;
                        step = (flagB ^ 0x13) + ((flagB & 0x13) << 1);
                    }
                    EncryptedKeyStore2.flagA = step % 128;
                    // salt must already hold the salt file's contents. createKeyStore reads it
                    // before initStore first asks for the password.
                    derived = KeyDerivation.deriveKey(KdfAlgorithm.DEFAULT, source, this.salt, 1000, 64);
                    // The bytes become a separate char array before the finally block wipes them,
                    // so the returned password is not wiped with them.
                    final char[] invocation = CipherUtil.toHexChars(derived);
                    final int flagA2 = EncryptedKeyStore2.flagA;
                    // Each of these three assignments overwrites flagB from the same flagA2. Only
                    // the last one stays, and it works out to flagA2 + 0x75.
                    EncryptedKeyStore2.flagB = ((flagA2 & 0x18) + (flagA2 | 0x18) - 1) % 128;
                    final int low = flagA2 & 0x21;
                    final int either = flagA2 ^ 0x21 | low;
                    EncryptedKeyStore2.flagB = (((low | either) << 1) - (low ^ either)) % 128;
                    final int low2 = flagA2 & 0x75;
                    EncryptedKeyStore2.flagB = (((flagA2 | 0x75) & ~low2) + (low2 << 1)) % 128;
                    return invocation;
                }
                throw null;
            } finally {
                // the secret bytes and the derived key are wiped on every path
                MemoryUtil.xorInPlace(source);
                MemoryUtil.xorInPlace(derived);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the cached password, deriving it from secret when none is cached. After a derivation
     * the secret gets prepare() and is dropped. A later clearPassword without a new setSecret
     * therefore makes the next derivation use the null-secret fallback. Every caller gets the same
     * array, so wiping it anywhere but clearPassword would spoil the cache.
     */
    protected char[] getPassword() {
        final int flagA = EncryptedKeyStore2.flagA;
        // doubled is (flagA | 0x2B) << 1 and negated is -(flagA ^ 0x2B), so mixed is flagA + 0x2B.
        // For flagA 4 that is 47, which is odd, so the derivation path runs.
        final int doubled = (flagA ^ 0x2B | flagA & 0x2B) << 1;
        final int negated = -(~flagA & 0x2B | flagA & ~0x2B);
        final int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
        EncryptedKeyStore2.flagB = mixed % 128;
        if (mixed % 2 != 0) {
            if (this.password == null) {
                this.password = this.derivePassword(this.secret);
                // The old secret is read through its FractionBase type so that prepare() is called
                // on it before the field is cleared.
                final FractionBase base = this.secret;
                if (base != null) {
                    final int flagB = EncryptedKeyStore2.flagB;
                    final int xor = flagB ^ 0x43;
                    final int doubled2 = -(-((flagB & 0x43) << 1));
                    final int mixed2 = (xor & doubled2) + (doubled2 | xor);
                    EncryptedKeyStore2.flagA = mixed2 % 128;
                    final int n = mixed2 % 2 != 0 ? 89 : 66;
                    base.prepare();
                    this.secret = null;
                    if (n == 89) {
                        throw null;
                    }
                    final int flagA2 = EncryptedKeyStore2.flagA;
                    final int xor2 = flagA2 & ~5 | ~flagA2 & 5;
                    final int doubled3 = (flagA2 & 5) << 1;
                    EncryptedKeyStore2.flagB = ((xor2 ^ doubled3) + ((doubled3 & xor2) << 1)) % 128;
                }
            }
            final char[] password = this.password;
            final int flagB = EncryptedKeyStore2.flagB;
            final int mixed3 = (flagB ^ 0x3D) + ((flagB & 0x3D) << 1);
            EncryptedKeyStore2.flagA = mixed3 % 128;
            if (mixed3 % 2 != 0) {
                final int n = 95 / 0;
                return password;
            }
            return password;
        }
        throw null;
    }

    /**
     * Prepares both files. When hasStoredKey reports no salt, the password is wiped and a new salt
     * file is written. The salt is then read into salt, an empty store is written if the store
     * file is missing, and the store is opened and loaded once. Because salt is only set here,
     * this has to run before the methods that derive the password.
     */
    @Override
    public void createKeyStore() throws IOException, CryptoException2 {
        try {
            final int mixed = EncryptedKeyStore2.flagA + 15;
            EncryptedKeyStore2.flagB = mixed % 128;
            if (!this.hasStoredKey()) {
                final int flagA = EncryptedKeyStore2.flagA;
                final int xor = flagA & ~0x19 | ~flagA & 0x19;
                final int doubled = -(-((flagA & 0x19) << 1));
                final int mixed2 = ((xor | doubled) << 1) - (doubled ^ xor);
                EncryptedKeyStore2.flagB = mixed2 % 128;
                if (mixed2 % 2 == 0) {
                    // A cached password came from the old salt, so it is wiped before the new salt
                    // is written.
                    MemoryUtil.xorChars(this.password);
                    this.password = null;
                    this.writeSalt();
                    throw null;
                }
                MemoryUtil.xorChars(this.password);
                this.password = null;
                this.writeSalt();
                final int step = EncryptedKeyStore2.flagB + 25 - 1;
                // (step & ~0) + (step | 0xffffffff) is step + (-1), so flagA ends as (flagB + 23)
                // % 128.
                EncryptedKeyStore2.flagA = ((step & ~0) + (step | 0xffffffff)) % 128;
            }
            // The salt is read back from the file rather than kept from writeSalt, so a fresh salt
            // file and an existing one take the same path.
            this.salt = this.readSalt();
            if (!this.fileExists()) {
                final int flagB = EncryptedKeyStore2.flagB;
                final int xor = flagB ^ 0x11;
                final int doubled = (flagB & 0x11) << 1;
                final int mixed2 = (xor & doubled) + (doubled | xor);
                EncryptedKeyStore2.flagA = mixed2 % 128;
                final int n = mixed2 % 2 != 0 ? 0 : 1;
                // initStore asks for the password, which is why the salt is read before this call.
                this.initStore();
                if (n == 0) {
                    final int n2 = 34 / 0;
                }
                final int flagA = EncryptedKeyStore2.flagA;
                EncryptedKeyStore2.flagB = ((flagA ^ 0x3E) + ((flagA & 0x3E) << 1) - 1) % 128;
            }
            final byte[] keyTable = EncryptedKeyStore2.keyTable;
            FileInputStream fileInputStream = null;
            Throwable failure = null;
            try {
                KeyStore instance;
                try {
                    final Object[] args = {this.providerName};
                    instance = (KeyStore) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[8], (byte) keyTable[61], (byte) keyTable[41]), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    final Object[] args = {this.fileName};
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The store is loaded once so that any load failure, under this password and salt,
                // surfaces here before the method returns.
                this.loadStore(fileInputStream, instance);
            } catch (NoSuchAlgorithmException e) {
                failure = new CryptoWrapperException(e, decodeChars(21, '\0', 32).intern());
            } catch (CertificateException | KeyStoreException e) {
                // Here CertificateException and KeyStoreException share one wrapper message, while
                // the other methods give KeyStoreException its own.
                failure = new CryptoWrapperException(e, decodeChars(34, '\u546c', 53).intern());
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileInputStream != null) {
                    fileInputStream.close();
                    final int flagB = EncryptedKeyStore2.flagB;
                    final int low = flagB & 0x17;
                    final int doubled = (flagB ^ 0x17 | low) << 1;
                    final int negated = -((flagB | 0x17) & ~low);
                    EncryptedKeyStore2.flagA = ((doubled & negated) + (negated | doubled)) % 128;
                }
                throw failure;
            }
            // The try block does not close the stream on success, so it is closed here.
            if (fileInputStream != null) {
                final int flagB = EncryptedKeyStore2.flagB;
                final int sum = (flagB ^ 0xA) + ((flagB & 0xA) << 1);
                // ~sum + (sum << 1) equals sum - 1, so flagA is (flagB + 9) % 128. For flagB 3
                // that gives 12.
                final int mixed2 = ~sum + ((sum & ~0) << 1);
                EncryptedKeyStore2.flagA = mixed2 % 128;
                final int n = mixed2 % 2 != 0 ? 0 : 1;
                fileInputStream.close();
                if (n == 0) {
                    throw null;
                }
            }
            final int flagA = EncryptedKeyStore2.flagA;
            final int mixed2 = (flagA ^ 0x79) + ((flagA & 0x79) << 1);
            EncryptedKeyStore2.flagB = mixed2 % 128;
            if (mixed2 % 2 != 0) {
                return;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes 32 bytes from RandomBytes.getKey to the salt file and closes the stream whether the
     * write succeeds or fails. Errors are rethrown without a wrapper.
     */
    private void writeSalt() throws IOException, CryptoException2 {
        try {
            FileOutputStream fileOutputStream = null;
            Throwable failure = null;
            try {
                try {
                    // The 0 is the int argument of a two-argument context method that returns the
                    // FileOutputStream. initStore calls the same method for the store file.
                    final Object[] args = {this.saltFileName, 0};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    fileOutputStream = (FileOutputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[3], (byte) -keyTable[29], (byte) -keyTable[35]),
                                    String.class, int.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // These 32 bytes match the 32-byte buffer readSalt reads into on its odd-parity
                // path.
                fileOutputStream.write(new RandomBytes().getKey(32));
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    final int flagB = EncryptedKeyStore2.flagB;
                    final int low = flagB & 0x43;
                    final int either = -(-(flagB ^ 0x43 | low));
                    EncryptedKeyStore2.flagA = ((low & either) + (either | low)) % 128;
                }
                throw failure;
            }
            final int flagA = EncryptedKeyStore2.flagA;
            final int low = flagA & 0x45;
            EncryptedKeyStore2.flagB = (((flagA ^ 0x45 | low) << 1) - ((flagA | 0x45) & ~low)) % 128;
            fileOutputStream.close();
            final int flagB = EncryptedKeyStore2.flagB;
            EncryptedKeyStore2.flagA = ((flagB & 0x69) + (flagB | 0x69)) % 128;
            final int flagA2 = EncryptedKeyStore2.flagA;
            final int mixed = ((flagA2 | 0x21) << 1) - (flagA2 ^ 0x21);
            EncryptedKeyStore2.flagB = mixed % 128;
            if (mixed % 2 == 0) {
                final int n = 88 / 0;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Opens the salt file, reads it into a new array with a single read call and returns that
     * array. The stream is closed on both paths, and nothing is wrapped.
     */
    private byte[] readSalt() throws IOException {
        try {
            final int flagA = EncryptedKeyStore2.flagA;
            final int mixed = ((flagA | 0x51) << 1) - (flagA ^ 0x51);
            EncryptedKeyStore2.flagB = mixed % 128;
            FileInputStream fileInputStream = null;
            byte[] array = null;
            Throwable failure = null;
            try {
                try {
                    final Object[] args = {this.saltFileName};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // mixed is flagA + 0x51, and the buffer is 32 bytes when it is odd. For flagA 0,
                // mixed is 81, so 32 bytes are read.
                array = new byte[mixed % 2 == 0 ? 49 : 32];
                fileInputStream.read(array);
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileInputStream != null) {
                    fileInputStream.close();
                    final int flagB = EncryptedKeyStore2.flagB;
                    final int xor = flagB & ~0x41 | ~flagB & 0x41;
                    final int doubled = (flagB & 0x41) << 1;
                    EncryptedKeyStore2.flagA = ((xor ^ doubled) + ((doubled & xor) << 1)) % 128;
                }
                throw failure;
            }
            final int flagA2 = EncryptedKeyStore2.flagA;
            final int low = flagA2 & 0x25;
            final int mixed2 = ((flagA2 ^ 0x25 | low) << 1) - ((flagA2 | 0x25) & ~low);
            EncryptedKeyStore2.flagB = mixed2 % 128;
            final int n = mixed2 % 2 == 0 ? 54 : 42;
            fileInputStream.close();
            if (n != 54) {
                final int flagB = EncryptedKeyStore2.flagB;
                final int low2 = flagB & 0x43;
                final int mixed3 = low2 - ~(flagB ^ 0x43 | low2) - 1;
                EncryptedKeyStore2.flagA = mixed3 % 128;
                if (mixed3 % 2 == 0) {
                    return array;
                }
                throw null;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // decodes a string hidden in the byte table
    private static String decodeBytes(final byte lengthKey, final int position, final int seed) {
        // Builds length = 23 - lengthKey bytes, so a lengthKey of 20 gives 3. The first byte is
        // seed + 97, and each later byte is the previous one minus the table byte at the next
        // index minus 3. The first table read is at 113 - position, because index is advanced at
        // the start of each pass.
        int value = seed + 97;
        int index = 112 - position;
        final byte[] keyTable = EncryptedKeyStore2.keyTable;
        final int length = 23 - lengthKey;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos = 0;
        if (keyTable == null) {
            // The first value is reshaped to last - value - 3 only when keyTable is null.
            value = last + -value - 3;
        }
        while (true) {
            index++;
            array[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int) with a high byte of 0 turns each byte into the char 0 to 255
                // with the same low eight bits, so no charset takes part.
                return new String(array, 0);
            }
            final byte next = keyTable[index];
            pos++;
            value = value + -next - 3;
        }
    }

    // decodes a string hidden in the char table
    private static String decodeChars(final int length, final char key, final int start) {
        final char[] array = new char[length];
        // flagB is not changed inside the loop, so flagB + 45 and its parity are the same on every
        // pass, and every char takes the same branch.
        final int flagB = EncryptedKeyStore2.flagB + 95;
        EncryptedKeyStore2.flagA = flagB % 128;
        int index = 0;
        while (index < length) {
            final int flagB2 = EncryptedKeyStore2.flagB + 45;
            EncryptedKeyStore2.flagA = flagB2 % 128;
            if (flagB2 % 2 == 0) {
                // index * hashSeed is a long product, so the XOR runs in 64 bits and only the low
                // 16 bits survive the cast to char.
                array[index] = (char) (int) (EncryptedKeyStore2.charTable[start + index] ^ index * EncryptedKeyStore2.hashSeed ^ key);
                index++;
                continue;
            }
            array[index] = (char) (int) ((EncryptedKeyStore2.charTable[start - index] & (index & EncryptedKeyStore2.hashSeed)) + key);
            index += 79;
        }
        return new String(array);
    }

    /**
     * Calls prepare() on the held secret and drops it; with no secret, only the counters change.
     * The cached password is left alone and stays usable until clearPassword.
     */
    public void clearSecret() {
        final int flagA = EncryptedKeyStore2.flagA;
        // mixed is flagA + 0x55, written as a xor plus a doubled carry. For flagA 0 it is 85,
        // which is odd and skips the branch below.
        final int mixed = (flagA ^ 0x55) + ((flagA & 0x55) << 1);
        final int flagB = mixed % 128;
        EncryptedKeyStore2.flagB = flagB;
        if (mixed % 2 == 0) {
            final int n = 46 / 0;
        }
        if (this.secret != null) {
            final int mixed2 = ((flagB | 0x2B) << 1) - (~flagB & 0x2B | flagB & ~0x2B);
            EncryptedKeyStore2.flagA = mixed2 % 128;
            this.secret.prepare();
            this.secret = null;
            EncryptedKeyStore2.flagA = (EncryptedKeyStore2.flagB + 25) % 128;
        }
        final int flagA2 = EncryptedKeyStore2.flagA;
        final int doubled = (flagA2 ^ 0x1F | flagA2 & 0x1F) << 1;
        final int negated = -(~flagA2 & 0x1F | flagA2 & ~0x1F);
        final int mixed3 = (doubled ^ negated) + ((negated & doubled) << 1);
        EncryptedKeyStore2.flagB = mixed3 % 128;
        if (mixed3 % 2 != 0) {
            return;
        }
        final int n = 51 / 0;
    }

    /**
     * On both branches the cached password goes to MemoryUtil.xorChars and is then set to null.
     * The next getPassword derives again, from secret or, if that was already consumed, from the
     * built-in constant.
     */
    public void clearPassword() {
        final int flagA = EncryptedKeyStore2.flagA;
        final int doubled = (flagA ^ 0x17 | flagA & 0x17) << 1;
        final int negated = -(~flagA & 0x17 | flagA & ~0x17);
        final int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
        EncryptedKeyStore2.flagB = mixed % 128;
        if (mixed % 2 != 0) {
            MemoryUtil.xorChars(this.password);
            this.password = null;
            final int flagA2 = EncryptedKeyStore2.flagA;
            EncryptedKeyStore2.flagB = ((flagA2 & 0x45) + (flagA2 | 0x45)) % 128;
            return;
        }
        MemoryUtil.xorChars(this.password);
        this.password = null;
        throw null;
    }

    /**
     * Loads the whole store and asks it, through a reflective boolean method, whether alias s is
     * present. A null s is rejected with IllegalArgumentException before any file access.
     * getAliases calls the same query method on each alias it enumerates.
     */
    public boolean containsAlias(final String s) throws IOException {
        try {
            // flagA becomes (flagB + 61) % 128. This value selects no branch here.
            final int mixed = EncryptedKeyStore2.flagB + 63 - 1 - 1;
            EncryptedKeyStore2.flagA = mixed % 128;
            if (s == null) {
                throw new IllegalArgumentException(decodeChars(23, '\0', 87).intern());
            }
            final byte[] keyTable = EncryptedKeyStore2.keyTable;
            FileInputStream fileInputStream = null;
            boolean value = false;
            Throwable failure = null;
            try {
                KeyStore instance;
                try {
                    final Object[] args = {this.providerName};
                    instance = (KeyStore) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[8], (byte) keyTable[61], (byte) keyTable[41]), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    final Object[] args = {this.fileName};
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                this.loadStore(fileInputStream, instance);
                try {
                    final Object[] args = {s};
                    // The Boolean result is unboxed into value. If this call is never reached,
                    // failure is set, and value is never returned.
                    value = (Boolean) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) -keyTable[94], (byte) keyTable[73], (byte) keyTable[67]), String.class)
                            .invoke(instance, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                fileInputStream.close();
            } catch (NoSuchAlgorithmException e) {
                failure = new CryptoWrapperException(e, decodeChars(21, '\0', 32).intern());
            } catch (CertificateException e) {
                failure = new CryptoWrapperException(e, decodeChars(34, '\u546c', 53).intern());
            } catch (KeyStoreException e) {
                failure = new CryptoWrapperException(e, decodeChars(36, '\u9ad1', 110).intern());
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileInputStream != null) {
                    fileInputStream.close();
                    final int flagA = EncryptedKeyStore2.flagA;
                    EncryptedKeyStore2.flagB = ((flagA & ~0x17 | ~flagA & 0x17) - ~-(-((flagA & 0x17) << 1)) - 1) % 128;
                }
                throw failure;
            }
            final int step = EncryptedKeyStore2.flagB + 68 - 1;
            EncryptedKeyStore2.flagA = step % 128;
            fileInputStream.close();
            final int step2 = EncryptedKeyStore2.flagA + 15 - 1;
            // ~x + (x << 1) is x - 1, so flagB briefly holds (flagA + 13) % 128 before the next
            // assignment overwrites it.
            EncryptedKeyStore2.flagB = (~step2 + ((step2 & ~0) << 1)) % 128;
            final int flagA = EncryptedKeyStore2.flagA;
            final int mixed2 = ((flagA | 0x61) << 1) - (flagA ^ 0x61);
            EncryptedKeyStore2.flagB = mixed2 % 128;
            if (mixed2 % 2 != 0) {
                return value;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Loads the stream into keyStore with the password from getPassword, through a reflective
     * method that takes an InputStream and a char array. initStore calls the same method with
     * nulls. The caller owns the stream and closes it.
     */
    protected void loadStore(final FileInputStream fileInputStream, final KeyStore keyStore) throws NoSuchAlgorithmException, CertificateException, IOException {
        try {
            final int flagB = EncryptedKeyStore2.flagB;
            EncryptedKeyStore2.flagA = ((flagB & 0x75) + (flagB | 0x75)) % 128;
            // On first use this derives and caches the password and consumes secret.
            final char[] password = this.getPassword();
            try {
                final Object[] args = {fileInputStream, password};
                final byte[] keyTable = EncryptedKeyStore2.keyTable;
                Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                        .getMethod(decodeBytes((byte) keyTable[73], (byte) -keyTable[33], (byte) keyTable[39]),
                                InputStream.class, char[].class)
                        .invoke(keyStore, args);
            } catch (Throwable e) {
                final Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            final int flagA = EncryptedKeyStore2.flagA;
            final int doubled = (flagA ^ 0x1B | flagA & 0x1B) << 1;
            final int negated = -(~flagA & 0x1B | flagA & ~0x1B);
            final int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
            EncryptedKeyStore2.flagB = mixed % 128;
            if (mixed % 2 != 0) {
                return;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * If fileExists reports the store file, a boolean method on the context is called with
     * fileName. If hasStoredKey reports the salt file, the same method is called with
     * saltFileName. Both results are discarded, and the cached password and secret are left as
     * they are.
     */
    @Override
    public void deleteKey() throws IOException {
        try {
            final int flagB = EncryptedKeyStore2.flagB;
            final int xor = flagB ^ 0x7B;
            final int doubled = (flagB & 0x7B) << 1;
            EncryptedKeyStore2.flagA = ((xor & doubled) + (doubled | xor)) % 128;
            if (this.fileExists()) {
                final int flagB2 = EncryptedKeyStore2.flagB;
                final int low = flagB2 & 0x31;
                final int either = -(-(flagB2 ^ 0x31 | low));
                final int mixed = (low & either) + (either | low);
                EncryptedKeyStore2.flagA = mixed % 128;
                try {
                    final Object[] args = {this.fileName};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    // Both files decode the same class and method. code2 | 0x60 supplies the
                    // position argument.
                    final Class<?> targetClass = Class.forName(decodeBytes(code, (byte) (code | 0x64), code));
                    final byte code2 = (byte) -keyTable[94];
                    ((Boolean) targetClass.getMethod(decodeBytes(code2, (byte) (code2 | 0x60), (byte) keyTable[17]), String.class)
                            .invoke(this.context, args)).booleanValue();
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (mixed % 2 != 0) {
                    final int n = 32 / 0;
                }
            }
            if (this.hasStoredKey()) {
                final int flagB2 = EncryptedKeyStore2.flagB;
                final int xor2 = flagB2 ^ 0x6D;
                final int doubled2 = (flagB2 & 0x6D | xor2) << 1;
                final int negated = -xor2;
                final int mixed2 = ((doubled2 | negated) << 1) - (doubled2 ^ negated);
                EncryptedKeyStore2.flagA = mixed2 % 128;
                try {
                    final Object[] args = {this.saltFileName};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    final Class<?> targetClass = Class.forName(decodeBytes(code, (byte) (code | 0x64), code));
                    final byte code2 = (byte) -keyTable[94];
                    ((Boolean) targetClass.getMethod(decodeBytes(code2, (byte) (code2 | 0x60), (byte) keyTable[17]), String.class)
                            .invoke(this.context, args)).booleanValue();
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (mixed2 % 2 != 0) {
                    throw null;
                }
            }
            final int flagB3 = EncryptedKeyStore2.flagB;
            EncryptedKeyStore2.flagA = ((flagB3 ^ 0x1F) + ((flagB3 & 0x1F) << 1)) % 128;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Collects into a new HashSet every enumerated alias for which the store's alias query, the
     * one containsAlias uses, returns true. Here the stream is opened before the KeyStore is
     * created, the reverse of the other methods; this only changes which failure shows first.
     */
    @Override
    public Set<String> getAliases() throws IOException {
        try {
            final Set<String> set = new HashSet<>();
            final byte[] keyTable = EncryptedKeyStore2.keyTable;
            FileInputStream fileInputStream = null;
            Throwable failure = null;
            try {
                try {
                    final Object[] args = {this.fileName};
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                KeyStore instance;
                try {
                    final Object[] args = {this.providerName};
                    instance = (KeyStore) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[8], (byte) keyTable[61], (byte) keyTable[41]), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                this.loadStore(fileInputStream, instance);
                Enumeration<?> enumeration;
                try {
                    // Passing null as both the parameter-type array and the argument array selects
                    // and calls a method with no parameters. Here that is the one returning the
                    // alias Enumeration.
                    enumeration = (Enumeration<?>) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[109], (byte) (offset >>> 1), (byte) keyTable[16]), null)
                            .invoke(instance, null);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                final int flagA = EncryptedKeyStore2.flagA;
                final int low = flagA & 0x79;
                final int doubled = (flagA ^ 0x79 | low) << 1;
                final int negated = -((flagA | 0x79) & ~low);
                EncryptedKeyStore2.flagB = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                while (enumeration.hasMoreElements()) {
                    final int step = EncryptedKeyStore2.flagA + 53 - 1 - 0 - 1;
                    EncryptedKeyStore2.flagB = step % 128;
                    // Elements are cast to String because the Enumeration is only typed as
                    // Enumeration<?>.
                    final String s = (String) enumeration.nextElement();
                    boolean matches;
                    try {
                        final Object[] args = {s};
                        matches = (Boolean) Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                                .getMethod(decodeBytes((byte) -keyTable[94], (byte) keyTable[73], (byte) keyTable[67]), String.class)
                                .invoke(instance, args);
                    } catch (Throwable e) {
                        final Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    if (step % 2 == 0) {
                        final int n = 85 / 0;
                    }
                    if (matches) {
                        final int flagB = EncryptedKeyStore2.flagB;
                        final int low2 = flagB & 0x1F;
                        final int either = flagB ^ 0x1F | low2;
                        final int mixed = (low2 ^ either) + ((either & low2) << 1);
                        EncryptedKeyStore2.flagA = mixed % 128;
                        set.add(s);
                        if (mixed % 2 != 0) {
                            throw null;
                        }
                    }
                    final int flagA2 = EncryptedKeyStore2.flagA;
                    final int sum = (flagA2 ^ 0x28) + ((flagA2 & 0x28) << 1);
                    EncryptedKeyStore2.flagB = (((sum | 0xffffffff) << 1) - ~sum) % 128;
                }
            } catch (NoSuchAlgorithmException e) {
                failure = new CryptoWrapperException(e, decodeChars(21, '\0', 32).intern());
            } catch (CertificateException e) {
                failure = new CryptoWrapperException(e, decodeChars(34, '\u546c', 53).intern());
            } catch (KeyStoreException e) {
                failure = new CryptoWrapperException(e, decodeChars(36, '\u9ad1', 110).intern());
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileInputStream != null) {
                    fileInputStream.close();
                    final int flagB = EncryptedKeyStore2.flagB;
                    EncryptedKeyStore2.flagA = ((flagB ^ 0x79) - ~((flagB & 0x79) << 1) - 1) % 128;
                }
                throw failure;
            }
            if (fileInputStream != null) {
                final int flagB = EncryptedKeyStore2.flagB;
                EncryptedKeyStore2.flagA = ((flagB ^ 0x1F) + ((flagB & 0x1F) << 1)) % 128;
                fileInputStream.close();
                final int step = EncryptedKeyStore2.flagA + 43 - 1;
                EncryptedKeyStore2.flagB = ((step & ~0) + (step | 0xffffffff)) % 128;
            }
            final int step = EncryptedKeyStore2.flagA + 72 - 1;
            EncryptedKeyStore2.flagB = step % 128;
            if (step % 2 != 0) {
                return set;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean fileExists() throws IOException {
        try {
            final int flagB = EncryptedKeyStore2.flagB;
            final int sum = (flagB & 0x4C) + (flagB | 0x4C);
            // sum is flagB + 0x4C, and ~sum + (sum << 1) is sum - 1, so flagA becomes (flagB + 75)
            // % 128.
            EncryptedKeyStore2.flagA = (~sum + ((sum & ~0) << 1)) % 128;
            FileInputStream fileInputStream;
            try {
                try {
                    final Object[] args = {this.fileName};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    // The FileNotFoundException catch below only matches because the cause is
                    // unwrapped here. A reflection-wrapped exception would pass it by.
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (FileNotFoundException ex) {
                final int flagB2 = EncryptedKeyStore2.flagB;
                EncryptedKeyStore2.flagA = ((flagB2 & 3) - ~-(-(flagB2 | 3)) - 1) % 128;
                return false;
            }
            if (fileInputStream != null) {
                final int flagB3 = EncryptedKeyStore2.flagB;
                final int doubled = (flagB3 | 0xD) << 1;
                final int negated = -(~flagB3 & 0xD | flagB3 & ~0xD);
                final int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
                EncryptedKeyStore2.flagA = mixed % 128;
                final int n = mixed % 2 != 0 ? 87 : 74;
                fileInputStream.close();
                if (n == 87) {
                    throw null;
                }
            }
            final int flagB4 = EncryptedKeyStore2.flagB;
            EncryptedKeyStore2.flagA = (((flagB4 | 0x19) << 1) - (~flagB4 & 0x19 | flagB4 & ~0x19)) % 128;
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Probes the salt file the same way fileExists probes the store file. FileNotFoundException
     * gives false, and an opened stream is closed before the method returns.
     */
    private boolean hasStoredKey() throws IOException {
        try {
            final int flagA = EncryptedKeyStore2.flagA;
            final int xor = flagA ^ 0x11;
            final int doubled = (flagA & 0x11 | xor) << 1;
            final int mixed = (doubled & -xor) + (doubled | -xor);
            EncryptedKeyStore2.flagB = mixed % 128;
            final boolean result = mixed % 2 != 0;
            FileInputStream fileInputStream;
            try {
                try {
                    final Object[] args = {this.saltFileName};
                    final byte[] keyTable = EncryptedKeyStore2.keyTable;
                    final byte code = keyTable[16];
                    fileInputStream = (FileInputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[61], (byte) (keyTable[57] - 1), (byte) -keyTable[35]), String.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (FileNotFoundException ex) {
                final int flagB = EncryptedKeyStore2.flagB;
                final int low = flagB & 5;
                final int sum = low + (flagB ^ 5 | low);
                EncryptedKeyStore2.flagA = sum % 128;
                if (sum % 2 == 0) {
                    return false;
                }
                throw null;
            }
            if (fileInputStream != null) {
                final int step = EncryptedKeyStore2.flagA + 27 - 1;
                final int mixed2 = ~step + ((step & ~0) << 1);
                EncryptedKeyStore2.flagB = mixed2 % 128;
                final int n = mixed2 % 2 == 0 ? 24 : 55;
                fileInputStream.close();
                if (n == 24) {
                    throw null;
                }
                final int flagB = EncryptedKeyStore2.flagB;
                final int either = flagB | 0x17;
                final int doubled2 = either << 1;
                final int negated = -(~(flagB & 0x17) & either);
                EncryptedKeyStore2.flagA = ((doubled2 ^ negated) + ((negated & doubled2) << 1)) % 128;
            }
            final int flagB = EncryptedKeyStore2.flagB;
            final int sum = (flagB ^ 0x23) + ((flagB & 0x23) << 1);
            EncryptedKeyStore2.flagA = sum % 128;
            if (sum % 2 == 0) {
                return result;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes a new store file. A KeyStore from providerName is set up through the method loadStore
     * uses, with a null stream and a null password. A FileOutputStream is opened on fileName with
     * argument 0 through the context method writeSalt uses. The store is then written through a
     * reflective method taking an OutputStream and the password from getPassword.
     */
    private void initStore() throws IOException {
        try {
            final int step = EncryptedKeyStore2.flagB + 102 - 1;
            EncryptedKeyStore2.flagA = step % 128;
            final byte[] keyTable = EncryptedKeyStore2.keyTable;
            FileOutputStream fileOutputStream = null;
            Throwable failure = null;
            try {
                // Kept as Object because it is only handed to reflective calls.
                Object instance;
                try {
                    final Object[] args = {this.providerName};
                    instance = Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[8], (byte) keyTable[61], (byte) keyTable[41]), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    final Object[] args = {null, null};
                    Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes((byte) keyTable[73], (byte) -keyTable[33], (byte) keyTable[39]),
                                    InputStream.class, char[].class)
                            .invoke(instance, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    final Object[] args = {this.fileName, 0};
                    final byte code = keyTable[16];
                    fileOutputStream = (FileOutputStream) Class.forName(decodeBytes(code, (byte) (code | 0x64), code))
                            .getMethod(decodeBytes((byte) keyTable[3], (byte) -keyTable[29], (byte) -keyTable[35]),
                                    String.class, int.class)
                            .invoke(this.context, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The password is fetched after the output stream is opened. salt must be read by
                // now, and createKeyStore does that before it calls here.
                final char[] password = this.getPassword();
                try {
                    final Object[] args = {fileOutputStream, password};
                    final byte code = keyTable[43];
                    Class.forName(decodeBytes((byte) keyTable[34], (byte) keyTable[53], (byte) keyTable[3]))
                            .getMethod(decodeBytes(code, (byte) keyTable[19], code), OutputStream.class, char[].class)
                            .invoke(instance, args);
                } catch (Throwable e) {
                    final Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (NoSuchAlgorithmException e) {
                failure = new CryptoWrapperException(e, decodeChars(21, '\0', 32).intern());
            } catch (CertificateException e) {
                failure = new CryptoWrapperException(e, decodeChars(34, '\u546c', 53).intern());
            } catch (KeyStoreException e) {
                failure = new CryptoWrapperException(e, decodeChars(36, '\u9ad1', 110).intern());
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    final int flagB = EncryptedKeyStore2.flagB;
                    EncryptedKeyStore2.flagA = ((flagB ^ 0x66) + ((flagB & 0x66) << 1) - 0 - 1) % 128;
                }
                throw failure;
            }
            if (fileOutputStream != null) {
                final int flagA = EncryptedKeyStore2.flagA;
                EncryptedKeyStore2.flagB = ((flagA ^ 0x3B) + ((flagA & 0x3B) << 1)) % 128;
                fileOutputStream.close();
                final int step2 = EncryptedKeyStore2.flagA + 47 - 1;
                EncryptedKeyStore2.flagB = (((step2 | 0xffffffff) << 1) - ~step2) % 128;
            }
            final int flagA = EncryptedKeyStore2.flagA;
            EncryptedKeyStore2.flagB = ((flagA ^ 0x1F) + ((flagA & 0x1F) << 1)) % 128;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(t), so the compiler sees that path
        // end; the method never returns.
        throw (T) thrown;
    }

    static {
        // This setup runs before any instance exists. The instance field initializers that call
        // decodeChars therefore see charTable, hashSeed and the starting counters 0 and 1.
        initStatics();
        flagA = 0;
        flagB = 1;
        // decodeChars multiplies hashSeed by each char index.
        hashSeed = 6601291773525676261L;
        charTable = new char[]{};
    }
}
