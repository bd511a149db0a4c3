/*
 * Describes an encoded-text element built by passing 0xE0, the given string and -1, -1 to its
 * superclass, reporting ISO_8859_15 as its charset and E0 as its format. writeTo first runs
 * checkName, which compares the writer's charset with a string that decodeString builds from int
 * blocks. On a mismatch it throws ParseException4 carrying a second decoded message; otherwise it
 * defers to the superclass. Most methods rewrite the static stateSlot and counterSlot with small
 * sums whose parity picks branches, so results depend on earlier calls across all instances.
 */
package unnamed;

import java.lang.reflect.Method;

public class DecodedCharsetHolder extends AbstractDescriptor implements Resettable {

  /**
   * Shared by all instances; stateSlot and counterSlot are each recomputed from the other,
   * starting from 0 and 1.
   */
  private static int stateSlot = 0;

  private static int counterSlot = 1;

  /**
   * Encoded bytes read by {@link #decodeBytes(short, byte, byte)}.
   */
  private static byte[] encodedBytes = null;

  static {
    // Runs before any decodeBytes call can read encodedBytes.
    initEncodedBytes();
  }

  private static void initEncodedBytes() {
    encodedBytes = new byte[]{47, -54, -14, -52, -10, 15, -14, -40, 41, -14, -2};
    // seedValue is declared later without an initializer, so this 177 survives class
    // initialization; giving that declaration an initializer would overwrite it.
    seedValue = 177;
  }

  private static int seedValue;

  /**
   * Decodes bytes from {@link #encodedBytes}.
   *
   * @param decodeLength sets the number of decoded bytes (2 * decodeLength + 8)
   * @param key1         selects the start position in the encoded bytes
   * @param key2         selects the first decoded value
   * @return decoded bytes as String
   */
  private static String decodeBytes(short decodeLength, byte key1, byte key2) {
    // Builds a running sum: byte 0 is key2 * 4 + 104, and each next byte adds source[index] + 3,
    // truncated to a byte.
    int value = key2 * 4 + 104;
    byte[] source = encodedBytes;
    // The pre-increment below means the first byte read is index + 1; with key1 = 0 reading starts
    // at source[4].
    int index = 3 - key1 * 4;
    // For decodeLength 0 this is 8 bytes, which read 7 source bytes, indices 4 to 10 when key1 is
    // 0, ending at the last element.
    int size = decodeLength * 2 + 8;
    byte[] result = new byte[size];
    int last = size - 1;
    int resultIndex;
    if (source == null) {
      value = index + last + 3;
      resultIndex = 0;
    } else {
      resultIndex = 0;
    }
    while (true) {
      index++;
      result[resultIndex] = (byte) value;
      if (resultIndex == last) {
        // The high-byte constructor builds each char as (0 << 8) | (b & 0xff), so every byte maps
        // to a char from 0 to 255.
        return new String(result, 0);
      }
      byte step = source[index];
      resultIndex++;
      value = value + step + 3;
    }
  }

  private static int[] keyWords = {
      -1426779279, 727176498, 1149788001, 24825568, -969495372,
      -1153219255, -624423079, 1381625122, 1482246798, -1229763920,
      1878400759, 1197541804, -957991039, 711013880, -1357432245,
      -1960927347, -1669316265, 1597757372
      };

  /**
   * Decodes IntArray and processes the result with given string length
   *
   * @param intValues array of ints
   * @param sLength   length of resulting string
   * @return decoded string
   */
  private static String decodeString(int[] intValues, int sLength) {

    // stateSlot becomes (counterSlot + 89) % 128; for example, counterSlot 1 gives 90.
    int mv = counterSlot + 89;
    stateSlot = mv % 128;
    mv = mv % 2;
    char[] charArray = new char[4];
    // Two chars per int: the high 16 bits and then the low 16 bits.
    char[] result = new char[intValues.length << 1];

    // The clone keeps whatever transform does to its key array from reaching keyWords across
    // calls.
    int[] kwClone = keyWords.clone();

    int i = 0;
    // Reads intValues[i + 1], so intValues must have an even length; each pass handles one pair of
    // ints and yields 4 chars.
    while (mv == 0 ? i < intValues.length : i < intValues.length) {
      int j = i;
      int k = i << 1;

      charArray[0] = (char) (intValues[j] >> 16);
      charArray[1] = (char) intValues[j];
      charArray[2] = (char) (intValues[i + 1] >> 16);
      charArray[3] = (char) intValues[i + 1];

      BlockCipher.transform(charArray, kwClone, false);

      result[k] = charArray[0];
      result[k + 1] = charArray[1];
      result[k + 2] = charArray[2];
      result[k + 3] = charArray[3];
      i += 2;

      int run = counterSlot + 15;
      stateSlot = run % 128;
      run = run % 2;
    }

    // For example, 6 ints give 12 chars, and sLength 11 keeps the first 11.
    String s = new String(result, 0, sLength);

    return s;
  }

  public DecodedCharsetHolder(String str) {
    super(0xE0, str, -1, -1);
  }

