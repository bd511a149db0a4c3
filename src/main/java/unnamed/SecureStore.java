/*
 * Wraps an EventBroker backend as a Handle: the constructor makes sure a store exists under a name
 * produced by decryptString, and the public operations forward to backend calls that mostly pass a
 * name built from the same arguments. Nearly every public operation first calls checkFailure,
 * which turns a CryptoException2 kept by the second constructor into a StoreException with code
 * 3237. Writing a new secret goes through verifyEntries, which attaches four named entries via
 * refreshEntry and requires the store to then report exactly four. The static counters state and
 * stateNext are shared by all instances and rewritten by nearly every method, and their parity
 * decides which branch many methods take.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SecureStore implements Handle {
  /**
   * Fallback table that decryptString reads only when encodedBytes is null.
   */
  private static short[] encodedShorts;
  /**
   * Table walked by decodeKey; reset also reads entries 0 and 30 of it to build decodeKey's
   * arguments.
   */
  private static byte[] keyBytes;
  private static int keyOffset;
  /**
   * Table walked by decodeName, starting at an index derived from its first argument.
   */
  private static byte[] nameBytes;
  private static int seedValue;
  // Rolling counters that drive the opaque branch checks.
  private static int state;
  /**
   * Partner of state: a method typically reads one counter, mixes it with a constant and stores
   * the result modulo 128 in the other.
   */
  private static int stateNext;
  /**
   * Primary table for decryptString, read backward from a start index derived from the requested
   * length.
   */
  private static byte[] encodedBytes;
  /**
   * The static mask, salt and shift are each combined with the decryptString parameter of the same
   * name, which shadows them inside that method.
   */
  private static int mask;
  private static int salt;
  private static int shift;
  /**
   * Set only by the CryptoException2 constructor; while it is non-null, checkFailure throws
   * instead of returning.
   */
  private CryptoException2 pendingError;

  /**
   * Null when built from a CryptoException2, so public operations depend on checkFailure throwing
   * before the backend is used.
   */
  private final EventBroker backend;

  static {
    // The tables must be filled before the first decryptString call, which the constructor makes;
    // state and stateNext start at 0 and 1.
    initNameBytes();
    initKeyBytes();
    state = 0;
    stateNext = 1;
    encodedBytes = new byte[] { -30, -13, -24, -12, -16, 2, -31, 32, -60, -5,
                -17, -29, -13, -11, -97, -81, -93, -97, -96, -105, -106, -98,
                -80, -114, -96, -100, -78, -101, -113, -83, -109, -78, -116,
                -80, -115, -97, -98, -94, -81, -95, -98, -97, -101, -96, -111,
                -85, -97, -95, -98, -112, -83, -90, -98, -116, -79, -103,
                -110, -79, -100, -96, -109, -80, -115, -99, -77, -99, -102,
                -99, -90, -116, -82, -91, -116, -82, -114, -94, -85, -87, -34,
                -31, -44, -20, -54, -15, 2, -82, -20, -35, -27, -46, -20, -13,
                -56, -47, -30, -41, -29, -33, -15, -16, 15, -102, -36, -45,
                51, -101, -43, -20, 32, -115, -20, -35, -27, -46, -20, -13,
                -56, -47, -30, -41, -29, -33, -15, -16, 15, -102, -36, -45, 51,
                -103, -42, 46, -102, -35, -27, -51, -35, 52, -101, -34, -52,
                -18, -37, 44, -98, 32, -122, -10, 33, -101, -34, -47, -35, -13,
                -35, 34, -102, -30, 33, -122, -9, -45, 44, -116, -23, -32, -13,
                19, -47, -88, -48, -14, -52, -32, 50, -109, -22, -46, -37, -20,
                -48, -27, -28, 40, -109, -22, -39, -31, -40, -33, -30, 40, -111,
                -20, 32, -111, -28, 40, -116, -23, 40, -115, -20, -35, -27,
                -46, -20, -45, 44, -101, -47, -30, -41, -29, -33, -15, -48, 47,
                -102, -36, -45, 51, -102, -47, -35, -13, -35, -35, -30, 33,
                -101, -34, -40, -30, -25, -38, 37, -111, -34, -27, -44, -14,
                -50, -20, -44, -32, 46, -102, -36, -13, -24, -11, -97, -112,
                -110, -111, 86, 94, 71, 91, 83, 89, 76, 114, 75, 85, 106, 86,
                74, 61, 72, 93, 43, 92, 84, 65, 79, 75, 68, 10, -15, 25, 25,
                10, 18, -1, 25, 0, -6, 39, -2, 15, 4, 16, 12, 30, -3 };
    mask = -230962024;
    salt = 167074377;
    shift = -32433237;
  }

  public SecureStore(EventBroker eventBroker)
      throws StoreException, CryptoException2 {
    this.pendingError = null;
    this.backend = eventBroker;

    // findStore is asked first, and createStore runs only when it returns null, so an existing
    // store is reused rather than created again.
    final String key = decryptString((byte) 0, -167074362, (short) 16, 32433237,
        230962095).intern();
    if (eventBroker.findStore(key) == null)
      eventBroker.createStore(
          decryptString((byte) 0, -167074362, (short) 16, 32433237, 230962095)
              .intern());
  }

  /**
   * Keeps the failure for later instead of throwing, so the object exists but every checked
   * operation reports the error.
   */
  public SecureStore(CryptoException2 cryptoException2) {
    this.backend = null;
    this.pendingError = cryptoException2;
  }

  private static void initNameBytes() {
    nameBytes = new byte[] { 106, 12, -25, 3, 5, 22, -32, 31, 21, 7, -11, 13, 5 };
    seedValue = 213;
  }

  // Decodes an obfuscated string from the name table.
  private static String decodeName(byte b0, byte b1, int n) {
    // With all arguments 0, reading starts at nameBytes[4], the running value starts at 103, and
    // the buffer is 10 bytes long.
    int n0 = b0 * 2 + 4;
    int n1 = (30 - n * 4) + 73;
    int n2 = b1 * 3 + 10;

    byte[] b = nameBytes;
    byte[] buffer = new byte[n2];
    int i = n2 - 1;

    int j = 0;
    // Only when the table is missing are the start index and the running value shifted.
    if (b == null) {
      n0++;
      n1 += i - 7;
    }
    while (true) {
      // Each later byte adds nameBytes[n0] - 7 to the running value; the (byte) cast keeps only
      // its low 8 bits.
      buffer[j] = (byte) n1;
      if (i == j) {
        // The two-argument String constructor uses 0 as the high byte, so each byte becomes a char
        // from 0 to 255.
        return new String(buffer, 0);
      }
      j++;

      n1 += b[n0] - 7;
      n0++;
    }
  }

  private void initialize() throws StoreException, CryptoException2 {
    synchronized (backend) {
      // Registers the four entries with a key made from the hex form of a decoded string, then
      // stores a second key built from the same arguments, all under one lock so no other
      // synchronized call runs in between.
      verifyEntries(new EncodedText(HexCodec.hexToBytes(decryptString((byte) 0,
          -167074313, (short) 97, 32433251, 230962078).intern()), true));

      backend.storeSecret(decryptString((byte) 0, -167074362, (short) 16, 32433237,
          230962095).intern(), new EncodedText(HexCodec.hexToBytes(
              decryptString((byte) 0, -167074313, (short) 97, 32433251, 230962078)
                  .intern()), true));
    }
  }

  // Decodes an obfuscated string from the encoded table.
  private static String decryptString(byte b, int salt,
      short dataOffset, int shift, int mask) {
    // The result has length = salt + SecureStore.salt chars; the constructor's call gives
    // -167074362 + 167074377 = 15 chars.
    StringBuilder value = new StringBuilder();
    int saltValue = SecureStore.salt;
    int length = salt + saltValue;
    int offset = 1;
    int adjust;
    // Only a computed length of -1 lets the counter parity replace the length with a value read
    // from the table.
    if (length == -1) {
      int next = state + 111;
      stateNext = next % 128;
      adjust = next % 2 != 0 ? 1 : 0;
    } else {
      adjust = 0;
    }
    if (adjust != 0) {
      byte[] bytes = encodedBytes;
      if (bytes != null) {
        length = (byte) (bytes[SecureStore.shift + shift] + saltValue);
      } else {
        length = (short) (encodedShorts[SecureStore.shift + shift] + saltValue);
      }
    }
    // The start index depends on the parity of state + 111: when odd it is shift + length - 2 +
    // SecureStore.shift, which for the constructor's call is 32433237 + 15 - 2 - 32433237 = 13;
    // when even it is (shift + length - 4) >>> SecureStore.shift, where Java uses only the low 5
    // bits of the shift count.
    if (length > 0) {
      int next = state + 111;
      stateNext = next % 128;
      int parity = next % 2;
      int srcPos = shift + length;
      int index;
      if (parity == 0) {
        srcPos -= 4;
        index = srcPos >>> SecureStore.shift;
      } else {
        srcPos -= 2;
        index = srcPos + SecureStore.shift;
      }
      // When the length came from the table, reading starts one entry later.
      int literalIndex = index + (adjust == 0 ? 0 : 1);
      // The first char is mask + SecureStore.mask reduced to its low 16 bits by the char cast.
      char minChar = (char) (mask + SecureStore.mask);
      value.append(minChar);

      // Each further char adds (table entry + dataOffset), wrapped by the byte or short cast,
      // XORed with b, to the previous char; the index then moves one step back.
      for (; offset < length; offset++) {
        int step = stateNext + 41;
        state = step % 128;
        int previousIndex;
        short delta;
        if (step % 2 != 0) {
          byte[] bytes = encodedBytes;
          int trap = 26 / 0;
          if (bytes == null) {
            previousIndex = literalIndex - 1;
            delta = (short) (encodedShorts[literalIndex] + dataOffset);
          } else {
            previousIndex = literalIndex - 1;
            delta = (byte) (encodedBytes[literalIndex] + dataOffset);
          }
        } else if (encodedBytes == null) {
          previousIndex = literalIndex - 1;
          delta = (short) (encodedShorts[literalIndex] + dataOffset);
        } else {
          previousIndex = literalIndex - 1;
          delta = (byte) (encodedBytes[literalIndex] + dataOffset);
        }
        // With b = 0 the XOR leaves delta unchanged; b = 1 flips only its lowest bit.
        minChar += delta ^ b;
        literalIndex = previousIndex;

        value.append(minChar);
      }
    }
    return value.toString();
  }

  private void setItem(Fraction fraction) throws StoreException {
    synchronized (backend) {
      // Applies the fraction to the store named by decryptString, holding the backend lock for the
      // call.
      backend.applySecret(
          decryptString((byte) 0, -167074362, (short) 16, 32433237, 230962095)
          .intern(), fraction);
    }
  }

  private void setItemPair(Fraction fraction0, Fraction fraction1)
      throws StoreException {
    synchronized (backend) {
      // Forwards both fractions in the order given, under the backend lock.
      backend.changeSecret(
          decryptString((byte) 0, -167074362, (short) 16, 32433237, 230962095)
              .intern(),
          fraction0, fraction1);
    }
  }

  private boolean hasItem() throws StoreException {
    synchronized (backend) {
      // The answer comes from the backend's hasItem for the decoded store name.
      return backend.hasItem(decryptString((byte) 0, -167074362, (short) 16,
          32433237, 230962095).intern());
    }
  }

  // Decodes an obfuscated string from the key table.
  private static String decodeKey(byte b0, byte b1, short s) {
    // Output length is 23 - b1 * 3 bytes, reading starts at index 26 - s * 22, and the running
    // value starts at 103 - b0 * 6.
    byte[] b = keyBytes;
    int n0 = 23 - b1 * 3;
    int n1 = 26 - s * 22;
    int n2 = 103 - b0 * 6;

    byte[] buffer = new byte[n0];

    int j = n0 - 1;
    int i = 0;
    if (b == null) {
      n2 = n1 + (-j) - 8;
      n1++;
    }

    while (true) {
      buffer[i] = (byte) n2;
      int n3 = i + 1;
      if (j == i) {
        return new String(buffer, 0);
      }

      // Each following byte subtracts keyBytes[n1] and 8 from the running value, truncated to 8
      // bits when stored.
      n2 = n2 + -b[n1] - 8;
      i = n3;
      n1++;
    }
  }

  private static void initKeyBytes() {
    keyBytes = new byte[] { 0, -118, -14, 105, -21, 2, -22, -5, -2, -3, 46, -61,
        -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23,
        25, -29, -1, -25, 5, -7, 12, -42, 5, -9, -7, -21, 5, -17, 3, -10, -22 };
    keyOffset = 54;
  }

  private void putItem(Fraction fraction) throws StoreException {
    synchronized (backend) {
      // Puts the fraction under the decoded store name, holding the backend lock.
      backend.putSecret(decryptString((byte) 0, -167074362, (short) 16, 32433237,
          230962095).intern(), fraction);
    }
  }

  // Attaches the named entry to this store, moving it out of another container
  // or creating it when it does not exist yet.
  private void refreshEntry(String name, Fraction fraction)
      throws StoreException, CryptoException2 {
    // Both branches below perform the same findEntry lookup; the counter only chooses between
    // them.
    int current = stateNext;
    int next = ((current | 0x61) << 1) - (current ^ 0x61);
    state = next % 128;
    done:
    {
      missing:
      {
        StoreEntry entry;
        if (next % 2 != 0) {
          entry = this.backend.findEntry(name);
          int trap = 39 / 0;
          // An absent entry skips to the code after the missing block, which creates the entry.
          if (entry == null) {
            break missing;
          }
        } else {
          entry = this.backend.findEntry(name);
          if (entry == null) {
            break missing;
          }
        }
        String containerId = entry.getContainerId();
        // An entry whose container id names no known container is rejected with code 3210.
        if (containerId != null) {
          EntryContainer container = this.backend.findContainer(containerId);
          if (container == null) {
            throw new StoreException(3210,
                decryptString((byte) 0, -167074203, (short) 33, 32433314, 230962108)
                .intern());
          }
          int base = stateNext;
          int first = (base ^ 0x49 | base & 0x49) << 1;
          int second = -(base & ~0x49 | ~base & 0x49);
          int mixed = (first ^ second) + ((first & second) << 1);
          state = mixed % 128;
          boolean foreign;
          // The container alias is compared with a name decoded from arguments chosen by counter
          // parity; a different alias marks the entry as held elsewhere.
          if (mixed % 2 != 0) {
            foreign = !decryptString((byte) 0, -167074362, (short) 82, 32433237,
                230962095).intern().equals(container.getAlias());
          } else {
            foreign = !decryptString((byte) 0, -167074362, (short) 16, 32433237,
                230962095).intern().equals(container.getAlias());
          }
          if (foreign) {
            // A protected container cannot give up its entry, so the call fails with 3210 rather
            // than moving it.
            if (container.isProtected()) {
              throw new StoreException(3210,
                  decryptString((byte) 0, -167074203, (short) 33, 32433314, 230962108)
                  .intern());
            }
            int last = state;
            int low = last & ~0x4d | ~last & 0x4d;
            int high = (last & 0x4d) << 1;
            int combined = ((low | high) << 1) - (high ^ low);
            stateNext = combined % 128;
            String source;
            String target;
            if (combined % 2 == 0) {
              source = container.getAlias();
              target = decryptString((byte) 0, -167074362, (short) 20, 32433237,
                  230962095).intern();
            } else {
              source = container.getAlias();
              target = decryptString((byte) 0, -167074362, (short) 16, 32433237,
                  230962095).intern();
            }
            // Moves the entry from the container's alias to the decoded target name, passing null
            // for the third argument and the fraction last.
            this.backend.moveEntry(entry, source, null, target, fraction);
            int after = state + 117;
            stateNext = after % 128;
            int afterParity = after % 2;
          }
          break done;
        }
        // An entry with no container id is attached directly, under a name whose decryptString
        // arguments depend on counter parity.
        int sum = stateNext + 126;
        int adjusted = ((sum | 0xffffffff) << 1) - ~sum;
        state = adjusted % 128;
        String alias;
        if (adjusted % 2 == 0) {
          alias = decryptString((byte) 0, -167074362, (short) 16, 32433237,
              230962095);
        } else {
          alias = decryptString((byte) 1, -167074362, (short) 115, 32433237,
              230962095);
        }
        this.backend.attachEntry(entry, alias.intern(), fraction);
        break done;
      }
      // Creates the missing entry and attaches it under the decoded store name.
      StoreEntry created = (StoreEntry) this.backend.createEntry(name);
      this.backend.attachEntry(created, decryptString((byte) 0, -167074362,
          (short) 16, 32433237, 230962095).intern(), fraction);
      int sum = stateNext + 4;
      int adjusted = ~sum + ((sum & ~0) << 1);
      state = adjusted % 128;
      int adjustedParity = adjusted % 2;
    }
    int last = state;
    int first = (last | 0x35) << 1;
    int second = -(~last & 0x35 | last & ~0x35);
    int check = (first ^ second) + ((second & first) << 1);
    stateNext = check % 128;
    if (check % 2 != 0) {
      return;
    }
    throw null;
  }

  private void storeSecret(Fraction fraction)
      throws StoreException, CryptoException2 {
    synchronized (backend) {
      // The entries must be in place before the secret is stored; verifyEntries locks the backend
      // again, which Java allows because the same thread already holds that monitor.
      verifyEntries(fraction);
      backend.storeSecret(
          decryptString((byte) 0, -167074362, (short) 16, 32433237, 230962095)
          .intern(),
          fraction);
    }
  }

  private boolean hasKey() throws StoreException {
    synchronized (backend) {
      // The answer comes from the backend's hasKey for the decoded store name.
      return backend.hasKey(decryptString((byte) 0, -167074362, (short) 16,
          32433237, 230962095).intern());
    }
  }

  private void verifyEntries(Fraction fraction)
      throws StoreException, CryptoException2 {
    synchronized (backend) {
      // Each of the four decoded names is attached, moved or created with the same fraction.
      refreshEntry(
          decryptString((byte) 0, -167074374, (short) 11, 32433487, 230962103)
          .intern(),
          fraction);

      refreshEntry(
          decryptString((byte) 0, -167074372, (short) 106, 32433489, 230962108)
              .intern(),
          fraction);

      refreshEntry(
          decryptString((byte) 0, -167074363, (short) -88, 32433493, 230962107)
              .intern(),
          fraction);

      refreshEntry(
          decryptString((byte) 0, -167074366, (short) -73, 32433506, 230962094)
              .intern(),
          fraction);
      // Any count other than exactly 4, more or fewer, fails with code 3210.
      if (backend.countEntries(decryptString((byte) 0, -167074362, (short) 16, 32433237,
          230962095).intern()) != 4) {
        throw new StoreException(3210,
            decryptString((byte) 0, -167074203, (short) 33, 32433314, 230962108)
            .intern());
      }
    }
  }

  @Override
  public void destroy() throws StoreException {
    int lo = stateNext;
    int low = lo & 0x35;
    int hi = -(-(lo ^ 0x35 | low));
    int g = ((low | hi) << 1) - (hi ^ low);
    state = g % 128;
    int parity = g % 2;
    // checkFailure runs before the delete, and the finally block runs teardown even when
    // deleteStore throws.
    checkFailure();
    try {
      backend.deleteStore(decryptString((byte) 0, -167074362, (short) 16, 32433237,
          230962095).intern());
    } finally {
      ResourceHelper.teardown();
    }

    int finalValue = state;
    int first = (finalValue ^ 0x55 | finalValue & 0x55) << 1;
    int second = -(~finalValue & 0x55 | finalValue & ~0x55);
    int resumeValue = (first ^ second) + ((second & first) << 1);
    int reduced = resumeValue % 128;
    stateNext = reduced;
    int resumeParity = resumeValue % 2;
    int check = ((reduced | 3) << 1) - ~-(~reduced & 3 | reduced & ~3) - 1;
    state = check % 128;
    if (check % 2 != 0) {
      int trap = 16 / 0;
    }
  }

  @Override
  public void create(Fraction fraction) throws StoreException {
    try {

      int base = stateNext;
      int second = ((base | 0x31) << 1) - (~base & 0x31 | base & ~0x31);
      state = second % 128;
      if (second % 2 != 0) {
        // Both branches do the same thing: the fraction is checked for null before the
        // pending-error check.
        NullUtil.requireAllNonNull(fraction);
        checkFailure();
      } else {
        NullUtil.requireAllNonNull(fraction);
        checkFailure();
      }

      try {
        // A CryptoException2 is turned into a StoreException with code 3237 whose message comes
        // from a no-argument method looked up by reflection; if the reflective call fails, its
        // cause is thrown when present.
        storeSecret(fraction);
      } catch (CryptoException2 cryptoException2) {
        String str;
        try {
          str = (String) CryptoException2.class.getMethod(
              decodeName((byte) 0, (byte) 0, (byte) 0), (Class[]) null)
              .invoke(cryptoException2, (Object[]) null);
        } catch (Throwable throwable) {
          Throwable cause = throwable.getCause();
          throw cause == null ? throwable : cause;
        }

        throw new StoreException(3237, str);
      }

      int temp = state;
      int mixed = ((temp | 0x71) << 1) - ~-(temp & ~0x71 | ~temp & 0x71) - 1;
      stateNext = mixed % 128;
      int mixedParity = mixed % 2;
      int next = temp + 43;
      stateNext = next % 128;
      if (next % 2 != 0) {
        return;
      }
      int trap = 55 / 0;
    } catch (Throwable throwable0) {
      // rethrowUnchecked lets any throwable, checked or not, leave a method that declares only
      // StoreException.
      throw rethrowUnchecked(throwable0);
    }
  }

  @Override
  public boolean isSupported() throws StoreException {
    int firstResult = state + 76;
    int adjusted = (firstResult & ~0) + (firstResult | 0xffffffff);
    stateNext = adjusted % 128;
    int parity = adjusted % 2;
    checkFailure();
    // The result is the backend's isAvailable answer, read after the pending-error check.
    boolean available = backend.isAvailable();
    int finalResult = state;
    int check = (finalResult & ~0x4f | ~finalResult & 0x4f) + ((finalResult & 0x4f) << 1);
    stateNext = check % 128;
    if (check % 2 != 0)
      return available;
    throw null;
  }

  @Override
  public void updateSecret(Fraction fraction, Fraction fraction1)
      throws StoreException {
    int base = state;
    int tmp1 = (base & 0x73) + (base | 0x73);
    stateNext = tmp1 % 128;
    int parity = tmp1 % 2;
    // Both fractions are checked for null before the pending-error check, then passed to
    // setItemPair in the same order.
    NullUtil.requireAllNonNull(fraction, fraction1);
    checkFailure();
    setItemPair(fraction, fraction1);
    int last = state;
    int check = (last ^ 0x5c) + ((last & 0x5c) << 1) - 1;
    stateNext = check % 128;
    if (check % 2 != 0)
      return;
    throw null;
  }

  @Override
  public boolean isStored() throws StoreException {
    int first = state + 86 - 1;
    stateNext = first % 128;
    int parity = first % 2;
    checkFailure();
    // The answer is hasItem's result for the decoded store name.
    boolean result = hasItem();

    int last = stateNext;
    int check = (last ^ 0x43) + ((last & 0x43) << 1);
    state = check % 128;
    if (check % 2 == 0)
      return result;
    int trap = 89 / 0;
    return result;
  }

  @Override
  public void createDefault() throws StoreException {
    try {
      int first = state;
      int second = ((first | 0x72) << 1) - (first ^ 0x72);
      int third = ~second + ((second & ~0) << 1);
      stateNext = third % 128;
      int odd = third % 2 == 0 ? 0 : 1;
      checkFailure();
      initialized:
      {
        try {
          if (odd == 1) {
            // initialize runs on both paths; a CryptoException2 from it becomes a StoreException
            // with code 3237, as in create.
            initialize();
            break initialized;
          }
          initialize();
        } catch (CryptoException2 cryptoException2) {
          String str;
          try {
            str = (String) CryptoException2.class.getMethod(
                decodeName((byte) 0, (byte) 0, (byte) 0), (Class[]) null)
                .invoke(cryptoException2, (Object[]) null);
          } catch (Throwable throwable) {
            Throwable cause = throwable.getCause();
            throw cause == null ? throwable : cause;
          }

          throw new StoreException(3237, str);
        }
        throw null;
      }

      int base = stateNext;
      int low = base & 0x2d;
      int shifted = (base ^ 0x2d | low) << 1;
      int negated = -((base | 0x2d) & ~low);
      int mixed = (shifted ^ negated) + ((negated & shifted) << 1);
      int reduced = mixed % 128;
      state = reduced;
      int mixedParity = mixed % 2;
      int sum = (reduced & 0x12) + (reduced | 0x12);
      int check = ((sum | 0xffffffff) << 1) - ~sum;
      stateNext = check % 128;
      if (check % 2 == 0) {
        int trap = 1 / 0;
      }
    } catch (Throwable throwable0) {
      throw rethrowUnchecked(throwable0);
    }
  }

  @Override
  public void rewrap(Fraction fraction, Fraction fraction1)
      throws StoreException {
    int firstResult = stateNext;
    int low = firstResult & 0x5b;
    int high = firstResult ^ 0x5b | low;
    int secondResult = (low ^ high) + ((high & low) << 1);
    state = secondResult % 128;
    int odd = secondResult % 2 != 0 ? 1 : 0;
    checkFailure();
    // Counter parity picks one of two argument sets for the name passed between the two fractions
    // to rewrapSecret.
    if (odd != 1)
      backend.rewrapSecret(fraction, decryptString((byte) 0, -167074362, (short) 16,
          32433237, 230962095).intern(), fraction1);
    else
      backend.rewrapSecret(fraction, decryptString((byte) 1, -167074362, (short) 120,
          32433237, 230962095).intern(), fraction1);
    int normalizedState = state;
    int firstStateResult = (normalizedState ^ 0x23)
        + ((normalizedState & 0x23) << 1);
    stateNext = firstStateResult % 128;
    int parity = firstStateResult % 2;
  }

  @Override
  public void apply(Fraction fraction) throws StoreException {
    int t = state;
    int l0 = t & 3;
    int shifted = (t ^ 3 | l0) << 1;
    int negated = -((t | 3) & ~l0);
    int i5 = ((shifted | negated) << 1) - (negated ^ shifted);
    stateNext = i5 % 128;
    if (i5 % 2 != 0) {
      NullUtil.requireAllNonNull(fraction);
    } else {
      Object[] args = new Object[0];
      args[0] = fraction;
      NullUtil.requireAllNonNull(args);
    }
    // The pending-error check comes after the null check and before the backend write.
    checkFailure();
    setItem(fraction);
  }

  @Override
  public void put(Fraction fraction) throws StoreException {
    int s = state;
    int i32 = ((s ^ 0x4b | s & 0x4b) << 1) - (~s & 0x4b | s & ~0x4b);
    stateNext = i32 % 128;

    if (i32 % 2 != 0) {
      NullUtil.requireAllNonNull(fraction);
    } else {
      Object[] args = new Object[1];
      args[1] = fraction;
      NullUtil.requireAllNonNull(args);
    }
    checkFailure();
    // putItem performs the write under the backend lock.
    putItem(fraction);
    int tmp2 = stateNext + 42;
    int tmp1 = ~tmp2 + ((tmp2 & ~0) << 1);
    state = tmp1 % 128;
    if (tmp1 % 2 == 0) {
      return;
    }
    int trap = 26 / 0;
  }

  @Override
  public boolean isKeySet() throws StoreException {
    int stage = state;
    int low = stage & 0x39;
    int integrityScore = ((stage ^ 0x39 | low) << 1) - ~-((stage | 0x39) & ~low) - 1;
    stateNext = integrityScore % 128;
    int parity = integrityScore % 2;
    checkFailure();
    // The result is hasKey's answer for the decoded store name.
    boolean flag = hasKey();
    int last = state;
    int shifted = (last | 0x15) << 1;
    int negated = -(last ^ 0x15);
    int check = ((shifted | negated) << 1) - (negated ^ shifted);
    stateNext = check % 128;
    int checkParity = check % 2;
    return flag;
  }

  @Override
  public boolean reset() throws StoreException {
    try {
      int base = state;
      int value = (base ^ 0x74) + ((base & 0x74) << 1);
      int next = ((value | 0xffffffff) << 1) - ~value;
      stateNext = next % 128;
      int parity = next % 2;
      checkFailure();
      cleared:
      {
        try {
          // Any Exception from destroy is swallowed, so removing entries and clearing preferences
          // still happen when the store could not be deleted.
          destroy();
        } catch (Exception exception) {
          break cleared;
        }
        int after = stateNext;
        int mixed = (after ^ 0x7d) + ((after & 0x7d) << 1);
        state = mixed % 128;
        int mixedParity = mixed % 2;
      }
      EventBroker broker = this.backend;
      // Removes the four entry names that verifyEntries attaches, decoded from the same argument
      // sets.
      broker.removeEntry(decryptString((byte) 0, -167074372, (short) 106, 32433489,
          230962108).intern());
      this.backend.removeEntry(decryptString((byte) 0, -167074374, (short) 11, 32433487,
          230962103).intern());
      this.backend.removeEntry(decryptString((byte) 0, -167074363, (short) -88, 32433493,
          230962107).intern());
      this.backend.removeEntry(decryptString((byte) 0, -167074366, (short) -73, 32433506,
          230962094).intern());
      Context context = AppContext.get();
      String name = decryptString((byte) 0, -167074358, (short) -12, 32433516,
          230962104).intern();
      SharedPreferences preferences;
      // Opens the preferences file through reflection.
      try {
        // Arguments for a reflective call that takes a String and an int: the decoded name and 0.
        Object[] args = new Object[2];
        args[1] = 0;
        args[0] = name;
        byte[] table = keyBytes;
        byte first = table[30];
        // The class and the method name are both produced by decodeKey, with arguments taken from
        // keyBytes[0] and the negated keyBytes[30].
        Class<?> contextClass = Class.forName(
            decodeKey((byte) -first, table[0], (byte) -first));
        byte second = table[0];
        preferences = (SharedPreferences) contextClass.getMethod(
            decodeKey(second, (byte) -table[30], second), String.class,
            int.class).invoke(context, args);
      } catch (Throwable failure) {
        // A failure in the reflective call is rethrown as its cause when it has one, otherwise as
        // the failure itself.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      }
      // commit writes the emptied preferences synchronously, and the cache is invalidated after
      // that.
      preferences.edit().clear().commit();
      StoreCache.invalidate();
      int last = state;
      int low = last & 0x2d;
      int high = last | 0x2d;
      int check = (low & high) + (high | low);
      stateNext = check % 128;
      if (check % 2 != 0) {
        return true;
      }
      throw null;
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  public void checkFailure() throws StoreException {
    try {
      int stage = state + 21;
      int reduced = stage % 128;
      stateNext = reduced;
      int parity = stage % 2;
      if (parity != 0) {
        // With no pending error the method can return normally; otherwise the stored exception is
        // reported.
        if (this.pendingError == null) {
          int flipped = reduced ^ 0x77;
          int shifted = (reduced & 0x77 | flipped) << 1;
          int negated = -flipped;
          int g = (shifted & negated) + (negated | shifted);
          state = g % 128;
          if (g % 2 == 0) {
            return;
          }
          throw null;
        }

        CryptoException2 exception = this.pendingError;
        String str;
        try {
          // The message comes from a no-argument method named by decodeName and is wrapped in a
          // StoreException with code 3237.
          str = (String) CryptoException2.class.getMethod(
              decodeName((byte) 0, (byte) 0, (byte) 0), (Class[]) null)
              .invoke(exception, (Object[]) null);
        } catch (Throwable cause) {
          Throwable th = cause.getCause();
          throw th != null ? th : cause;
        }

        throw new StoreException(3237, str);
      }
      throw null;
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
    // RuntimeException return type lets callers write throw rethrowUnchecked(...) so the compiler
    // sees that control does not continue.
    throw (T) thrown;
  }

}
