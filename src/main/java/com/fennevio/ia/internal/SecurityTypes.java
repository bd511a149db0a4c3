/*
 * Groups three enums: protector kinds, lock kinds and keystore kinds.
 */
package com.fennevio.ia.internal;

public interface SecurityTypes {
   public static enum ProtectorType {
      NONE,
      PASSWORD,
      DEVICE,
      BIOPASSWORD;
   }

   public static enum LockType {
      NONE,
      NOLOCK,
      LOCK,
      DELAY,
      SILENT;
   }

   /**
    * The lowercase names are used verbatim, since AndroidDeviceInfoProvider returns name() as "hw"
    * or "sw".
    */
   public static enum KeystoreType {
      sw,
      hw;
   }
}