  private void checkName(Fraction paramWriter) {
    int x = 19 + 15 + counterSlot;
    // (x | -1) is -1, so y = -2 - ~x = x - 1 = counterSlot + 33; counterSlot 1 gives 34, which is
    // even and takes the length-11 branch.
    int y = ((x | 0xFFFFFFFF) << 1) - (~x);
    stateSlot = y % 128;

    // Both branches decode the same six ints and differ only in how many chars they keep, 35 or
    // 11.
    boolean e =
        y % 2 != 0
            ? !decodeString(
            new int[]{
                -1664711029, -1176646999, 981208459, 1055576997, 449821381, -435769002
            }, 35).intern()
            .equals(((EncodedText) paramWriter).getCharset())
            : !decodeString(
                new int[]{
                    -1664711029, -1176646999, 981208459, 1055576997, 449821381, -435769002
                }, 11).intern()
                .equals(((EncodedText) paramWriter).getCharset());

    if (e) {
      String p =
          decodeString(
              new int[]{
                  -939084387, 1583092333, 1805946308, -1845312392, -383448515, 1359868840,
                  -798620920, -755734728, -1407700833, 1498076502, 655809785, 739158661, 676610718, 606373353,
                  1588140143, -340659884, -297350035, -1874971949, 1538588057, -430603257, 177822929, -1705135196,
                  1164440170, 638454439, -59538193, 238158684
              }, 52)
              .intern();

      throw new ParseException4(p);
    }

    int t = counterSlot;
    int z = t ^ 0x49;
    int shifted = (t & 0x49 | z) << 1;
    int negated = -z;
    // 2 * (t | 0x49) - (t ^ 0x49) equals t + 0x49, so stateSlot becomes (counterSlot + 73) % 128.
    y = ((shifted | negated) << 1) - (shifted ^ negated);
    stateSlot = y % 128;
    y = y % 2;
  }

  @Override
  public void writeTo(Fraction paramWriter) {
    int t = counterSlot;
    int mixed = t ^ 0x45;
    // By the same identity mv is counterSlot + 69.
    int mv = ((t & 0x45 | mixed) << 1) - mixed;
    stateSlot = mv % 128;
    mv = mv % 2;
    // On a charset mismatch checkName throws here, so super.writeTo is never reached.
    checkName(paramWriter);
    super.writeTo(paramWriter);

    int t1 = counterSlot;
    int value = t1 & ~0x2d | ~t1 & 0x2d;
    int odd = -(-((t1 & 0x2d) << 1));
    // value is t1 ^ 0x2d and odd is 2 * (t1 & 0x2d); their sum is t1 + 45.
    mv = (value & odd) + (odd | value);
    stateSlot = mv % 128;
    if (mv % 2 != 0) {
      int x = 18 / 0;
    }
  }

  @Override
  public CharsetHolder.Encoding getCharset() {
    int s = stateSlot;
    int low = s & 0xf;
    // (s ^ 0xf) | (s & 0xf) equals s | 0xf, and adding s & 0xf gives s + 15; the next assignment
    // replaces this counterSlot.
    int mv = low + (s ^ 0xf | low);
    counterSlot = mv % 128;
    mv = mv % 2;
    CharsetHolder.Encoding e = CharsetHolder.Encoding.ISO_8859_15;

    int value = stateSlot;
    // Equals stateSlot + 35, so the reflective branch runs only when stateSlot is odd; the
    // starting value 0 gives 35 and returns ISO_8859_15 directly.
    mv = ((value | 36) << 1) - (value ^ 36) - 1;
    counterSlot = mv % 128;

    if (mv % 2 == 0) {
      try {
        byte b = 0;
        byte key = b;

        Class c = Object.class;
        // Looks up a public no-argument method on Object by the name decodeBytes yields for three
        // zero arguments.
        Method doNothing =
            c.getMethod(
                decodeBytes(b, key, key),
                new Class[]{});

        ((Integer) doNothing.invoke(null, new Object[]{}))
            .intValue();

      } catch (Throwable throwable) {
        // Reflection wraps an exception thrown inside the invoked method, so its cause is rethrown
        // when present; otherwise the throwable itself is rethrown, unchecked.
        Throwable cause = throwable.getCause();

        if (cause == null) {
          throw sneakyThrow(throwable);
        } else {
          throw sneakyThrow(cause);
        }
      }
    }
    return e;
  }

  @Override
  public Codec.Format getType() {
    int t = counterSlot;
    // (t ^ 3) + 2 * (t & 3) is t + 3; for counterSlot 1, stateSlot becomes 4, the next sum gives
    // 5, counterSlot becomes 5, and E0 is returned.
    int mv = (t ^ 3) + ((t & 3) << 1);
    stateSlot = mv % 128;
    if (mv % 2 == 0) {
      Codec.Format f = Codec.Format.E0;
      int s = stateSlot;
      int value = s ^ 1;
      int odd = -(-((s & 1) << 1));
      mv = (value & odd) + (odd | value);
      counterSlot = mv % 128;
      if (mv % 2 != 0) {
        return f;
      }
      int x = 38 / 0;
      return f;
    }
    Codec.Format f = Codec.Format.E0;
    throw null;
  }

  /**
   * Throws the given throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so a checked exception leaves without being declared; the return
    // type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
