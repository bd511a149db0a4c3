/*
 * Describes a curve whose field size is 131 and whose cofactor is 2, exposing its coefficients,
 * its order, points and a point at infinity. The constructor builds the coefficients and the order
 * from strings mapped by decodeString, turning them into field elements through fromBigInteger.
 * Every method also advances the static counters state and lastState modulo 128, and those
 * counters are shared across all instances.
 */
package unnamed;

import java.math.BigInteger;

public class BinaryCurve131 extends Cipher2.CurveBase {
  /**
   * The table is filled by initTables, and buildTableString reads step values from it.
   */
  private static byte[] table = null;
  private static int key;
  private static int state;
  private static int lastState;
  private static int charBias;
  /**
   * decodeString maps each input element through this array.
   */
  private static char[] alphabet;
  private static boolean useBytes;
  private static boolean useChars;
  protected ParamSet2 outputFactory;

  static {
    // The static block runs before any constructor, so the table, the alphabet, the bias and the
    // flags read by decodeString are set before the first use.
    initTables();
    BinaryCurve131.state = 0;
    BinaryCurve131.lastState = 1;
    BinaryCurve131.charBias = 128;
    BinaryCurve131.alphabet = new char[]{};
    BinaryCurve131.useBytes = true;
    BinaryCurve131.useChars = true;
  }

  public BinaryCurve131() {
    super(131, 2, 3, 8);
    this.outputFactory = new ParamSet2(this, null, null);
    // BigInteger(1, bytes) reads the bytes as an unsigned big-endian magnitude, so each value is
    // non-negative.
    this.coefficientA = fromBigInteger(new BigInteger(1, ByteCodec.decode(decodeString(null, null, "", 127).intern())));
    this.coefficientB = fromBigInteger(new BigInteger(1, ByteCodec.decode(decodeString(null, null, "", 127).intern())));
    this.order = new BigInteger(1, ByteCodec.decode(decodeString(null, null, "", 127).intern()));
    // The point at infinity is the ParamSet2 built above with null coordinates and is returned by
    // getInfinity.
    this.cofactor = BigInteger.valueOf(2L);
    this.coordinateSystem = 6;
  }

  /**
   * Decodes an encoded string by looking each element up, in reverse order, in the character table.
   */
  private static String decodeString(String sParam, int[] chars, String bytesParam, int offset) {
    try {
      Object groupChars = bytesParam;
      Object keyChars = sParam;
      int counter = state;
      int next = counter + 111;
      lastState = next % 128;
      int mod = next % 2;
      int group = 0;
      if (bytesParam != null) {
        counter += 25;
        lastState = counter % 128;
        int keyInt = counter % 2 == 0 ? (char) 68 : (char) 6;
        groupChars = bytesParam.getBytes("");
        if (keyInt == 68) {
          int zero = 65 / 0;
        }
      }
      byte[] bytes = (byte[]) groupChars;
      if (sParam != null) {
        int s = lastState + 117;
        state = s % 128;
        int m = s % 2;
        keyChars = sParam.toCharArray();
        if (m != 0) {
          int zero = 24 / 0;
        }
      }
      char[] bytearray = (char[]) keyChars;
      char[] arr = alphabet;
      int skip = charBias;
      if (useBytes) {
        int len = bytes.length;
        char[] tmp = new char[len];
        while (group < len) {
          int s = state + 113;
          lastState = s % 128;
          int mm = s % 2;
          tmp[group] = (char) (arr[bytes[len - 1 - group] + offset] - skip);
          group++;
        }
        return new String(tmp);
      } if (useChars == true) {
        int len = bytearray.length;
        char[] tmp = new char[len];
        while (group < len) {
          tmp[group] = (char) (arr[bytearray[len - 1 - group] - offset] - skip);
          group++;
        }
        String tmp1 = new String(tmp);
        int s = state + 7;
        lastState = s % 128;
        int mm = s % 2;
        return tmp1;
      } else {
        int len = chars.length;
        char[] tmp = new char[len];
        while (group < len) {
          tmp[group] = (char) (arr[chars[len - 1 - group] - offset] - skip);
          group++;
        }
        return new String(tmp);
      }
    } catch (Throwable tempVar) {
      throw rethrowUnchecked(tempVar);
    }
  }

