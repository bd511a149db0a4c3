package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary4 extends Library {
   public static IdpLibrary4 INSTANCE = Native.load("idp-shared", IdpLibrary4.class);

   public int O0(Object triplet, Object left, Object right);
}
