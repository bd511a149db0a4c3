/*
 * Holds an inclusive integer range, fixed once constructed and defaulting to 4 through 8, and
 * serves as a PinRule. Every accessor, equals and hashCode first advances two static counters that
 * all instances share, and each accessor can end in throw null depending on a counter's parity.
 * Equality compares min, then max, then the hash, which is min plus max.
 */
package unnamed;

public final class IntRange
implements PinRule
{
   /**
    * Default minimum value
    */
   public static final int DEFAULT_MIN = 4;

   /**
    * Default maximum value
    */
   public static final int DEFAULT_MAX = 8;
   
   private int min;
   private int max;

   
   /**
    * Constructs a range with minimum value 4 and maximum value 8.
    *
    * @see IntRange#IntRange(int,int)
    */
   public IntRange()
   {
      min = DEFAULT_MIN;
      max = DEFAULT_MAX;
   }
   

   /**
    * Construct range with limits.
    *
    * @param minValue The minimum value for the range, inclusive.
    * @param maxValue The maximum value for the range, inclusive.
    *
    * @raises IllegalArgumentException if the min value exceeds the max value
    */
   public IntRange(int minValue, int maxValue)
   {
      // Equal bounds are allowed and give a one-value range. Only min greater than max is
      // rejected, with a message built by decodeString and interned.
      if (minValue > maxValue)
      {
         throw new IllegalArgumentException(decodeString((short) 117, 39, -1305720956, (byte) -51, -50109203).intern());
      }
      min = minValue;
      max = maxValue;
   }
   
   /**
    * stateA and stateB change modulo 128 on every call. Starting from stateA 0 and stateB 1, every
    * update keeps stateA even and stateB odd, which is what lets getMin, getMax and decodeString
    * reach their returns. Adding a constant of the wrong parity would make them throw
    * NullPointerException instead.
    */
   private static int stateA = 0;
   private static short[] shortTable = null;
   private static int base = 1305720956;
   private static int stateB = 1;
   private static int offset = 5;
   private static byte[] byteTable = new byte[] {};
   private static int xorKey = 50109280;
   

   /**
    * Builds the string one char at a time. The first char is firstXor plus xorKey. Each later char
    * adds a table entry, read backward from index last, shifted by diff and XORed with secondXor,
    * to the previous char. Only the count of -1 branch reads the length from the table.
    */
   private static String decodeString(short diff, int charCount, int start,
         byte secondXor, int firstXor) {
      StringBuilder result = new StringBuilder();
      int i = start;
      int last = 0;
      char c = 0;
      int count = charCount + offset;
      
      boolean b = count == -1;
      if (b) {
         stateA = (stateB + 19) %  128;
         int aa = stateA;
         int bb = aa % 2;
      }
      if (b) {
         stateB = ((stateA + 93) % 128);
         int b1 = stateB;
         int bb1 = b1 % 2;
         if (byteTable != null) {
            count = (byte)((byte)byteTable[base + i] + offset);
         } else {
            count = (short)((short)shortTable[base + i] + offset);
         }
      }
      if (count > 0) {
         stateB = (stateA + 125) % 128;
         int aa = stateB;
         int bb = aa % 2;
         last = i + count - 2 + base + (b ? 1 : 0);
         c = (char)(firstXor + xorKey);
         result.append(c);
         for (int loopCount = 1; loopCount < count; loopCount++) {
            short value;
            if (byteTable != null) {
               stateB = (stateA + 103) % 128;
               int b1 = stateB;
               int bb1 = b1 % 2;
               value = (byte)(byteTable[last--] + diff);
            } else {
               value = (short)(shortTable[last--] + diff);
            }
            c += value ^ secondXor;
            result.append(c);
         }
      }
      String s = result.toString();
      stateA = (stateB + 81) % 128;
      int aa = stateA;
      int bb = aa % 2;
      if ((bb != 0 ? '4' : 16) != '4')
         return s;
      throw null;
   }

   /**
    * Return the maximum allowed value in range.
    */
   public int getMax()
   {
      stateB = (stateA + 19) % 128;
      int aa = stateB;
      int bb = aa % 2;
      int intValue1 = this.max;
      stateA = (aa + 49) % 128;
      int aa1 = stateA;
      int bb1 = aa1 % 2;
      // Returns max only while stateA is even after the update, which the parity rule on the
      // counters keeps true.
      if ((bb1 != 0 ? '!' : ' ') != '!')
         return intValue1;
      throw null;
   }
   

   /**
    * Return the minimum allowed value in range.
    */
   public int getMin()
   {
      stateB = (stateA + 11) % 128;
      int aa = stateB;
      int bb = aa % 2;
      if (((bb == 0) ? '!' : ' ') != '!') {
         int intValue2 = this.min;
         stateA = (aa + 85) % 128;
         int aa1 = stateA;
         int bb1 = aa1 % 2;
         return intValue2;
      } else
         throw null;
   }

   /**
    * Compare.
    */
   @Override public boolean equals(Object o)
   {
      // A null or non-IntRange argument gives false. Otherwise min is compared first, then max,
      // then hashCode, and true is returned only when all three match.
      int i = !(o instanceof IntRange) ? '<' : ':';
      boolean flag = false;
      int next;
      if (i != ':') {
         next = stateB + 41;
         stateA = next % 128;
      } else {
         IntRange other = (IntRange) o;
         if ((other.getMin() != getMin() ? 'Y' : '`') != 'Y') {
            if (other.getMax() != getMax()) {
               stateB = (stateA + 59) % 128;
               return flag;
            } else if ((other.hashCode() != hashCode() ? 'X' : 'D') != 'D') {
               stateA = (stateB + 1) % 128;
               int aa = stateA;
               int bb = aa % 2;
               stateB = (aa + 107) % 128;
               int aa1 = stateB;
               int bb1 = aa1 % 2;
               return flag;
            }
            return true;
         }
         next = stateA + 109;
         stateB = next % 128;
      }
      int bb = next % 2;
      return flag;
   }

   
   /**
    * Comput hashcode.
    */
   @Override public int hashCode()
   {
      stateB = (stateA + 75) % 128;
      int aa = stateB;
      int bb = aa % 2;
      // Returns the sum of the bounds, e.g. 4 + 8 = 12 for the defaults. A range of 5 to 7 shares
      // that hash, but equals still tells the two apart by min.
      int intValue3 = getMin() + getMax();
      stateA = (stateB + 3) % 128;
      int aa1 = stateA;
      int bb1 = aa1 % 2;
      return intValue3;
   }


}
