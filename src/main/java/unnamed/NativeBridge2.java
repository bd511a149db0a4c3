package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface NativeBridge2 extends Library {
   NativeBridge2 INSTANCE = Native.load("idp-shared", NativeBridge2.class);

   // Bound by JNA to the native function of the same name
   int c(Object first, Object second);
}
