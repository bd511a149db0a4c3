package unnamed;

import java.util.Vector;

class ItemGroup extends BaseComponent implements RuleSet {
  private Fraction primary = FractionFactory.create();
  private Fraction fallback = null;
  private Vector<RecordList> items = new Vector<>();

  public void addItem(RecordList recordList) {
    try {
      int state = op_m + 41;
      op_c = state % 128;
      if (state % 2 != 0) {
        items.addElement(recordList);
      } else {
        items.addElement(recordList);
        try {
          ((Integer) Object.class.getMethod(decodeBytes((short) 0, (short) -1, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void setPrimary(Fraction fraction) {
    int start = op_m;
    op_c = (start + 1) % 128;
    primary = fraction;
    op_c = (start + 13) % 128;
  }

  public int count() {
    op_c = (op_m + 97) % 128;
    int i = items.size();
    int state = op_m + 57;
    op_c = state % 128;
    if (state % 2 == 0) {
      int fail = 59 / 0;
    }
    return i;
  }

  @Override
  public boolean isReady() {
    int state = op_m + 73;
    op_c = state % 128;
    boolean bool;
    if (state % 2 == 0) {
      bool = name.equals(decodeChars(48, '\u0000', 0x70).intern());
    } else {
      bool = name.equals(decodeChars(7, '\u0000', 91).intern());
    }
    op_m = (op_c + 35) % 128;
    return bool;
  }

  @Override
  public void dispose() {
    int start = op_c;
    op_m = (start + 21) % 128;
    if(primary != null) {
      op_m = (start + 89) % 128;
      primary.prepare();
      op_c = (op_m + 85) % 128;
    }
    if(fallback != null) {
      op_c = (op_m + 77) % 128;
      fallback.prepare();
      op_c = (op_m + 15) % 128;
    }
    op_c = (op_m + 23) % 128;
    return;
  }

  public Fraction getPrimary() {
    int state = op_m + 73;
    int next = state % 128;
    op_c = next;
    Fraction fraction = primary;
    if (state % 2 == 0) {
      int fail = 57 / 0;
    }
    op_m = (next + 51) % 128;
    return fraction;
  }

  public void setFallback(Fraction fraction) {
    int state = op_m + 67;
    int next = state % 128;
    op_c = next;
    fallback = fraction;
    int check = next + 43;
    op_m = check % 128;
    if (check % 2 != 0) {
      throw null;
    }
  }

  public Fraction getFallback() {
    int state = op_m + 39;
    int next = state % 128;
    op_c = next;
    if (state % 2 != 0) {
      Fraction fraction = fallback;
      int check = next + 57;
      op_m = check % 128;
      if (check % 2 != 0) {
        int fail = 88 / 0;
      }
      return fraction;
    }
    throw null;
  }

  public RecordList getItem(int index) throws CodedException
  {
    try {
      int state = op_c + 117;
      op_m = state % 128;
      int size;
      if (state % 2 == 0) {
        size = items.size();
      } else {
        size = items.size();
        try {
          ((Integer) Object.class.getMethod(decodeBytes((short) 0, (short) -1, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
      if(index < size)
      {
        RecordList recordList = items.elementAt(index);
        op_c = (op_m + 15) % 128;
        return recordList;
      }

      throw new CodedException(1, decodeChars(0x40,'\uB909',0x1b).intern());
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public String getTitle() {
    op_m = (op_c + 39) % 128;
    String str =  decodeChars(0x1b, '\uD598', 0).intern();
    int state = op_c + 97;
    op_m = state % 128;
    if (state % 2 != 0) {
      int fail = 30 / 0;
    }
    return str;
  }

  static {
    initTables();
  }

  // Rolling state counters; their parity picks the branch taken in each method.
  private static int op_m;
  private static int op_c;
  private static long key;
  private static char[] keyChars;

  private static byte[] keyBytes;
  private static int seed;

  private static String decodeChars(int length, char seedA, int salt) {
    char[] str = new char[length];
    for (int i=0;i<length;i++) {
        str[i] = (char)(keyChars[salt+i] ^ (key*i) ^ seedA);
        op_c = (op_m + 51) % 128;
    }
    String string = new String(str);
    op_m = (op_c + 99) % 128;
    return string;
  }

  private static String decodeBytes(short seedA, short seedB, short length) {
    int index = seedB + 4;
    int salt = seedA * 3 + 104;
    byte[] b = keyBytes;
    byte[] array = new byte[8 - length * 2];
    int i = -1;
    int stop = array.length-1;

    if(b == null) {
      salt = salt - index + 3;
      i = -1;
    }
    while (true) {
      i++;
      array[i] = (byte)salt;
      index++;
      if (i == stop) {
        return new String(array, 0);
      }
      salt = salt - b[index] + 3;
    }
  }

  private static void initTables() {
    keyBytes = new byte[]{};
    seed = 0xBB;
  }
  static {
    op_m = 0;
    op_c = 1;
    key = 2190976096521668931L;
    keyChars = new char[0];
  }
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
}
