/*
 * Wraps an OutputStream as an Output, and its accept method has a supplier's handle write into
 * this stream. The static counters state and index are shared by every instance. begin, end and
 * accept step them modulo 128, and the parity of each step picks which branch runs. Two static
 * helpers build strings: decodeString from the key byte table, and decryptString from seed, key
 * and cipher text mixed by KeyMixer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class SafeOutputStream extends Output {
   /**
    * Assigned by initTables in the static block, then read by decodeString and accept.
    */
   private static byte[] key = null;

   private static int seed;

   private static int state;

   private static int index;

   private static char pad;

   private static long mask;

   private static int offset;

   static {
      initTables();
      state = 0;
      index = 1;
      pad = 0;
      // mask, offset and pad are XORed into every char that decryptString produces.
      mask = 5386459323014504658L;
      offset = 0;
   }

   public SafeOutputStream(OutputStream outputStream) {
      super(outputStream);
   }

   // Builds a string from the key table, starting at the given position.
   private static String decodeString(byte length, short start, short shift) {
      int value = 104 - start * 2;
      int keyIndex = 4 - shift * 2;
      byte[] keyToUse = SafeOutputStream.key;
      // The output holds length*2+8 bytes. For example, length 3 gives 14 bytes at positions 0
      // through 13.
      int strLen = length * 2 + 8;
      byte[] str = new byte[strLen];
      int last = strLen - 1;
      int pos;
      if (keyToUse == null) {
         value = keyIndex + -value + 3;
         keyIndex++;
         pos = 0;
      } else {
         pos = 0;
      }
      while (true) {
         // Each byte is the previous value minus the next key byte plus 3, so every byte depends
         // on all key bytes read before it.
         str[pos] = (byte) value;
         int next = pos + 1;
         if (pos == last) {
            // The hibyte constructor with 0 maps each byte to the char with that low byte and a
            // zero high byte.
            return new String(str, 0);
         }
         value = value + -keyToUse[keyIndex] + 3;
         keyIndex++;
         pos = next;
      }
   }

   private static void initTables() {
      key = new byte[]{};
      seed = 39;
   }

   // Decrypts a string by mixing the seed and key characters over the cipher text.
   private static String decryptString(int shift, String seedText, char first, String cipherText, String keyText) {
      Object keyChars = keyText;
      Object cipherChars = cipherText;
      Object seedChars = seedText;
      int pos = 0;
      if ((keyText != null ? 0 : 1) == 0) {
         int step = index + 95;
         state = step % 128;
         int parity = step % 2;
         keyChars = keyText.toCharArray();
      }
      char[] keyArray = (char[]) keyChars;
      if (cipherText != null) {
         int step = state + 31;
         index = step % 128;
         int branch = step % 2 == 0 ? 3 : 98;
         cipherChars = cipherText.toCharArray();
         if (branch != 98) {
            try {
               int trap = 32 / 0;
            } catch (Throwable e) {
               throw e;
            }
         }
      }
      char[] cipherArray = (char[]) cipherChars;
      // Seed and key are copied into working arrays so that KeyMixer.mix changes only these
      // copies.
      char[] state1 = ((char[]) (seedText != null ? seedText.toCharArray() : seedChars)).clone();
      char[] state2 = keyArray.clone();
      // Before mixing, first is folded into the seed's first char and shift is added to the key's
      // third char.
      state1[0] = (char) (first ^ state1[0]);
      state2[2] += (char) shift;
      int length = cipherArray.length;
      char[] result = new char[length];
      for (; (pos < length ? 51 : 29) == 51; pos++) {
         KeyMixer.mix(state1, state2, pos);
         // (pos + 3) % 4 cycles through seed slots 3, 0, 1, 2. Position 0 uses slot 3, and
         // position 4 uses slot 3 again.
         result[pos] = (char) (int) (cipherArray[pos] ^ state1[(pos + 3) % 4] ^ mask ^ offset ^ pad);
      }
      return new String(result);
   }

   @Override
   Output begin() {
      // With index 1, step is 60, so state becomes 60. Then current becomes 40 and overwrites
      // state with 40. The stream itself is returned for chaining.
      int current = index;
      int step = current + 59;
      state = step % 128;
      if ((step % 2 != 0 ? 26 : 83) != 83) {
         try {
            int trap = 4 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }
      current += 39;
      state = current % 128;
      int parity = current % 2;
      return this;
   }

   @Override
   Output end() {
      // index becomes (state + 85) % 128 and state becomes (index + 83) % 128. With state 0, index
      // is 85 and the next sum is 168, so state becomes 40 and the even sum returns this.
      int step = state + 85;
      int current = index = step % 128;
      int parity = step % 2;
      int next = current + 83;
      state = next % 128;
      if ((next % 2 != 0 ? 57 : 55) == 55) {
         return this;
      }
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   @Override
   public void accept(Provider2 supplier) throws IOException {
      try {
         // A null supplier is rejected with an IOException before any counter changes.
         if ((supplier != null ? 97 : 93) != 97) {
            throw new IOException(decryptString(0, "", '\0',
                  "",
                  "").intern());
         }
         // With state 0, step is 105, so index becomes 105. Because 105 is odd, branch 79 is
         // selected and the reflective check after the write is skipped.
         int step = state + 105;
         index = step % 128;
         int branch = step % 2 == 0 ? 12 : 79;
         // The actual output: the handle the supplier provides writes its content into this
         // stream.
         supplier.provide().getHandle().writeTo(this);
         if (branch == 12) {
            // Reflective check whose method name comes from the key table.
            try {
               Class<Object> type = Object.class;
               byte length = (byte) (key[3] + 1);
               byte start = (byte) length;
               ((Integer) type.getMethod(decodeString(length, start, (byte) start), null).invoke(null, null)).intValue();
            } catch (Throwable e) {
               try {
                  // A failure inside a reflectively invoked method arrives wrapped, so its cause
                  // is rethrown in preference to the wrapper.
                  Throwable cause = e.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw e;
               } catch (Throwable e1) {
                  throw e1;
               }
            }
         }
         int next = state + 37;
         index = next % 128;
         int parity = next % 2;
      } catch (Throwable thrown) {
         // Any Throwable, including an IOException from the write, leaves this method as itself
         // rather than wrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates with no
      // checked-exception declaration. The return type only lets callers write throw.
      throw (T) thrown;
   }
}
