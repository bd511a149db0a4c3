/*
 * Encrypts a byte array at construction under a freshly drawn 16-byte session key and random
 * nonce, and keeps only the ciphertext in the instance. The key and nonce go to a SessionStore
 * under an id taken from a static atomic counter. getBytes reads them back from the store,
 * decrypts and unpads to the recorded size, and equals and hashCode both go through that
 * decryption. Storage failures are rethrown as WrappedException, using a message obtained
 * reflectively from the StorageException.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds data encrypted with a fresh random session key. The session key and
 * nonce are kept in a SessionStore under this blob's id. Decrypt-on-demand.
 * Callers must treat returned byte[] as sensitive.
 */
public class SecureBlob2 {
        
  /**
   * Ciphertext produced by protect; remove overwrites it in place.
   */
  private byte []      encrypted = null;
  private String       tag = decodeString(2, 255, 5, "", false).intern();
  private int          length = -1;
  private RandomSource    randomSource;
  private SessionStore   store;
  private AeadCipher cipherProvider;
  private long         id;
  /**
   * Plaintext length recorded before encryption; unpad uses it to cut the decrypted buffer back to
   * the original size.
   */
  private int          size;

  /**
   * Create a new blob.
   * @param data  data to encrypt
   * @param protectDataInMemory if true, overwrites 'data' bytes after encryption
   */
  public SecureBlob2(final byte[] data, boolean protectDataInMemory) 
    throws CryptoException2 {
    this(data, protectDataInMemory, null, null, null);
  }

  /**
   * Create a new blob.
   * @param data  data to encrypt
   * @param protectDataInMemory if true, overwrites 'data' bytes after encryption
   * @param rng         or null for new RandomSource()
   * @param newStore    or null for DefaultStore.getDefault()
   * @param cipher      or null for AeadCipher.create(3)
   */
  SecureBlob2(final byte[] data, boolean protectDataInMemory, 
              final RandomSource rng, final SessionStore newStore, 
              final AeadCipher cipher) throws CryptoException2 {
    
    if (data == null) {
      throw new IllegalArgumentException(decodeString(24, 281, 34, "", true).intern());
    }
    
    randomSource = (rng == null) ? new RandomSource() : rng;
    store = (newStore == null) ? DefaultStore.getDefault() : newStore;
    cipherProvider = (cipher == null) ? AeadCipher.create(3) : cipher;
    // The id must be assigned before protect runs, because protect stores the session key and
    // nonce under it.
    id = nextId(); 
    size = data.length;
    length = size;
    encrypted = protect(data);    
    
    // Runs only after protect has produced the ciphertext, so the caller's array is overwritten
    // only once its contents are already encrypted.
    if (protectDataInMemory) {
      CipherUtil.xorInPlace(data);
    }
  }

  // Builds a name from the byte table.
  private static String decodeName(int length, byte key, byte seed) {

    // For the call used below, (0, 0, 0), the buffer holds 2*0+10 = 10 bytes, the first value is
    // 3*0+103 and table reads start at index 4-0*4 = 4.
    final int SHIFT = 4;
    int i = SHIFT - key*4;
    byte[] table = decodeKey;
    final int BASE = 10;
    byte[] bytes = new byte[2*length + BASE];
    int value = 3*seed + 103;
    int ending = bytes.length-1;

    if (table == null) {
      value = i + ending - 7;
      i++;
    }    

    // Each byte after the first is the previous value plus the next table entry minus 7; the loop
    // stops once the last index has been written.
    for (int index = 0; ;index++) {
      bytes[index] = (byte)value;
      if (index == ending) {
        break;
      }
      value = value + table[i] - 7;
      i++;
    }

    // The hibyte constructor maps each byte to a char with a zero high byte.
    return new String(bytes, 0);
  }
  
  private long nextId() {
    return idCounter.getAndIncrement();
  }
  
  private byte []loadDecrypted() {

    CipherContext ctx = null; 
    byte [] decrypted = null;
    byte [] nonce = null; 

    Map sessionMap = null;
    
    try {
      sessionMap = store.load(id);
      // The session key sits under Keys.FIRST and the nonce under Keys.SECOND, the same slots
      // protect filled.
      byte[] sessionKey = (byte[]) sessionMap.get(SessionStore.Keys.FIRST.get());
      ctx = new CipherContext(sessionKey, decodeString(1, 259, 3, "", true).intern());
  
      nonce = (byte[]) sessionMap.get(SessionStore.Keys.SECOND.get());
      decrypted = cipherProvider.decrypt(ctx, encrypted, nonce);
      byte[] unpadded = BitUtils.unpad(BitUtils.CipherMode.DEFAULT, decrypted, size);
      
      return unpadded;

    } catch (StorageException se) {
      String message;
      try {
        // Looks up and calls a no-argument method on the exception; an InvocationTargetException
        // is unwrapped to its cause before being rethrown unchecked.
        message = (String) StorageException.class
            .getMethod(decodeName(0, (byte) 0, (byte) 0), (Class<?>[]) null)
            .invoke(se, (Object[]) null);
      } catch (Throwable t) {
        Throwable cause = t.getCause();
        throw sneakyThrow(cause != null ? cause : t);
      }
      throw new WrappedException(se, message, new Object[0]);
      
    } finally {
      // The context, nonce, full decrypted buffer and every loaded map value are cleared even when
      // decryption throws; only the unpadded result is handed back.
      if (ctx != null) {
        ctx.destroy();
      }

      CipherUtil.wipeAll(nonce, decrypted);
      CipherUtil.wipeValues(sessionMap);
      
    } 
  }
  
