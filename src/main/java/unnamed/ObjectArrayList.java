/*
 * A growable, array-backed list whose add, get, size and clear methods are synchronized on the
 * instance. Capacity grows in steps of ten through ensureCapacity, calculateCapacity and grow.
 * copy produces a read-only snapshot via the private constructor. The text of exception messages
 * is produced at run time by the static decodeString and decryptString helpers, which read tables
 * that the static initializer sets up.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ObjectArrayList<E> {

   /**
    * Slots 0 to size-1 hold the elements, and add writes the next one at index size.
    */
   private Object[] elements;
   private int size;
   /**
    * Only the private constructor sets this, and add and clear throw UnsupportedOperationException
    * while it is true.
    */
   private boolean readOnly = false;

   /**
    * These four fields are set once by initTables and read by decodeString to choose its branch
    * and map each input value.
    */
   private static char[] cipherTable;
   private static int cipherOffset;
   private static boolean charMode;
   private static boolean byteMode;

   /**
    * Every character decryptString produces is XORed with all three of these values.
    */
   private static char keyChar = '\ud4a0';
   private static int keyInt = 0;
   private static long keyLong = 0L;

   /**
    * Running initTables here ensures the tables are filled before any message is decoded.
    */
   static 
   {
      initTables();
   }
   public ObjectArrayList() {
      this(10);
   }

   public ObjectArrayList(int initialCapacity) {
      // A negative capacity is rejected, and 15 becomes 20.
      this.elements = new Object[this.calculateCapacity(initialCapacity)];
   }

   /**
    * copy uses this constructor, and the new array is exactly source.length long, so size equals
    * capacity.
    */
   private ObjectArrayList(boolean readOnly, Object[] source) {
      if(source == null) {
         throw new IllegalArgumentException();
      } else {
         this.readOnly = readOnly;
         this.size = source.length;
         this.elements = new Object[this.size];
         this.copyElements(source, 0, this.elements, 0, this.elements.length);
      }
   }

   private void checkIndex(int index) {
      // Only the upper bound is tested here, and the message reports both the index and the size.
      if(index >= this.size) {
         throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
      }
   }

   static void initTables() {
      cipherOffset = 147;
      cipherTable = new char[]{};
      byteMode = true;
      charMode = true;
   }

   private void ensureCapacity(int minCapacity) {
      // With length 10 and size 10, add asks for 11, which becomes calculateCapacity(11) = 20
      // slots.
      if(minCapacity - this.elements.length > 0) {
         this.grow(this.calculateCapacity(minCapacity), this.elements.length);
      }
   }

   private void grow(int newCapacity, int count) {
      Object[] grown = new Object[newCapacity];
      // The caller passes the old length, so every existing slot is carried into the new array.
      this.copyElements(this.elements, 0, grown, 0, count);
      this.elements = grown;
   }

   private String outOfBoundsMessage(int index) {
      // The two decoded fragments differ only in the keyMask and stateOffset arguments, and they
      // surround the index and the size.
      return decryptString(decodeString(null, null, "", 127).intern(), decodeString(null, null, "\u0085\u0085\u0085\u0085", 127).intern(), '\0', decodeString(null, null, "", 127).intern(), 1089220147).intern() + index + decryptString(decodeString(null, null, "", 127).intern(), decodeString(null, null, "\u0085\u0085\u0085\u0085", 127).intern(), '\0', decodeString(null, null, "", 127).intern(), 0).intern() + this.size;
   }

   // Decodes data with a rolling four-char key that KeyMixer advances for every position.
   private static String decryptString(String keySource, String stateSource, char keyMask, String data, int stateOffset) {
      char[] dataChars = data != null?data.toCharArray():null;
      char[] stateChars = stateSource != null?stateSource.toCharArray():null;
      char[] keySourceChars = keySource != null?keySource.toCharArray():null;
      char[] key = (char[])keySourceChars.clone();
      char[] state = (char[])stateChars.clone();
      // key and state are clones, and these two adjustments change them before KeyMixer mixes them
      // in place at each position.
      key[0] = (char)(keyMask ^ key[0]);
      state[2] = (char)(state[2] + (char)stateOffset);
      int length = dataChars.length;
      char[] result = new char[length];

      for(int position = 0; position < length; ++position) {
         KeyMixer.mix(key, state, position);
         // Position 0 uses key[3], position 1 uses key[0], and so on in rotation.
         result[position] = (char)(int)(dataChars[position] ^ key[(position + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
      }

      return new String(result);
   }

   // Reverses the input and maps each entry through the cipher table.
   private static String decodeString(String desStr, int[] intArray, String bytesStr, int sVal) {
      try {
         byte[] bytes = bytesStr != null?bytesStr.getBytes(""):null;
         char[] chars = desStr != null?desStr.toCharArray():null;
         char[] table = cipherTable;
         int offset = cipherOffset;
         // initTables sets byteMode, so the byte branch, which adds sVal to each value, runs,
         // while the other two branches subtract sVal.
         if(byteMode) {
            int length = bytes.length;
            char[] decoded = new char[length];

            for(int position = 0; position < length; ++position) {
               decoded[position] = (char)(table[bytes[length - 1 - position] + sVal] - offset);
            }

            return new String(decoded);
         } else if(charMode) {
            int length = chars.length;
            char[] decoded = new char[length];

            for(int position = 0; position < length; ++position) {
               decoded[position] = (char)(table[chars[length - 1 - position] - sVal] - offset);
            }

            return new String(decoded);
         } else {
            int length = intArray.length;
            char[] decoded = new char[length];

            for(int position = 0; position < length; ++position) {
               decoded[position] = (char)(table[intArray[length - 1 - position] - sVal] - offset);
            }

            return new String(decoded);
         }
      } catch (UnsupportedEncodingException exception) {
         // sneakyThrow rethrows the checked exception without wrapping or declaring it.
         throw sneakyThrow(exception);
      }
   }

   private void copyElements(Object source, int sourcePos, Object target, int targetPos, int count) {
      Object[] from = (Object[])source;
      Object[] to = (Object[])target;

      // References are copied one by one in ascending order, and the arrays are passed as Object
      // and cast.
      for(int offset = 0; offset < count; ++offset) {
         to[targetPos + offset] = from[sourcePos + offset];
      }
   }

   // Rounds the requested capacity up to the next multiple of ten, at least ten.
   private int calculateCapacity(int requested) {
      // The rejected value is appended to the decoded message.
      if(requested < 0) {
         throw new IllegalArgumentException(decryptString(decodeString(null, null, "", 127).intern(), decodeString(null, null, "\u0085\u0085\u0085\u0085", 127).intern(), '\u43b6', decodeString(null, null, "", 127).intern(), 0).intern() + requested);
      }

      int capacity = 10;
      while(capacity < requested) {
         capacity += 10;
      }

      return capacity;
   }

   public synchronized void clear() {
      if(this.readOnly) {
         throw new UnsupportedOperationException((String)null);
      } else {
         // Nulling the used slots drops the references, while the array keeps its capacity.
         for(int index = 0; index < this.size; ++index) {
            this.elements[index] = null;
         }

         this.size = 0;
      }
   }

   public synchronized int size() {
      return this.size;
   }

   E elementAt(int index) {
      // Nothing is checked here, and get calls checkIndex first.
      return (E)this.elements[index];
   }

   public synchronized E get(int index) {
      this.checkIndex(index);
      return this.elementAt(index);
   }

   /**
    * The result holds the first size elements and rejects add and clear.
    */
   public ObjectArrayList<E> copy() {
      int count = this.size;
      Object[] snapshot = new Object[count];
      this.copyElements(this.elements, 0, snapshot, 0, count);
      return new ObjectArrayList<>(true, snapshot);
   }

   public synchronized boolean add(E element) {
      if(this.readOnly) {
         throw new UnsupportedOperationException((String)null);
      }

      this.ensureCapacity(this.size + 1);
      // The element is stored at the old size, and then size is incremented.
      this.elements[this.size++] = element;
      return true;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
