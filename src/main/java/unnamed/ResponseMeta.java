/*
 * Carries an Accepted value and a string map, both marked @Hidden and bound to the keys "accepted"
 * and "meta", and exposes them through MetaSource getters. Every getter also advances the static
 * counters stateA4 and stateB4, each kept modulo 128, and several branches depend on a counter's
 * parity, so behaviour depends on the order of calls across all instances. getLabel and getText
 * build their strings with decodeString and, on one parity, also invoke a method on Object looked
 * up by a name from decodeName, letting any exception or its cause propagate unchecked through
 * rethrow.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResponseMeta extends AbstractSafeLoader implements MetaSource {
   /**
    * Tables and switches read by decodeName and decodeString, filled once by the static
    * initializer.
    */
   private static byte[] keyBytes = null;
   private static int modulus;
   private static int stateA4;
   private static int stateB4;
   private static int offset;
   private static char[] charTable;
   private static boolean useDirectDecode;
   private static boolean useLoopDecode;
   @Hidden
   @Key("accepted")
   private Accepted accepted;
   @Hidden
   @Key("meta")
   protected Map<String, String> meta;

   public ResponseMeta(Accepted accepted, Map<String, String> meta) {
      this.accepted = accepted;
      this.meta = meta;
   }

   static {
      initTables();
      stateA4 = 0;
      stateB4 = 1;
      offset = 91;
      charTable = new char[]{};
      useDirectDecode = true;
      useLoopDecode = true;
   }

   private static void initTables() {
      keyBytes = new byte[]{};
      modulus = 63;
   }

   // Rebuilds a short name byte by byte, each step taken from the key table
   private static String decodeName(int seed, byte start, byte lengthFactor) {
      // Length is 8 minus 4 times lengthFactor, and reading begins at table index start*4+4; each
      // later byte is the previous value minus the table entry plus 3. E.g. seed 0, start 0 and
      // factor 0 give 8 bytes read from index 4.
      int length = 8 - lengthFactor * 4;
      int position = start * 4 + 4;
      int value = seed * 4 + 104;
      byte[] table = keyBytes;
      byte[] result = new byte[length];
      int count;
      if (table == null) {
         value = position++ + -value + 3;
         count = 0;
      } else {
         count = 0;
      }

      while(true) {
         int next = count + 1;
         result[count] = (byte)value;
         if (next == length) {
            // The hibyte String constructor turns each byte into one char with a zero high byte.
            return new String(result, 0);
         }

         byte step = table[position];
         ++position;
         value = value + -step + 3;
         count = next;
      }
   }

   // Maps each input code, read back to front, through the character table
   private static String decodeString(String chars, int[] codes, String encoded, int shift) {
      try {
         Object source = chars;
         byte[] bytes = (byte[])((encoded != null ? 35 : 22) != 22 ? encoded.getBytes("") : encoded);
         int index = 0;
         if (chars != null) {
            int next = stateA4 + 53;
            stateB4 = next % 128;
            int parity = next % 2;
            source = chars.toCharArray();
            if (parity == 0) {
               try {
                  int unused = 16 / 0;
               } catch (Throwable e) {
                  throw e;
               }
            }
         }

         char[] sourceChars = (char[])source;
         char[] table = charTable;
         int base = offset;
         // Three paths chosen by the static flags in order: encoded bytes, then chars, then codes;
         // each reads its input from last to first, adds shift for bytes but subtracts it
         // otherwise, looks the value up in charTable and subtracts offset.
         if (useDirectDecode) {
            int length = bytes.length;
            char[] result = new char[length];
            for(int i = 0; (i < length ? 1 : 0) == 1; ++i) {
               result[i] = (char)(table[bytes[length - 1 - i] + shift] - base);
            }

            return new String(result);
         }

         if (useLoopDecode) {
            int length = sourceChars.length;
            char[] result = new char[length];
            for(int i = 0; (i < length ? 0 : 1) != 1; ++i) {
               int next = stateB4 + 49;
               stateA4 = next % 128;
               int parity = next % 2;
               result[i] = (char)(table[sourceChars[length - 1 - i] - shift] - base);
            }

            return new String(result);
         }

         int length = codes.length;
         char[] result = new char[length];
         for(; (index < length ? 25 : 46) != 46; ++index) {
            result[index] = (char)(table[codes[length - 1 - index] - shift] - base);
         }

         String decoded = new String(result);
         int next = stateA4 + 89;
         stateB4 = next % 128;
         int parity = next % 2;
         return decoded;
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through rethrow without being wrapped.
         throw rethrow(thrown);
      }
   }

   // Only advances the shared counters
   @Override
   public void prepare() {
      int current = stateB4;
      // The bit arithmetic works out to stateB4 + 39; e.g. stateB4 1 makes stateA4 40.
      int doubled = (current ^ 39 | current & 39) << 1;
      int negated = -(~current & 39 | current & ~39);
      int next = (doubled & negated) + (negated | doubled);
      stateA4 = next % 128;
      int parity = next % 2;
   }

   @Override
   public Map<String, String> getMeta() {
      int current = stateA4;
      // next equals stateA4 + 75. The map is returned only when next is odd; otherwise throw null
      // raises a NullPointerException. E.g. stateA4 0 gives 75, which is odd.
      int next = ((current ^ 75 | current & 75) << 1) - (~current & 75 | current & ~75);
      stateB4 = next % 128;
      if ((next % 2 == 0 ? 19 : 32) == 32) {
         if (this.meta == null) {
            // A null map is replaced by an empty HashMap kept on the instance, so later calls
            // return the same map.
            this.meta = new HashMap<>();
            int state = stateA4;
            // The xor and carry steps add 33 to stateA4.
            int shared = state & 33;
            int differing = (state | 33) & ~shared;
            int carry = shared << 1;
            int sum = (differing & carry) + (differing | carry);
            stateB4 = sum % 128;
            int parity = sum % 2;
         }

         Map<String, String> result = this.meta;
         int following = stateB4 + 57;
         stateA4 = following % 128;
         int parity = following % 2;
         return result;
      } else {
         throw null;
      }
   }

   @Override
   public String getLabel() {
      try {
         int current = stateB4;
         // next equals stateB4 + 79 and becomes stateA4.
         int next = (current ^ 79) + ((current & 79) << 1);
         stateA4 = next % 128;
         int parity = next % 2;
         String label = decodeString(null, null, "", 127).intern();
         int state = stateA4;
         // following is stateA4 + 91; an even value runs the reflective call before the label is
         // returned, and an odd one returns it directly.
         int following = (state & 92) + (state | 92) - 0 - 1;
         stateB4 = following % 128;
         if ((following % 2 == 0 ? 49 : 14) != 14) {
            try {
               // Looks up a public no-argument method on Object by the name decodeName builds,
               // calls it without a receiver and unboxes the result as an Integer; the value is
               // discarded, so only a thrown exception matters.
               Class<Object> type = Object.class;
               byte zero = (byte)0;
               byte same = (byte)zero;
               ((Integer)type.getMethod(decodeName(zero, same, (byte)same), (Class<?>[])null).invoke(null, (Object[])null)).intValue();
               return label;
            } catch (Throwable e) {
               // Reflection wraps the method's own exception, so its cause is thrown in place of
               // the wrapper when there is one.
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }
         }

         return label;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public Accepted getAccepted() {
      // Sets stateA4 from stateB4 + 59, modulo 128, on the way to returning the stored Accepted.
      int next = stateB4 + 60 - 1;
      stateA4 = next % 128;
      Accepted result;
      if ((next % 2 != 0 ? 1 : 0) != 1) {
         result = this.accepted;
      } else {
         result = this.accepted;
         try {
            int unused = 66 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }

      return result;
   }

   @Override
   public String getText() {
      try {
         int base = stateA4 + 85 - 1;
         // next works out to stateA4 + 83; an even result decodes with shift 114 and an odd one
         // with 127.
         int next = ((base | 0xffffffff) << 1) - ~base;
         stateB4 = next % 128;
         String text = decodeString(null, null, "", (next % 2 == 0 ? 1 : 0) != 0 ? 114 : 127).intern();
         int state = stateB4;
         // following is stateB4 + 17; only an odd value runs the reflective call before the text
         // is returned.
         int following = (state & 17) + (state | 17);
         stateA4 = following % 128;
         if ((following % 2 != 0 ? 60 : 1) != 60) {
            return text;
         }

         try {
            Class<Object> type = Object.class;
            byte zero = (byte)0;
            byte same = (byte)zero;
            ((Integer)type.getMethod(decodeName(zero, same, (byte)same), (Class<?>[])null).invoke(null, (Object[])null)).intValue();
            return text;
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }

            throw e;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets T be inferred as an unchecked type, so callers can write throw
      // rethrow(e) without a throws clause; the declared return value is never produced.
      throw (T)thrown;
   }
}
