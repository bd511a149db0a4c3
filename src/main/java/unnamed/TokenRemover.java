/*
 * Native token callback whose work depends on the policy mode of a ServiceLocator looked up in the
 * Registry. IGNORE returns at once. REMOVE_ALL_TOKENS removes each listed token and then runs
 * ResourceHelper.setup(). REMOVE_TOKEN gets one token name through a reflective call on the
 * callback pointer and removes that entry. Exceptions in either branch are caught, so the callback
 * does not throw them back to its native caller.
 */
package unnamed;

import com.sun.jna.Pointer;

import java.io.IOException;

public class TokenRemover implements NativeBridge.Callbacks.TokenCallback {
   private static char keyChar = '\u9d2a';
   private static int keyInt;
   private static long keyLong;

   @Override
   public void removeTokens(Pointer pointer) {
      // The module key passed to findModule is produced by decode() and interned before the
      // lookup.
      ServiceLocator locator = (ServiceLocator)Registry.getInstance().findModule(decode(0, "", '\0', "", "").intern());
      IdpConfig.PolicyMode mode = locator.getPolicyMode();
      if (mode == IdpConfig.PolicyMode.IGNORE) {
         return;
      }

      TokenManager tokenManager = new TokenManager();
      switch(mode) {
      case REMOVE_ALL_TOKENS:
         try {
            // A CodedException2 from listing or removing stops the loop at that token; entries
            // already removed stay removed.
            for (String token : tokenManager.listTokens()) {
               tokenManager.removeEntry(token);
            }
         } catch (CodedException2 e) {
            // a failed removal ends the loop, the setup below still runs
         }

         try {
            ResourceHelper.setup();
         } catch (IOException e) {
            // ignored
         }
         break;
      case REMOVE_TOKEN:
         try {
            String token;
            try {
               // The reflective method takes a long, invoked here with zero, and its result is
               // cast to the token name.
               token = (String)Class.forName("").getMethod("", long.class).invoke(pointer, 0L);
            } catch (Throwable t) {
               // rethrow the cause of a failed reflective call
               Throwable cause = t.getCause();
               // InvocationTargetException wraps the real error, so the cause is thrown when
               // present, and the outer catch then swallows it.
               throw rethrow(cause != null ? cause : t);
            }
            tokenManager.removeEntry(token);
         } catch (Exception e) {
            // ignored
         }
         break;
      default:
         break;
      }
   }

   // Decodes an obfuscated string literal.
   private static String decode(int shift, String state, char mask, String data, String key) {
      char[] keyChars = key != null ? key.toCharArray() : null;
      char[] dataChars = data != null ? data.toCharArray() : null;
      char[] stateChars = state != null ? state.toCharArray() : null;
      // The clones let the mixer change state and key without touching the arrays built from the
      // arguments.
      char[] mixState = stateChars.clone();
      char[] mixKey = keyChars.clone();
      mixState[0] = (char)(mask ^ mixState[0]);
      mixKey[2] += (char)shift;
      int length = dataChars.length;
      char[] result = new char[length];

      for (int index = 0; index < length; index++) {
         CharMixer.mix(mixState, mixKey, index);
         // Each output char XORs its input char with one of four state slots, picked cyclically by
         // (index + 3) % 4, and with the three static key fields.
         result[index] = (char)(dataChars[index] ^ mixState[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
      }

      return new String(result);
   }

   // Throws any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased, so the original throwable propagates as is; the
      // RuntimeException return type lets callers write throw rethrow(...).
      throw (T)thrown;
   }
}
