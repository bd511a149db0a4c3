/*
 * Serializes its input through ServiceLocator2 and converts the resulting string to bytes using a
 * charset name produced by decodeString. If that charset is unsupported, the exception's message
 * is fetched reflectively, with the method name produced by buildString, and rethrown wrapped in
 * an AccessDeniedException. All state is static and shared by every instance, and encode rewrites
 * the index and state counters on each call without synchronization.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class TextEncoder implements Encoder
{
   private static byte[] buffer = null;
   private static int offset;
   private static int index;
   private static int state;
   private static long key;

   static {
      TextEncoder.initialize();
      index = 0;
      state = 1;
      key = -3101074783746815591L;
   }

   /**
    * Shuffles the characters with the static key through CharShuffler, then XORs each character
    * after the first four with one of those four and a term derived from its position and the key;
    * the four leading characters serve only as a mask and are dropped from the result.
    */
   private static String decodeString(String input) {
      Object inputChars = input;
      int counter = TextEncoder.index;
      state = (counter + 81) % 128;
      if (input != null) {
         counter += 29;
         state = counter % 128;
         inputChars = input.toCharArray();
      }
      final char[] c = CharShuffler.shuffle(TextEncoder.key, (char[])inputChars);
      for (int i = 4; i < c.length; i++) {
         c[i] ^= (char)(c[i % 4] ^ (int)((i - 4) * TextEncoder.key));
      }
      return new String(c, 4, c.length - 4);
   }

   private static void initialize() {
      TextEncoder.buffer = new byte[] {};
      TextEncoder.offset = 14;
   }

   // derives a string from the byte table, starting at the given offsets
   private static String buildString (int x, byte b, short s) {
	   byte[] buf = buffer;
	   // Both the start position in the table and the output length are derived from the
	   // arguments; for example, x = 1 gives a length of 14.
	   int z = 3 - b*4;
	   int l = 10 + x*4;
	   x = 103 - s*3;
	   byte[] data = new byte[l];
	   if(buf == null) {
		   x = x - l;
		   x = x - 7;
	   }
	   int i = 0;
	   while (true) {
		   data[i++] = (byte)x;
		   z++;
		   if (i == l) {
			   // This constructor sets each character's high byte to zero, so every byte becomes a
			   // char in the range 0 to 255.
			   return new String(data, 0);
		   }
		   x = x - buf[z];
		   x = x - 7;
	   }
   }

   @Override
   public byte[] encode(SolverAdapter input) throws AccessDeniedException {
      // Updates the shared static counters, keeping state in 0 to 127 through the modulo.
      final int counter = index + 120 - 1;
      state = counter % 128;

      final String json = ServiceLocator2.getInstance().serialize(input);
      byte[] inBytes;
      try {
         inBytes = json.getBytes(decodeString("").intern());
      }
      catch (UnsupportedEncodingException e) {
         String message;
         try {
            message = (String)UnsupportedEncodingException.class.getMethod(buildString(0, (byte)0, (byte)0), (Class<?>[])null).invoke(e, (Object[])null);
         }
         catch (Throwable t) {
            // Reflective invocation wraps failures from the target method, so the cause is
            // unwrapped when present and rethrown unchecked.
            Throwable cause = t.getCause();
            throw sneakyThrow(cause != null ? cause : t);
         }
    	  throw new AccessDeniedException (e, message);
      }
      final int next = state + 14 - 1;
      index = next % 128;
      if (next % 2 == 0) {
         return inBytes;
      }
      // an odd counter value faults on purpose
      int fault = 39 / 0;
      return inBytes;
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The erased generic cast lets checked throwables escape undeclared, and the
      // RuntimeException return type lets callers write throw so the compiler treats the call as
      // terminating.
      throw (T) thrown;
   }
}