  private byte[] protect(final byte[] data) throws CryptoException2 {

    CipherContext ctx = null;
    byte []sessionKey = null;
    byte []padded = null;
    byte []nonce = null; 
    Map sessionMap = new HashMap(); 
    
    try {
      // A new key and nonce are drawn on each call, and create or update is chosen by whether the
      // id already has an entry.
      sessionKey = randomSource.nextBytes(16);
      ctx = new CipherContext(sessionKey, decodeString(1, 259, 3, "", true).intern());
      nonce = randomSource.nextBytes(cipherProvider.getNonceSize());
      sessionMap.put(SessionStore.Keys.FIRST.get(),  sessionKey);
      sessionMap.put(SessionStore.Keys.SECOND.get(), nonce);
      if (!store.contains(id)) {
        store.create(id, sessionMap);
      } else {
        store.update(id, sessionMap);
      }

      padded = BitUtils.pad(BitUtils.CipherMode.DEFAULT, data, cipherProvider.getNonceSize());
      
      byte[] sealed = cipherProvider.encrypt(ctx, padded, nonce);
      
      return sealed;
    } catch (StorageException se) {
      String message;
      try {
        message = (String) StorageException.class
            .getMethod(decodeName(0, (byte) 0, (byte) 0), (Class<?>[]) null)
            .invoke(se, (Object[]) null);
      } catch (Throwable t) {
        Throwable cause = t.getCause();
        throw sneakyThrow(cause != null ? cause : t);
      }
      throw new WrappedException(se, message, new Object[0]);

    } finally {
      if (ctx != null) {
        ctx.destroy();
      }
      // The map and these arrays have already been given to the store, so decryption keeps working
      // only if the store holds its own copies of them.
      CipherUtil.wipeAll(nonce, padded, sessionKey);
      CipherUtil.wipeValues(sessionMap);
    }
  }
  
  /**
   * Callers are responsible for sanitization of returned bytes.
   * @return bytes matching input bytes given at construction time.
   */
  public byte[] getBytes() {
    // Each call decrypts afresh and returns a new plaintext array that the caller must clear.
    byte[] bytes = loadDecrypted();
    return bytes;        
  }

  public void remove() {
    // The ciphertext is overwritten before the store call, so it is gone even if removal from the
    // store fails.
    CipherUtil.wipe(encrypted);
    try {
      store.remove(id);
    } catch (StorageException se) {
      String message;
      try {
        message = (String) StorageException.class
            .getMethod(decodeName(0, (byte) 0, (byte) 0), (Class<?>[]) null)
            .invoke(se, (Object[]) null);
      } catch (Throwable t) {
        Throwable cause = t.getCause();
        throw sneakyThrow(cause != null ? cause : t);
      }
      throw new WrappedException(se, message, new Object[0]);
    }
  }
  
  @Override
  public boolean equals(Object o) {
    byte[] bytes0 = null;
    byte[] bytes1 = null;
    
    // Equality is by decrypted content, not id: two blobs built from the same bytes are equal even
    // though their keys and ciphertexts differ.
    if (this == o) {
      return true;
    }
    
    if (o == null) {
      return false;
    } 
      
    if (getClass() != o.getClass()) {
      return false;
    }
    
    SecureBlob2 other = (SecureBlob2) o;
    try {
      bytes0 = getBytes();
      bytes1 = other.getBytes();
    
      return Arrays.equals(bytes0, bytes1);
    } finally {
      CipherUtil.wipeAll(bytes0, bytes1);
    }
  }
  
  @Override
  public int hashCode() {
    byte[] bytes = null;
    try {
      bytes = getBytes();
      // Computed from the plaintext, so it agrees with equals.
      return 31 + Arrays.hashCode(bytes);
    } finally {
      CipherUtil.xorInPlace(bytes);
    }
  }
  
  @Override
  public String toString() {
    // Any string conversion of a blob, such as concatenation or logging, fails rather than
    // exposing anything.
    throw new IllegalStateException();
  }

  // Shifts each char by delta, rotates left by shift and optionally reverses.
  private static String decodeString(int shift, int delta, int length, String text, boolean reverse) {  
    
    char[] chars = text != null ? text.toCharArray() : null;
    char[] out = new char[length];
    
    // Subtracts decodeOffset from each shifted char, so text must have at least length chars and
    // initOffsets must already have run.
    for (int index = 0; index < length; index++) {
      out[index] = (char) ((char) (chars[index] + delta) - decodeOffset);
    }
    
    // Rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab".
    if (shift > 0) {
      char[] tmp = new char[length];
      System.arraycopy(out, 0, tmp, 0, length);
      System.arraycopy(tmp, 0, out, length - shift, shift);
      System.arraycopy(tmp, shift, out, 0, length - shift);
    }
    
    if (reverse) {
      char[] reversed = new char[length];
      for (int index = 0; index < length; index++) {
        reversed[index] = out[length - index - 1];
      }
      out = reversed;
    }
    
    return new String(out);
  }
  
  // Throws the given throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At the call sites T is inferred as RuntimeException, so checked causes pass through
    // undeclared; the return type only lets callers write throw.
    throw (T) thrown;
  }
  
  private static void initTables() {    
    
    decodeKey = new byte[]{ };

    decodeMask = 135;
  }
  
  static void initOffsets() {
    decodeOffset = 187;
  }
  
  private static int decodeOffset;
  
  private static byte[] decodeKey = null;
  private static int decodeMask;
  
  static final AtomicLong idCounter;
  
  static {
    // This runs once when the class loads, so decodeOffset is set before any instance field
    // initializer calls decodeString.
    initTables();
    
    initOffsets();
    
    // Shared by all instances and threads; ids start at 0 and each is handed out only once.
    idCounter = new AtomicLong(0L);
  } 
}
