package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Sequence2 extends Encodable {

  private static byte[] decodeTable;
  private static int decodeSeed;
  private static int flowCounter;
  private static int flowIndex;
  private static char[] alphabet;
  private static char gridSize;

  private int version;
  private CurveId curveId;
  private OptionalElement optionalElement;
  private Encodable extraElement;
  private Encodable content;

  static {
    initTable();
    flowCounter = 0;
    flowIndex = 1;
    alphabet = new char[]{};
    gridSize = '\u0006';
  }

  public Sequence2(ElementList sequence) {
    int idx = 0;
    Encodable element = getElement(sequence, 0);
    if (element instanceof CurveId) {
      curveId = (CurveId) element;
      element = getElement(sequence, 1);
      idx = 1;
    }
    if (element instanceof OptionalElement) {
      optionalElement = (OptionalElement) element;
      idx++;
      element = getElement(sequence, idx);
    }
    if (!(element instanceof AbstractEncoder)) {
      extraElement = element;
      idx++;
      element = getElement(sequence, idx);
    }

    if (sequence.size() != idx + 1) {
      throw new IllegalArgumentException(decrypt((byte) 62, 22, "").intern());
    }

    if (!(element instanceof AbstractEncoder)) {
      throw new IllegalArgumentException(decrypt((byte) 4, 79, "").intern());
    }

    AbstractEncoder v = (AbstractEncoder) element;
    setVersion(v.getTagNumber());
    content = v.getContent();
  }

  private static void initTable() {
    decodeTable = new byte[]{};
    decodeSeed = 192;
  }

  // Builds a string whose bytes are accumulated from the decode table.
  private static String decodeString(byte seed, int lengthFactor, int valueFactor) {
    int length = lengthFactor * 4 + 8;
    int value = 104 - valueFactor * 2;
    int offset = seed * 3 + 4;
    byte[] table = decodeTable;
    byte[] out = new byte[length];
    int last = length - 1;
    int index;
    if (table == null) {
      index = 0;
      int next = offset;
      next++;
      value = offset + value + 3;
      offset = next;
    } else {
      index = 0;
    }
    while (true) {
      out[index] = (byte) value;
      if (index == last) {
        return new String(out, 0);
      }
      byte delta = table[offset];
      index++;
      offset++;
      value = value + delta + 3;
    }
  }

  private Encodable getElement(ElementList that, int index) {
    try {
      int next = flowCounter + 55;
      flowIndex = next % 128;
      check: {
        if (next % 2 == 0) {
          int length = that.size();
          try {
            Class<Object> type = Object.class;
            byte seed = (byte) 0;
            byte factor = (byte) seed;
            ((Integer) type.getMethod(decodeString(seed, factor, (byte) factor), null).invoke(null, null)).intValue();
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          if (length <= index) {
            break check;
          }
        } else if (that.size() <= index) {
          break check;
        }
        final Encodable ret = that.getElement(index).toEncodable();
        int after = flowIndex + 3;
        flowCounter = after % 128;
        if (after % 2 == 0) {
          return ret;
        }
        throw null;
      }
      throw new IllegalArgumentException(decrypt((byte) 35, 31, "").intern());
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  private void setVersion(int version) {
    if (version >= 0) {
      int state = flowIndex;
      int next = state + 1;
      flowCounter = next % 128;
      if (next % 2 != 0 ? version <= 4 : version <= 2) {
        this.version = version;
        state += 91;
        flowCounter = state % 128;
        if (state % 2 == 0) {
          return;
        }
        throw null;
      }
    }
    throw new IllegalArgumentException(decrypt((byte) 58, 24, "").intern() + version);
  }

  // Decodes a string by pair substitution over the alphabet grid.
  private static String decrypt(byte shift, int length, String text) {
    int next = flowIndex + 1;
    flowCounter = next % 128;
    char[] input = text != null ? text.toCharArray() : null;
    char[] temporary = alphabet;
    char separator = gridSize;
    char[] result = new char[length];
    if (length % 2 != 0) {
      length--;
      result[length] = (char) (input[length] - shift);
    }
    if (length > 1) {
      for (int i0 = 0; i0 < length; i0 += 2) {
        int step = flowIndex + 5;
        int state = step % 128;
        flowCounter = state;
        char c1 = input[i0];
        int i1 = i0 + 1;
        char c2 = input[i1];
        if (c1 == c2) {
          result[i0] = (char) (c1 - shift);
          result[i1] = (char) (c2 - shift);
          state += 91;
          flowIndex = state % 128;
        } else {
          int row1 = IndexMath.row(c1, separator);
          int column1 = IndexMath.column(c1, separator);
          int row2 = IndexMath.row(c2, separator);
          int column2 = IndexMath.column(c2, separator);
          if (column1 == column2) {
            int sameColumnStep = flowCounter + 59;
            flowIndex = sameColumnStep % 128;
            int shifted1 = IndexMath.shift(row1, separator);
            int shifted2 = IndexMath.shift(row2, separator);
            int index1 = IndexMath.index(shifted1, column1, separator);
            int index2 = IndexMath.index(shifted2, column2, separator);
            result[i0] = temporary[index1];
            result[i1] = temporary[index2];
          } else if (row1 == row2) {
            int shifted1 = IndexMath.shift(column1, separator);
            int shifted2 = IndexMath.shift(column2, separator);
            int index1 = IndexMath.index(row1, shifted1, separator);
            int index2 = IndexMath.index(row2, shifted2, separator);
            result[i0] = temporary[index1];
            result[i1] = temporary[index2];
          } else {
            int index1 = IndexMath.index(row1, column2, separator);
            int index2 = IndexMath.index(row2, column1, separator);
            result[i0] = temporary[index1];
            result[i1] = temporary[index2];
          }
        }
      }
    }
    final String str = new String(result);
    int last = flowCounter + 103;
    flowIndex = last % 128;
    return str;
  }

  @Override
  boolean isConstructed() {
    int next = flowIndex + 99;
    int current = flowCounter = next % 128;
    flowIndex = (current + 105) % 128;
    return true;
  }

  @Override
  int encodedLength()
      throws IOException {
    try {
      int next = flowCounter + 87;
      flowIndex = next % 128;
      int length;
      if (next % 2 == 0) {
        length = getKeyBytes().length;
        byte seed = (byte) 0;
        byte factor = (byte) seed;
        byte factor2 = (byte) factor;
        try {
          ((Integer) Object.class.getMethod(decodeString(seed, factor, factor2), null).invoke(null, null)).intValue();
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      } else {
        length = getKeyBytes().length;
      }
      int after = flowIndex + 93;
      flowCounter = after % 128;
      if (after % 2 != 0) {
        byte seed = (byte) 0;
        byte factor = (byte) seed;
        byte factor2 = (byte) factor;
        try {
          ((Integer) Object.class.getMethod(decodeString(seed, factor, factor2), null).invoke(null, null)).intValue();
          return length;
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
      return length;
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  void encode(
      Output out)
      throws IOException {
    final var c1 = new ByteArrayOutputStream();

    Encoder2 first = this.curveId;
    if (first != null) {
      c1.write(first.getEncoded(decrypt((byte) 28, 3, "").intern()));
    }

    Encoder2 second = this.optionalElement;
    if (second != null) {
      int step = flowIndex + 85;
      flowCounter = step % 128;
      c1.write(second.getEncoded(decrypt((byte) 28, 3, "").intern()));
    }

    Encoder2 third = this.extraElement;
    if (third != null) {
      c1.write(third.getEncoded(decrypt((byte) 28, 3, "").intern()));
      int step = flowCounter + 29;
      flowIndex = step % 128;
    }
    final Encoder2 enc2 = new VarintEncoder(true, version, content);

    c1.write(enc2.getEncoded(decrypt((byte) 28, 3, "").intern()));
    out.writeEncoded(32, 8, c1.toByteArray());
  }

  @Override
  boolean isEqualTo(Encodable that) {
    try {
      int state = flowIndex;
      int next = state + 125;
      flowCounter = next % 128;
      if (!(that instanceof Sequence2)) {
        return false;
      }

      if (this == that) {
        return true;
      }

      Sequence2 other = (Sequence2) that;
      CurveId ownCurveId = this.curveId;
      if (ownCurveId != null) {
        int step = state + 103;
        flowCounter = step % 128;
        Encodable otherCurveId = other.curveId;
        if (otherCurveId == null) {
          return false;
        }
        state += 95;
        flowCounter = state % 128;
        if (state % 2 != 0) {
          boolean equal = otherCurveId.equals(ownCurveId);
          byte seed = (byte) 0;
          byte factor = (byte) seed;
          byte factor2 = (byte) factor;
          try {
            ((Integer) Object.class.getMethod(decodeString(seed, factor, factor2), null).invoke(null, null)).intValue();
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          if (!equal) {
            return false;
          }
        } else if (!otherCurveId.equals(ownCurveId)) {
          return false;
        }
      }

      OptionalElement ownOptional = this.optionalElement;
      if (ownOptional != null) {
        int step = flowIndex + 55;
        int stepState = step % 128;
        flowCounter = stepState;
        Encodable otherOptional = other.optionalElement;
        if (otherOptional == null) {
          return false;
        }
        stepState += 31;
        flowIndex = stepState % 128;
        int parity = stepState % 2;
        boolean equal = otherOptional.equals(ownOptional);
        if (parity == 0) {
          // throws ArithmeticException
          int trap = 2 / 0;
          if (!equal) {
            return false;
          }
        } else if (!equal) {
          return false;
        }
      }

      Encodable ownExtra = this.extraElement;
      if (ownExtra != null) {
        Encodable otherExtra = other.extraElement;
        if (otherExtra == null) {
          return false;
        }
        int step = flowIndex + 81;
        flowCounter = step % 128;
        boolean equal = otherExtra.equals(ownExtra);
        if (step % 2 != 0) {
          byte seed = (byte) 0;
          byte factor = (byte) seed;
          byte factor2 = (byte) factor;
          try {
            ((Integer) Object.class.getMethod(decodeString(seed, factor, factor2), null).invoke(null, null)).intValue();
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          if (!equal) {
            return false;
          }
        } else if (!equal) {
          return false;
        }
      }

      return content.equals(other.content);
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public int hashCode() {
    CurveId ownCurveId = this.curveId;
    int ret;
    if (ownCurveId != null) {
      ret = ownCurveId.hashCode();
      int step = flowIndex + 11;
      flowCounter = step % 128;
    } else {
      ret = 0;
    }

    OptionalElement ownOptional = this.optionalElement;
    if (ownOptional != null) {
      int step = flowCounter + 69;
      flowIndex = step % 128;
      ret ^= ownOptional.hashCode();
    }

    Encodable ownExtra = this.extraElement;
    int result = (ownExtra != null ? ret ^ ownExtra.hashCode() : ret) ^ content.hashCode();
    int step = flowIndex + 103;
    flowCounter = step % 128;
    return result;
  }

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