  /**
   * Builds len = b*4+8 bytes, each one adding the next table step plus 3 to the previous value.
   * new String(out, 0) takes each byte as a char with a zero high byte.
   */
  private static String buildTableString(byte b, int n, byte c) {
    int value = 104 - n * 4;
    int index = c * 2 + 4;
    byte[] t = table;
    int len = b * 4 + 8;
    byte[] out = new byte[len];
    int step;
    int idx;
    if (t == null) {
      step = index;
      idx = 0;
    } else {
      idx = 0;
      out[idx++] = (byte) value;
      if (idx == len) {
        return new String(out, 0);
      }
      step = t[index];
    }
    while (true) {
      index++;
      value = value + step + 3;
      out[idx++] = (byte) value;
      if (idx == len) break;
      step = t[index];
    }
    return new String(out, 0);
  }

  private static void initTables() {
    BinaryCurve131.table = new byte[]{};
    BinaryCurve131.key = 157;
  }

  @Override
  public boolean supportsCoordinateSystem(int system) {
    try {
      int s = state;
      int next = s + 105;
      int mod = next % 128;
      lastState = mod;
      if (system != 6) {
        s += 39;
        lastState = s % 128;
        if (s % 2 != 0) {
          return false;
        }
        try {
          Class<Object> objectClass = Object.class;
          byte zero = (byte) 0;
          byte zeroCopy = zero;
          ((Integer) objectClass.getMethod(buildTableString(zero, zeroCopy, zeroCopy), null).invoke(null, null)).intValue();
          return false;
        } catch (Throwable t) {
          // Unwraps the reflective wrapper so that the underlying exception propagates.
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      mod += 71;
      state = mod % 128;
      if (mod % 2 != 0) {
        int zero = 10 / 0;
        return true;
      }
      return true;
    } catch (Throwable tempVar) {
      throw rethrowUnchecked(tempVar);
    }
  }

  @Override
  public Cipher2 cloneCurve() {
    // A new instance reruns the constructor and rebuilds its parameters instead of copying fields.
    BinaryCurve131 curve = new BinaryCurve131();
    int s = lastState + 123;
    state = s % 128;
    if (s % 2 != 0) {
      int n = 22 / 0;
    }
    return curve;
  }

  @Override
  public int getFieldSize() {
    int s = state;
    int next = s + 117;
    lastState = next % 128;
    next = s + 125;
    lastState = next % 128;
    if (next % 2 != 0) {
      // Matches the first constructor argument.
      return 131;
    }
    int n = 23 / 0;
    return 131;
  }

  @Override
  public FieldProvider createPoint(FieldElement fieldElement, FieldElement fieldElement_1, boolean b) {
    // Wraps the curve, both coordinates and the flag in a new point object.
    ParamSet2 factory = new ParamSet2(this, fieldElement, fieldElement_1, b);
    int s = state;
    int next = s + 61;
    lastState = next % 128;
    if (next % 2 != 0) {
      return factory;
    }
    throw null;
  }

  @Override
  public FieldElement fromBigInteger(BigInteger bigInteger) {
    BigIntElement fieldElement = new BigIntElement(bigInteger);
    int s = lastState + 59;
    state = s % 128;
    if (s % 2 == 0) {
      return fieldElement;
    } else {
      int n = 64 / 0;
      return fieldElement;
    }
  }

  @Override
  public FieldProvider getInfinity() {
    int s = state;
    int next = s + 73;
    lastState = next % 128;
    next = s + 25;
    lastState = next % 128;
    return outputFactory;
  }

  /**
   * Erasure removes the cast to T, so any Throwable, checked ones included, escapes without a
   * throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable tempVar) throws T {
    throw (T) tempVar;
  }
}
