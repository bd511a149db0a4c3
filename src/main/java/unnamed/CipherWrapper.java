/*
 * Wraps a FileHandle delegate obtained from ModelLoader and forwards reset, send, process,
 * canProcess and writeRange to it under the instance lock (reset excepted), turning each
 * StorageCryptoException into a CacheException whose text is the failure's message read through
 * reflection. The constructor builds a CipherParameters2 configuration from the key, the params
 * (SecretParams.DEFAULT when null), the byte source and the trusted key source, loads the delegate
 * by a name made from a decodeChars prefix plus the given name bytes, and configures it, all
 * before any forwarding method can run. The static phase and step fields are shared by every
 * instance and rewritten on each call.
 */
package unnamed;

final class CipherWrapper {
   private final String tag;
   private FileHandle delegate;

   /**
    * Set once by initTables from the static initializer, before any instance exists.
    */
   private static byte[] keyBytes;
   private static int keyIndex;
   private static int phase = 0;
   private static int step = 1;
   private static char pad = 0;
   private static int seed = 1837032158;
   private static long mask = 0L;

   static {
      initTables();
   }

   private static void initTables() {
      keyBytes = new byte[]{};

      keyIndex = 9;
   }

   // Builds a short string from the key table; used to look up a method by name.
   private static String decodeBytes(int shift, int offset, int lengthKey) {
      byte[] table = keyBytes;
      int value = 103 - shift * 3;
      int length = 10 - lengthKey * 4;
      int index = offset + 4;
      byte[] out = new byte[length];
      int position = -1;
      int last = length - 1;
      if (table == null) {
         value = value + last - 7;
         position = -1;
      }
      while (true) {
         index++;
         position++;
         out[position] = (byte) value;
         if (position == last) {
            // The hibyte constructor with 0 turns each byte into the char holding that byte as its
            // low eight bits.
            return new String(out, 0);
         }
         value = value + table[index] - 7;
      }
   }

   /**
    * Copies the key and counter text, XORs the first key char with xorKey and adds offset to the
    * third counter char, then for each position lets ArrayMixer.mix update both arrays before
    * XORing the data char with a key char and the static mask, seed and pad values.
    */
   private static String decodeChars(String counterText, String keyText, int offset, char xorKey, String encoded) {
      char[] data = null;
      if (encoded != null) {
         int value = phase + 13;
         step = value % 128;
         data = encoded.toCharArray();
         if (value % 2 == 0) {
            int trap = 12 / 0;
         }
      }
      char[] keyChars = null;
      if (keyText != null) {
         int value = phase + 69;
         step = value % 128;
         if (value % 2 == 0) {
            keyText.toCharArray();
            throw null;
         }
         keyChars = keyText.toCharArray();
      }
      char[] counterChars = counterText != null ? counterText.toCharArray() : null;
      char[] key = keyChars.clone();
      char[] counter = counterChars.clone();
      key[0] = (char) (xorKey ^ key[0]);
      counter[2] += (char) offset;
      int length = data.length;
      char[] out = new char[length];
      int index = 0;
      while (index < length) {
         int value = phase + 77;
         step = value % 128;
         ArrayMixer.mix(key, counter, index);
         if (value % 2 == 0) {
            out[index] = (char) (int) (((data[index] & key[index % 5 << 5]) + mask) / seed / pad);
            index += 73;
            continue;
         }
         out[index] = (char) (int) (data[index] ^ key[(index + 3) % 4] ^ mask ^ seed ^ pad);
         index++;
      }
      String result = new String(out);
      int value = step + 87;
      phase = value % 128;
      return result;
   }

   // Reads the message of the failure through a method looked up by name.
   private static String exceptionText(StorageCryptoException error) {
      try {
         Class type = StorageCryptoException.class;
         byte first = (byte) 0;
         byte second = (byte) (first - 1);
         return (String) type.getMethod(decodeBytes(first, second, (byte) (second + 1)), (Class[]) null).invoke(error, (Object[]) null);
      } catch (Throwable e) {
         // A failure thrown inside the invoked method arrives wrapped as the cause of the
         // reflective exception, so the cause is rethrown unwrapped; other throwables are rethrown
         // as they are.
         Throwable cause = e.getCause();
         if (cause != null) {
            throw sneakyThrow(cause);
         }
         throw sneakyThrow(e);
      }
   }

