package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary3 extends Library {
   /**
    * Created once when the interface is initialized and shared by every caller.
    */
   IdpLibrary3 INSTANCE = Native.load("idp-shared", IdpLibrary3.class);

   // Bound by name to the native export.
   int X(Object first, Object second, Object third);
}
