/*
 * Holds a versioned set of two or three KeyMaterial values for a provisioning request, checking
 * the version and key lengths on construction and throwing IllegalArgumentException on any
 * mismatch. The three-argument constructor accepts versions 1 or 2 with keys of length 24 and
 * leaves keyTwo null. The four-argument constructor requires the V3 provisioning version, a first
 * and second key of length 16, and a third key length that ProvisioningCipher accepts. wipe clears
 * and drops every held key and resets the version, and createSession wraps this bundle in a
 * RequestExecutor2. Exception messages come from decodeText, which reads the static tables set up
 * in the static initializer.
 */
package unnamed;

public class KeyBundle extends BaseRequest {
    private int version;
    private KeyMaterial keyOne;
    private KeyMaterial keyTwo;
    private KeyMaterial keyThree;

/**
 * Two-key form: the null check runs first, so a null key is rejected before the version is looked
 * at. keyTwo is stored as null, so getKeyTwo returns null for bundles built here.
 */
public KeyBundle(int version, KeyMaterial keyOne, KeyMaterial keyThree) {
      super(version);

      if (keyOne != null && keyThree != null) {
         // Only versions 1 and 2 pass, so version 3 throws here even when both keys have length
         // 24.
         if (version != 1 && version != 2) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else if (24 != keyOne.length()) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else if (24 != keyThree.length()) {
            throw new IllegalArgumentException(decodeText(true, "", new int[]{}).intern());
         } else {
            this.version = version;
            this.keyOne = keyOne;
            this.keyTwo = null;
            this.keyThree = keyThree;
         }
      } else {
         throw new IllegalArgumentException(decodeText(true, "", new int[]{}).intern());
      }
   }

   /**
    * Three-key form: all three keys must be non-null, and the version must exactly equal the V3
    * provisioning version.
    */
   public KeyBundle(int version, KeyMaterial keyOne, KeyMaterial keyTwo, KeyMaterial keyThree) {
      super(version);
      if (keyOne != null && keyTwo != null && keyThree != null) {
         if (ProtocolVersion2.PROVISIONING_PROTOCOL_V3.getVersion() != version) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else if (16 != keyOne.length()) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else if (16 != keyTwo.length()) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else if (!ProvisioningCipher.isValidLength(keyThree.length())) {
            throw new IllegalArgumentException(decodeText(false, "", new int[]{}).intern());
         } else {
            this.version = version;
            this.keyOne = keyOne;
            this.keyTwo = keyTwo;
            this.keyThree = keyThree;
         }
      } else {
         throw new IllegalArgumentException(decodeText(true, "", new int[]{}).intern());
      }
   }

   // Rebuilds a message from the packed character table: unpack by the flag bytes,
   // rotate, optionally reverse, then subtract the shift.
   private static String decodeText(boolean reverse, String encoded, int[] params) {
      try {
         byte[] flags = null;
         if (encoded != null) {
            flags = encoded.getBytes("");
         }
         // params holds offset, length, shift and rotation in that order; offset and length pick
         // the slice of literalChars that is decoded.
         int offset = params[0];
         int length = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] chars = new char[length];
         System.arraycopy(literalChars, offset, chars, 0, length);
         if (flags != null) {
            char[] unpacked = new char[length];
            char previous = '\0';
            // Each unpacked char is twice the packed char, plus one when its flag byte is 1, minus
            // the previous unpacked char, so every step depends on the one before it.
            for (int k = 0; k < length; k++) {
               if (flags[k] == 1) {
                  unpacked[k] = (char) ((chars[k] << 1) + 1 - previous);
               } else {
                  unpacked[k] = (char) ((chars[k] << 1) - previous);
               }
               previous = unpacked[k];
            }
            chars = unpacked;
         }
         // Rotates left by rotation positions; for example, length 5 and rotation 2 turn abcde
         // into cdeab.
         if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int tail = length - rotation;
            System.arraycopy(copy, 0, chars, tail, rotation);
            System.arraycopy(copy, rotation, chars, 0, tail);
         }
         if (reverse) {
            char[] reversed = new char[length];
            for (int k = 0; k < length; k++) {
               reversed[k] = chars[length - k - 1];
            }
            chars = reversed;
         }
         if (shift > 0) {
            for (int k = 0; k < length; k++) {
               chars[k] -= params[2];
            }
         }
         return new String(chars);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

    private static void initStatics() {
        literalBytes = new byte[]{};
        literalSeed = 165;
    }

    private static String decodeLiteral(short var0, byte var1, byte var2) {
        int var3 = (var1 * 3) + 104;
        int var4 = 8 - (var0 * 4);
        int var5 = 4 - (var2 * 2);
        byte[] var6 = literalBytes;
        byte[] var7 = new byte[var4];
        int var8 = var4 - 1;
        int var9 = 0;
        if (var6 == null) {
            var9 = 0;
            var5++;
            var3 = var3 + var8 + 3;
        }
        while(true) {
            var7[var9] = (byte)var3;
            if (var9 == var8) {
                return new String(var7, 0);
            }

            byte var10 = var6[var5];
            var9++;
            var5++;
            var3 = var3 + var10 + 3;
        }
    }
    static {
        // Fills the tables that decodeText and decodeLiteral read; this runs once, when the class
        // is initialized.
        initStatics();
        guardIndex = 0;
        guardSlot = 1;
        literalChars = new char[]{};
    }

    private static byte[] literalBytes;
    private static int literalSeed;
    private static char[] literalChars;
    private static int guardIndex;
    private static int guardSlot;


    /**
     * Each non-null key is wiped before its reference is dropped, and the version is then reset to
     * V1. A second call skips the keys that are already null.
     */
    @Override
    public void wipe() {
        if(this.keyOne != null){
            this.keyOne.wipe();
            this.keyOne = null;
        }
        if(this.keyTwo != null){
            this.keyTwo.wipe();
            this.keyTwo = null;
        }
        if(this.keyThree != null){
            this.keyThree.wipe();
            this.keyThree = null;
        }
        this.version = ProtocolVersion2.PROVISIONING_PROTOCOL_V1.getVersion();
    }

    @Override
    public Session3 createSession(String v) {
      return new RequestExecutor2(this);
   }

   @Override
   public int getVersion() {
      return this.version;
   }

   public KeyMaterial getKeyOne() {
      return this.keyOne;
   }

   public KeyMaterial getKeyTwo() {
      return this.keyTwo;
   }

   public KeyMaterial getKeyThree() {
      return this.keyThree;
   }

   /**
    * The unchecked cast to T lets a checked Throwable be thrown without being declared. The
    * RuntimeException return type only lets callers write throw sneakyThrow(...); the method never
    * returns.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
