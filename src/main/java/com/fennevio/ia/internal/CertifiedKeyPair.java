/*
 * Fills a 1085-char table when the class loads, then decodes slices of it into interned strings
 * and keeps a few of them in the public key fields. The static initializer must call initEncoded
 * first because decode reads the table. Each decode call takes a mask, a length and an offset.
 * keyApplication and keyValueOf both hold the string decoded from offset 609.
 */
package com.fennevio.ia.internal;

import java.nio.ByteBuffer;

public final class CertifiedKeyPair {
   private static long xorKey;
   private static char[] encoded;
   private static int stateB;
   private static int stateA = 1;
   public static String keyMain;
   public static String keyApplication;
   public static String keyValues;
   public static String keyValueOf;
   public static String keyLicense;
   public static String keyInstance;
   public static String keyConstructed;

   static void initEncoded() {
      try {
         xorKey = -3840424786944934423L;
         char[] table = new char[1085];
         ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1085);
         encoded = table;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Casts to an inferred unchecked type so that a checked exception can leave methods that
    * declare none. It never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Decodes a slice of the encoded table, XOR-ing each char with a position-dependent key and the given mask.
   private static String decode(char mask, int length, int offset) {
      int next = stateB + 63;
      stateA = next % 128;
      int parity = next % 2;
      char[] chars;
      int index;
      if (parity == 0) {
         chars = new char[length];
         index = 1;
      } else {
         chars = new char[length];
         index = 0;
      }

      // The 77/36 ternary only tests index < length.
      while((index < length ? 77 : 36) != 36) {
         // The table char is XORed with the low 16 bits of index times xorKey, then with mask. At
         // index 0 the product is 0, so with a zero mask that char comes through unchanged.
         chars[index] = (char)((int)((long)encoded[offset + index] ^ (long)index * xorKey) ^ mask);
         ++index;
      }

      String result = new String(chars);
      int after = stateB + 121;
      stateA = after % 128;
      int afterParity = after % 2;
      return result;
   }

   static {
      initEncoded();
      // This string is decoded first and held so it can be assigned to two fields later. Most
      // other results are interned and then discarded.
      String shared = decode('\0', 4, 609).intern();
      // The slices sit back to back: 0 plus 21 gives 21, then 21 plus 48 gives 69, and so on.
      decode('\u543c', 21, 0).intern();
      decode('\u8a36', 48, 21).intern();
      decode('\0', 94, 69).intern();
      keyMain = decode('\0', 113, 163).intern();
      decode('\ue7b7', 22, 276).intern();
      decode('\u97d3', 74, 298).intern();
      decode('\0', 19, 372).intern();
      decode('\0', 20, 391).intern();
      decode('\uad70', 13, 411).intern();
      decode('\u9d85', 10, 424).intern();
      decode('\0', 20, 434).intern();
      decode('\u705d', 24, 454).intern();
      decode('\u0e83', 22, 478).intern();
      decode('\u5a40', 23, 500).intern();
      decode('\u0e83', 22, 478).intern();
      decode('\ub0e7', 36, 523).intern();
      decode('\0', 25, 559).intern();
      decode('\u8b84', 25, 584).intern();
      keyApplication = shared;
      int fallback = 16;
      decode('\u6534', 16, 613).intern();
      keyValues = decode('\0', 19, 629).intern();
      decode('\0', 18, 648).intern();
      decode('\u55b2', 16, 666).intern();
      decode('\0', 24, 682).intern();
      decode('\u209a', 160, 706).intern();
      decode('\0', 15, 866).intern();
      keyValueOf = shared;
      decode('\0', 19, 881).intern();
      keyLicense = decode('\ue0ce', 7, 900).intern();
      keyInstance = decode('\u5311', 13, 907).intern();
      keyConstructed = decode('\u4c5d', 83, 920).intern();
      decode('\0', 63, 1003).intern();
      // The last slice ends at 1066 plus 19, which is 1085, the full table length.
      decode('\u6c09', 19, 1066).intern();
      int next = stateA + 67;
      stateB = next % 128;
      if ((next % 2 == 0 ? 91 : fallback) != 91) {
         try {
            int unused = 79 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }
   }
}