   /**
    * Any StorageCryptoException from the delegate's reset is discarded rather than passed on.
    */
   public void reset() {
      int value = phase + 29;
      step = value % 128;

      try {
         this.delegate.reset();
         if (value % 2 == 0) {
            throw null;
         }
      } catch (StorageCryptoException ignored) {
      }

      int next = step + 95;
      phase = next % 128;
      if (next % 2 != 0) {
         throw null;
      }
   }

   synchronized void send(byte[] data) throws CacheException {
      int value = phase + 85;
      step = value % 128;

      try {
         this.delegate.send(data);
      } catch (StorageCryptoException e) {
         Object[] args = new Object[0];
         // The message carries no format arguments, so an empty array is passed.
         throw new CacheException(exceptionText(e), args);
      }

      if (value % 2 == 0) {
         throw null;
      }
      int next = step + 15;
      phase = next % 128;
   }

   public CipherWrapper(byte[] key, byte[] name, SecretParams params, ByteSource2 source, TrustedKeySource trustedKeys) throws CacheException, StorageCryptoException {
      this.tag = CipherWrapper.decodeChars("", "", 213001111, (char)'\u34e7', "").intern();
      CipherParameters2 config = CipherParameters2.create(key)
         .withParams(params == null ? SecretParams.DEFAULT : params)
         .withSource(CipherWrapper.decodeChars("", "", 0, (char)'\uc9ea', "").intern(), source)
         .withTrustedKey(CipherWrapper.decodeChars("", "", -1208492492, (char)'\u0de2', "").intern(), trustedKeys)
         .build();
      // The name bytes become text through the platform default charset and are appended to the
      // prefix to select what ModelLoader loads.
      this.delegate = ModelLoader.load(StorageMode.DEFAULT, CipherWrapper.decodeChars("", "", 213001111, (char)'\u34e7', "").intern() + new String(name));
      this.delegate.configure(config);
   }

   /**
    * Calls canProcess first, which itself runs the delegate's process on the same data, so a
    * successful call processes the data twice; when canProcess is false the method returns null.
    */
   synchronized byte[] process(byte[] data) throws CacheException {
      if (this.canProcess(data)) {
         int value = phase + 91;
         step = value % 128;
         try {
            if (value % 2 != 0) {
               return this.delegate.process(data);
            }
            byte[] result = this.delegate.process(data);
            int trap = 21 / 0;
            return result;
         } catch (StorageCryptoException e) {
            Object[] args = new Object[0];
            throw new CacheException(exceptionText(e), args);
         }
      }

      int value = step + 3;
      phase = value % 128;
      return null;
   }

   /**
    * Reports whether the delegate returns a non-null result for data; null data never reaches the
    * delegate.
    */
   synchronized boolean canProcess(byte[] data) throws CacheException {
      int value = step + 51;
      phase = value % 128;
      if (value % 2 != 0) {
         int trap = 34 / 0;
      }

      if (data != null) {
         byte[] result;
         try {
            result = this.delegate.process(data);
         } catch (StorageCryptoException e) {
            Object[] args = new Object[0];
            throw new CacheException(exceptionText(e), args);
         }
         if (result != null) {
            return true;
         }

         int next = step + 11;
         phase = next % 128;
      }

      int next = step + 75;
      phase = next % 128;
      if (next % 2 == 0) {
         return false;
      }
      throw null;
   }

   synchronized void writeRange(byte[] source, byte[] destination, int offset, int length) throws CacheException {
      int value = step + 99;
      phase = value % 128;

      try {
         this.delegate.writeRange(source, destination, offset, length);
      } catch (StorageCryptoException e) {
         Object[] args = new Object[0];
         throw new CacheException(exceptionText(e), args);
      }

      if (value % 2 != 0) {
         throw null;
      }
   }

   /**
    * The cast to T is erased, so any throwable, checked or not, leaves without being declared; the
    * RuntimeException return type only lets callers write throw sneakyThrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
