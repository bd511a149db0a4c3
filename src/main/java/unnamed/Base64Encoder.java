/*
 * Converts bytes to Base64 text using the standard 64-character alphabet and '=' padding. It also
 * turns such text, given as a String or a byte range, back into bytes written to an OutputStream.
 * Encoding walks the input in 3-byte groups. Decoding drops trailing ignorable characters, decodes
 * 4-character groups while skipping ignorable characters between them, and hands the last four
 * characters to writeFinalGroup, which handles padding. The decode table is built in the
 * constructor from the alphabet, and two static counters shared by every instance are updated
 * throughout and pick between branches in several helpers.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder implements BinaryTextEncoder {
   /**
    * Index i holds the character for the 6-bit value i: 0..25 are upper-case letters, 26..51
    * lower-case letters, 52..61 digits, 62 is '+' and 63 is '/'.
    */
   protected final byte alphabet[] = { 
      (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', 
      (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', 
      (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', 
      (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', 
      (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', 
      (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', 
      (byte) 'Y', (byte) 'Z', 
      (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', 
      (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', 
      (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', 
      (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', 
      (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', 
      (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', 
      (byte) 'y', (byte) 'z', 
      (byte) '0', (byte) '1', (byte) '2', (byte) '3', 
      (byte) '4', (byte) '5', (byte) '6', (byte) '7', 
      (byte) '8', (byte) '9', (byte) '+', (byte) '/' 
   };
   /**
    * Key that decodeString passes to CharShuffler.shuffle and mixes into each character it
    * produces.
    */
   private static long xorKey = -8679580861086306328L;

   // shared counters that steer several of the branch choices below
   private static int lastState = 0;

   /**
    * Every update of state and lastState reduces a non-negative sum mod 128, so both stay within
    * 0..127.
    */
   private static int state = 1;

   /**
    * Reverse of alphabet, indexed by character code 0..127; initDecodeTable stores each alphabet
    * character's 6-bit value here and -1 in the entries it marks invalid.
    */
   protected final byte decodeTable[] = new byte[128];


   /**
    * Padding character that encode writes and writeFinalGroup recognises; it is protected so a
    * subclass can change it.
    */
   protected byte padByte = '=';

   public Base64Encoder() {
   
      // Must run here because every decode path reads decodeTable.
      initDecodeTable();
   }
   
   /**
    * Decodes the last four significant characters and returns how many bytes it wrote: 'xx=='
    * gives 1, 'xxx=' gives 2 and four data characters give 3. A '=' in the third slot followed by
    * a non-pad fourth raises IOException.
    */
   private int writeFinalGroup(OutputStream out, char c1, char c2, char c3, char c4) throws IOException {
      int stateVal = state;
      lastState = (stateVal + 79) % 128;
      if (c3 == padByte) {
         if (c4 != padByte)
            throw new IOException(decodeString("").intern());

         byte b1 = decodeTable[c1];
         byte b2 = decodeTable[c2];

         // Rejected characters map to negative entries, so the OR of the looked-up bytes is
         // negative exactly when one of them is, and a single test covers the whole group.
         if ((b1 | b2) < 0)
            throw new IOException(decodeString("").intern());
         out.write((b1 << 2) | (b2 >> 4));
         return 1;
      }
      if (c4 != padByte) {
         byte b1 = decodeTable[c1];
         byte b2 = decodeTable[c2];
         byte b3 = decodeTable[c3];
         byte b4 = decodeTable[c4];

         if ((b1 | b2 | b3 | b4) < 0)
            throw new IOException(decodeString("").intern());
         out.write((b1 << 2) | (b2 >> 4));
         // OutputStream.write keeps only the low eight bits of the int, which drops the bits that
         // the shift pushes above them.
         out.write((b2 << 4) | (b3 >> 2));
         out.write((b3 << 6) | b4);
         return 3;
      }
      stateVal += 45;
      lastState = stateVal % 128;
      byte b1 = decodeTable[c1];
      byte b2 = decodeTable[c2];
      byte b3 = decodeTable[c3];

      if ((b1 | b2 | b3) < 0)
         throw new IOException(decodeString("").intern());
      out.write((b1 << 2) | (b2 >> 4));
      out.write((b2 << 4) | (b3 >> 2));
      state = (lastState + 119) % 128;
      return 2;
   }
   
   /**
    * Newline, carriage return and tab always count as ignorable. Any other character counts only
    * if it matches one of two characters, chosen by the parity of the updated counter.
    */
   private boolean isIgnorable(char c) {
      boolean ignorable = true;
      if (c != '\n') {
         int stateVal = state;
         lastState = (stateVal + 117) % 128;
         if (c != '\r') {
            int next = (stateVal + 13) % 128;
            lastState = next;
            if (c != '\t') {
               next += 47;
               int nextState = next % 128;
               state = nextState;
               boolean other = next % 2 == 0 ? c != '\u0014' : c != ' ';
               if (other) {
                  nextState += 71;
                  lastState = nextState % 128;
                  ignorable = false;
               }
            }
         }
      }
      return ignorable;
   }

   /**
    * Advances p over ignorable characters and returns the first index that isIgnorable rejects, or
    * a position at or past endPos once the run reaches it.
    */
   private int skipIgnorable(String s, int p, int endPos) {
      while (p < endPos) {
         state = (lastState + 67) % 128;
         if (!isIgnorable(s.charAt(p)))
            break;
         int next = lastState + 13;
         state = next % 128;
         if (next % 2 == 0)
            p += 55;
         else
            p++;
      }
      return p;
   }

   /**
    * Byte-array counterpart of skipIgnorable; each byte is tested as a char.
    */
   private int skipIgnorableBytes(byte[] buf, int p, int endPos) {
      while (p < endPos) {
         int next = state + 77;
         lastState = next % 128;
         if (next % 2 != 0) {
            isIgnorable((char) buf[p]);
            throw new NullPointerException();
         }
         if (!isIgnorable((char) buf[p]))
            break;
         next = state + 97;
         lastState = next % 128;
         if (next % 2 != 0)
            p += 62;
         else
            p++;
      }
      return p;
   }

   /**
    * Shuffles the characters with xorKey, then XORs every character from index 4 on with one of
    * the first four characters (cycling by i % 4) and with (i - 4) * xorKey. The cast keeps the
    * low 16 bits, and the text after the first four characters is returned.
    */
   private static String decodeString(String encoded) {
      char[] chars = null;
      if (encoded != null) {
         int next = state + 85;
         lastState = next % 128;
         if (next % 2 != 0)
            throw new NullPointerException();
         chars = encoded.toCharArray();
      }
      chars = CharShuffler.shuffle(xorKey, chars);
      int next = lastState + 71;
      state = next % 128;
      for (int i = 4; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * xorKey);
      }
      return new String(chars, 4, chars.length - 4);
   }

   /**
    * Returns the number of characters written, always a multiple of four: each full 3-byte group
    * gives four characters, and a leftover of one or two bytes gives one more padded group.
    */
   @Override
   public int encode(byte[] buf, int off, int len, OutputStream out) 
      throws IOException {

      // For len 5: modulus is 2, fullGroups is 3 and total is off + 3, so the loop encodes one
      // group, the last two bytes form a padded group, and 8 is returned.
      int modulus = len % 3;
      int fullGroups = len - modulus;
      int total = off + fullGroups;

      for (int p = off; p < total; p += 3) {
        // Masking with 0xff turns the signed byte into 0..255, so the shifts below never carry
        // sign bits into an index.
        int b1 = ((int) buf[p]) & 0xff;
        int b2 = ((int) buf[p + 1]) & 0xff;
        int b3 = ((int) buf[p + 2]) & 0xff;

        // The 24 bits of the group are split into four 6-bit alphabet indices, highest bits first.
        out.write(alphabet[(b1 >>> 2) & 0x3f]);
        out.write(alphabet[((b1 << 4) | (b2 >>> 4)) & 0x3f]);
        out.write(alphabet[((b2 << 2) | (b3 >>> 6)) & 0x3f]);
        out.write(alphabet[b3 & 0x3f]);
        state = (lastState + 107) % 128;
      }

      switch (modulus) {
        // Two bytes left, e.g. 0x4D 0x61: indices 19, 22 and 4 give "TWE", followed by one pad.
        case 2:
         int b1 = ((int) buf[total]) & 0xff;
         int b2 = ((int) buf[total + 1]) & 0xff;
         out.write(alphabet[(b1 >>> 2) & 0x3f]);
         out.write(alphabet[((b1 << 4) | (b2 >>> 4)) & 0x3f]);
         out.write(alphabet[(b2 << 2) & 0x3f]);
         out.write(padByte);
         break;
       // One byte left: its top six bits, then its low two bits followed by four zero bits, then
       // two pads.
       case 1:
         int b3 = ((int) buf[total]) & 0xff;
         out.write(alphabet[(b3 >>> 2) & 0x3f]);
         out.write(alphabet[(b3 << 4) & 0x3f]);
         out.write(padByte);
         out.write(padByte);
         break;
       }

      int stateVal = state;
      if (modulus == 0) {
         stateVal += 55;
         lastState = stateVal % 128;
         return (fullGroups / 3) * 4;
      }
      stateVal += 81;
      lastState = stateVal % 128;
      return (fullGroups / 3) * 4 + 4;
   }

   /**
    * Decodes s into out and returns the byte count. At least four characters must remain after
    * trailing ignorable ones are dropped; otherwise charAt gets a negative index and throws
    * StringIndexOutOfBoundsException, as happens for an empty string.
    */
   @Override
   public int decode(String s, OutputStream out) throws IOException {
      lastState = (state + 25) % 128;
      int length = s.length();

      // Trimming from the end first makes the final four characters the real last group, so a
      // trailing newline is never read as data.
      while (length > 0 && isIgnorable(s.charAt(length - 1))) {
         length--;
         lastState = (state + 103) % 128;
      }
      // Characters before endPos are decoded in full groups; the last four are left for
      // writeFinalGroup because only they may carry padding. For "TWE=\n" the length trims to 4,
      // endPos is 0, the loop is skipped and the final group yields 2 bytes.
      int endPos = length - 4;
      int count = 0;

      int pos = skipIgnorable(s, 0, endPos);
      while (pos < endPos) {
         byte b1 = decodeTable[s.charAt(pos)];

         // Ignorable characters may sit between the four characters of a group, so each read is
         // preceded by a skip.
         pos = skipIgnorable(s, ++pos, endPos);
         byte b2 = decodeTable[s.charAt(pos)];

         pos = skipIgnorable(s, ++pos, endPos);
         byte b3 = decodeTable[s.charAt(pos)];

         pos = skipIgnorable(s, ++pos, endPos);
         byte b4 = decodeTable[s.charAt(pos++)];

         if ((b1 | b2 | b3 | b4) < 0)
            throw new IOException(decodeString("").intern());
         out.write((b1 << 2) | (b2 >> 4));
         out.write((b2 << 4) | (b3 >> 2));
         out.write((b3 << 6) | b4);
         count += 3;

         pos = skipIgnorable(s, pos, endPos);
      }

      char ch = s.charAt(endPos);
      char c2 = s.charAt(length - 3);
      char c3 = s.charAt(length - 2);
      char c4 = s.charAt(length - 1);

      return count + writeFinalGroup(out, ch, c2, c3, c4);
   }

   /**
    * Decodes buf from off up to off + len, the same way decode handles a String, and returns the
    * byte count; each byte is tested through isIgnorable as a char.
    */
   @Override
   public int decodeBytes(byte[] buf, int off, int len, OutputStream out) 
      throws IOException {

      int endPos = off + len;
      int count = 0;

      while (endPos > off) {
         int step = state + 43;
         lastState = step % 128;
         int b = step % 2 != 0 ? (int) buf[endPos] : (int) buf[endPos - 1];
         if (!isIgnorable((char) b))
            break;
         endPos--;
      }

      // As in decode, the last four bytes before endPos are kept back for writeFinalGroup.
      int limit = endPos - 4;
      int pos = skipIgnorableBytes(buf, off, limit);
      int next = state + 77;
      while (true) {
         lastState = next % 128;
         if (pos >= limit) {
            return count + writeFinalGroup(out, (char) buf[limit], (char) buf[endPos - 3],
                  (char) buf[endPos - 2], (char) buf[endPos - 1]);
         }
         next = state + 67;
         lastState = next % 128;
         byte b1 = decodeTable[buf[pos]];

         pos = skipIgnorableBytes(buf, ++pos, limit);
         byte b2 = decodeTable[buf[pos]];

         pos = skipIgnorableBytes(buf, ++pos, limit);
         byte b3 = decodeTable[buf[pos]];

         pos = skipIgnorableBytes(buf, ++pos, limit);
         byte b4 = decodeTable[buf[pos++]];

         if ((b1 | b2 | b3 | b4) < 0)
            throw new IOException(decodeString("").intern());
         out.write((b1 << 2) | (b2 >> 4));
         out.write((b2 << 4) | (b3 >> 2));
         out.write((b3 << 6) | b4);
         count += 3;

         pos = skipIgnorableBytes(buf, pos, limit);
         next = state + 33;
      }
   }

   /**
    * Fills entries with -1, then writes each alphabet character's index, so decodeTable['A'] is 0
    * and decodeTable['/'] is 63. The second loop must follow the first, or the fill would
    * overwrite real indices.
    */
   protected void initDecodeTable() {
      int next = lastState + 59;
      state = next % 128;
      int i = next % 2 == 0 ? 1 : 0;

      while (i < decodeTable.length) {
         int step = lastState + 79;
         state = step % 128;
         decodeTable[i] = -1;
         if (step % 2 == 0)
            i += 57;
         else
            i++;
      }

      for (i = 0; i < alphabet.length; i++) {
         int step = state + 1;
         lastState = step % 128;
         decodeTable[alphabet[i]] = (byte) i;
      }
   }
}
