/*
 * Answers device-property lookups by key, with values read from the Android platform: build
 * constants, the keyguard, biometric state, the keystore kind, the locale and a root check.
 * getValue is the single entry point. It matches the key case-insensitively, then calls one
 * private helper or reads one Build field for that key, and returns the result as a char array.
 * The helpers use only the Context given at construction and static Build data, so calls need no
 * particular order.
 */
package com.fennevio.ia.internal;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

import java.lang.reflect.Field;

import unnamed.Logger2;
import unnamed.LoggerProvider;

public class AndroidDeviceInfoProvider implements SecurityTypes, DeviceInfoProvider {
   private static final Logger2 log = LoggerProvider.getLogger(AndroidDeviceInfoProvider.class);
   /**
    * Source of system services, the BiometricManager and resources for every lookup that needs
    * more than Build constants.
    */
   private Context context;

   public AndroidDeviceInfoProvider(Context context) {
      this.context = context;
   }

   /**
    * Scans the public constants of Build.VERSION_CODES by reflection and returns the name of the
    * first one found whose value equals the running SDK_INT, or "Unknown" if none does. A constant
    * that cannot be read as an int is logged and keeps code -1, which never equals an SDK level,
    * so the scan simply moves on.
    */
   private static String getOsVersionName() {
      Field[] fields = Build.VERSION_CODES.class.getFields();
      int count = fields.length;

      for(int index = 0; index < count; ++index) {
         Field field = fields[index];
         String name = field.getName();
         int code = -1;

         try {
            code = field.getInt(new Object());
         } catch (Throwable e) {
            log.error("Cannot get OS version: " + e.toString());
         }

         if (code == Build.VERSION.SDK_INT) {
            return name;
         }
      }

      return "Unknown";
   }

   private boolean hasFingerprintHardware() {
      try {
         BiometricManager manager = BiometricManager.from(this.context);
         // True only when the strong-biometric check does not report NO_HARDWARE and the
         // no-argument check does not report HW_UNAVAILABLE; a NO_HARDWARE result gives false
         // without making the second call.
         return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ? manager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE : false;
      } catch (Exception | NoClassDefFoundError e) {
         // only a missing class falls back to FingerprintManager
         if (!(e instanceof ClassNotFoundException || e instanceof NoClassDefFoundError)) {
            throw e;
         }
         // Fallback to the framework fingerprint service when the androidx biometric classes are
         // missing; a null service counts as no hardware and gives false.
         FingerprintManager fingerprintManager = (FingerprintManager)this.context.getSystemService("fingerprint");
         return fingerprintManager != null ? fingerprintManager.isHardwareDetected() : false;
      }
   }

   private boolean hasEnrolledFingerprints() {
      try {
         BiometricManager manager = BiometricManager.from(this.context);
         int result = manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
         // Any result other than NONE_ENROLLED, NO_HARDWARE or HW_UNAVAILABLE counts as enrolled.
         return result != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED && result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
      } catch (Exception | NoClassDefFoundError e) {
         // only a missing class falls back to FingerprintManager
         if (!(e instanceof ClassNotFoundException || e instanceof NoClassDefFoundError)) {
            throw e;
         }
         // Same fallback as for the hardware check, but it asks whether fingerprints are enrolled;
         // a null service gives false.
         FingerprintManager fingerprintManager = (FingerprintManager)this.context.getSystemService("fingerprint");
         return fingerprintManager != null ? fingerprintManager.hasEnrolledFingerprints() : false;
      }
   }

   private boolean isDeviceSecure() {
      KeyguardManager keyguardManager = (KeyguardManager)this.context.getSystemService("keyguard");
      // A device without a keyguard service is reported as not secure.
      if (keyguardManager == null) {
         return false;
      }
      // From API 23 (M) on, isDeviceSecure is used; older releases fall back to isKeyguardSecure.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? keyguardManager.isDeviceSecure() : keyguardManager.isKeyguardSecure();
   }

   private boolean isRooted() {
      int result = RootDetector.check(this.context);
      log.debug("isDeviceRooted: " + result);
      // Only a RootDetector result of 0 means not rooted; any other value counts as rooted.
      return result != 0;
   }

   @Override
   public final char[] getValue(String key) {
      if (log.isDebugEnabled()) {
         log.debug("--> key=" + key);
      }

      char[] value;
      if (key.equalsIgnoreCase("os")) {
         value = "Android".toCharArray();
      } else if (key.equalsIgnoreCase("osversion")) {
         value = Build.VERSION.RELEASE.toCharArray();
      } else if (key.equalsIgnoreCase("osname")) {
         // Combines the release string, the SDK level and the VERSION_CODES name, e.g. release
         // "13" at SDK 33 gives "13 (SDK 33 TIRAMISU)"; the name part is "Unknown" when no
         // constant matches.
         value = (Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + " " + getOsVersionName() + ")").toCharArray();
      } else if (key.equalsIgnoreCase("keystore")) {
         // Yields "hw" or "sw", which are the constant names of SecurityTypes.KeystoreType.
         value = (KeyStoreHelper.isHardwareBacked() ? KeystoreType.hw : KeystoreType.sw).name().toCharArray();
      } else if (key.equalsIgnoreCase("brand")) {
         value = Build.BRAND.toCharArray();
      } else if (key.equalsIgnoreCase("manufacturer")) {
         value = Build.MANUFACTURER.toCharArray();
      } else if (key.equalsIgnoreCase("model")) {
         value = Build.MODEL.toCharArray();
      } else if (key.equalsIgnoreCase("product")) {
         value = Build.PRODUCT.toCharArray();
      } else if (key.equalsIgnoreCase("devicename")) {
         // devicename returns the same Build.MODEL value as the model key.
         value = Build.MODEL.toCharArray();
      } else if (key.equalsIgnoreCase("devicelock")) {
         if (!this.isDeviceSecure()) {
            value = "none".toCharArray();
         } else {
            value = "devicelock".toCharArray();
         }
      } else if (key.equalsIgnoreCase("fingerprintcapable")) {
         if (!this.hasFingerprintHardware()) {
            value = "none".toCharArray();
         } else {
            value = "fingerprintcapable".toCharArray();
         }
      } else if (key.equalsIgnoreCase("fingerprintenrolled")) {
         if (!this.hasEnrolledFingerprints()) {
            value = "none".toCharArray();
         } else {
            value = "fingerprintenrolled".toCharArray();
         }
      } else if (key.equalsIgnoreCase("devicelocale")) {
         // First locale of the current configuration, as a BCP 47 language tag such as "en-US";
         // getLocales needs API 24 or later.
         value = this.context.getResources().getConfiguration().getLocales().get(0).toLanguageTag().toCharArray();
      } else {
         // isrooted is the last key tried, so any key that reaches this point and is not isrooted
         // is rejected.
         if (!key.equalsIgnoreCase("isrooted")) {
            log.error("<-- UnsupportedDeviceException: Unsupported key");
            throw new IllegalArgumentException("Parameter '" + key + "' is unsupported");
         }

         // Gives the text "true" or "false".
         value = String.valueOf(this.isRooted()).toCharArray();
      }

      if (log.isDebugEnabled()) {
         log.debug("<-- " + key + " = " + (value != null ? new String(value) : null));
      }

      return value;
   }
}
