/*
 * Holds a byte array and a SessionHandler, and drives the handler according to which fingerprint
 * types the key source supports. flushData writes the source's key into the handler, checkSoftLock
 * resets it and rethrows a SecurityException as ParseException2 code 3102, and checkHardwareKey
 * releases it. keySource is never assigned in this class, so a subclass must set it before these
 * calls. decryptString rebuilds a message from pairs of characters using a character table and
 * IndexMath row and column arithmetic.
 */
package unnamed;

import java.io.IOException;

public abstract class SecureStorage {
  protected FingerprintSource keySource;

  protected byte[] data = null;

  protected SessionHandler buffer = new SessionHandler();

  SecureStorage() {
  }

  private static char[] alphabet = {};
  private static char separator = 5;

  /**
   * A pair of equal characters is shifted down by key. Otherwise the rows and columns of the pair
   * decide the lookup: a shared column moves both to the wrapped previous row, a shared row moves
   * both to the wrapped previous column, and in any other case the columns are swapped. With an
   * odd length, the last character is only shifted.
   */
  private static String decryptString(byte key, int length, String text) {
    char[] table = alphabet;
    char sep = separator;
    char[] chars = (text != null) ? text.toCharArray() : null;
    char[] buffer = new char[length];
    if (length % 2 != 0) {
      length--;

      buffer[length] = ((char) (chars[length] - key));
    }

    for (int i = 0; i < length; i += 2) {
      char first = chars[i];
      char second = chars[(i + 1)];

      if (first == second) {
        first = (char) (first - key);
        buffer[i] = (char) first;
        buffer[(i + 1)] = (char) (chars[(i + 1)] - key);
        continue;
      }

      int indexFirst = IndexMath.rowOf(first, sep);
      int remFirst = IndexMath.columnOf(first, sep);
      int indexSecond = IndexMath.rowOf(second, sep);
      int remSecond = IndexMath.columnOf(second, sep);

      if (remFirst == remSecond) {
        indexFirst = IndexMath.wrapPrevious(indexFirst, sep);
        indexSecond = IndexMath.wrapPrevious(indexSecond, sep);

        remFirst = IndexMath.multiplyAdd(indexFirst, remFirst, sep);
        remSecond = IndexMath.multiplyAdd(indexSecond, remSecond, sep);

        buffer[i] = table[remFirst];
        buffer[(i + 1)] = table[remSecond];

      } else if (indexFirst == indexSecond) {
        remFirst = IndexMath.wrapPrevious(remFirst, sep);
        remSecond = IndexMath.wrapPrevious(remSecond, sep);

        indexFirst = IndexMath.multiplyAdd(indexFirst, remFirst, sep);
        indexSecond = IndexMath.multiplyAdd(indexSecond, remSecond, sep);

        buffer[i] = table[indexFirst];
        buffer[(i + 1)] = table[indexSecond];

      } else {
        indexFirst = IndexMath.multiplyAdd(indexFirst, remSecond, sep);
        indexSecond = IndexMath.multiplyAdd(indexSecond, remFirst, sep);

        buffer[i] = table[indexFirst];
        buffer[(i + 1)] = table[indexSecond];

      }

    }

    return new String(buffer);
  }

  public byte[] getData() {
    return this.data;
  }

  /**
   * Wipes the stored data.
   */
  public void wipe() {

    // Passes the stored array to CipherUtil.xorInPlace; the field keeps referring to the same
    // array.
    CipherUtil.xorInPlace(this.data);
  }

  protected void flushData() throws IOException {

    this.buffer.write(this.keySource.getKey());

  }

  protected void checkSoftLock() throws IOException, ParseException2 {

    if (this.keySource.supports(FingerprintSource.FingerprintSourceType.SOFT)) {

      try {

        this.buffer.reset();
      } catch (SecurityException e) {
        throw new ParseException2(3102, e, decryptString((byte) 34, 53, "").intern());
      }

    }

  }

  protected void checkHardwareKey() {

    if (this.keySource.supports(FingerprintSource.FingerprintSourceType.HARDWARE_KEY)) {
      this.buffer.release();
    }

  }
}
