/*
 * Returns an int status that tells whether biometric authentication is available. A static
 * initializer sets tables and keys that feed two decoders, which rebuild a service name, a class
 * name and a method name. That method takes one String and is called reflectively on the app
 * Context to fetch a system service. Depending on the branch and SDK level, the service is used
 * either as a BiometricManager, whose canAuthenticate result is returned, or as a
 * FingerprintManager, whose hardware and enrollment checks pick the code. The static counters
 * stateF and stateG are rewritten along the way; their parity picks a branch and, at the end, can
 * make the call throw.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class BiometricAvailability {
    /**
     * keyA, keyC and offsetB shift indexes and character values in decodeString, and byteData,
     * byteTable and shortTable hold the encoded entries. stateF and stateG only steer branches.
     */
    private static int keyC;
    private static int offsetB;
    private static byte[] byteData;
    private static int stateG;
    private static int stateF;
    private static int keyA;
    private static int offsetI;
    private static byte[] byteTable;
    private static short[] shortTable;

    private static void initialize() {
        byteTable = null;
        initTables();
        stateF = 0;
        stateG = 1;
        byteData = new byte[]{};
        keyC = 809864912;
        offsetB = 95;
        keyA = 895452543;
    }

    private static void initTables() {
        byteTable = new byte[]{};
        offsetI = 82;
    }

    // Decodes an obfuscated name from byteTable.
    private static String decodeBytes(short seed, short start, byte lengthKey) {
        int value = seed * 6 + 97;
        int length = 23 - lengthKey * 7;
        byte[] table = byteTable;
        int index = 25 - start * 22;
        byte[] out = new byte[length];
        int pos = 0;
        if (table == null) {
            value = length + -value - 8;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = value + -table[index] - 8;
        }
    }

    // Decodes an obfuscated string from byteData, or from shortTable when byteData is missing.
    private static String decodeString(int offset, short delta, int base, int length, byte mask) {
        StringBuilder out = new StringBuilder();
        int lengthOffset = offsetB;
        int count = length + lengthOffset;
        boolean lookup = count == -1;
        if (lookup) {
            byte[] data = byteData;
            if (data == null) {
                count = (short) (shortTable[keyA + offset] + lengthOffset);
                stateF = (stateG + 13) % 128;
            } else {
                stateG = (stateF + 89) % 128;
                count = (byte) (data[keyA + offset] + lengthOffset);
            }
        }
        if (count > 0) {
            int index = offset + count - 2 + keyA + (lookup ? 1 : 0);
            char current = (char) (base + keyC);
            out.append(current);
            for (int k = 1; k < count; k++) {
                byte[] data = byteData;
                int nextIndex;
                if (data == null) {
                    nextIndex = index - 1;
                    current += (short) (shortTable[index] + delta) ^ mask;
                    stateG = (stateF + 25) % 128;
                } else {
                    stateF = (stateG + 121) % 128;
                    nextIndex = index - 1;
                    current += (byte) (data[index] + delta) ^ mask;
                }
                index = nextIndex;
                out.append(current);
            }
        }
        return out.toString();
    }

    static {
        // Runs once at class load, so keys and tables are set before any decoding happens.
        initialize();
    }

    public int isBiometricAvailable() {
        try {
            // stateF starts at 0, so the first call has step 53. That is odd, so the first call
            // takes the branch that tests for SDK Q.
            int step = stateF + 0x35;
            stateG = step % 128;
            int result;
            done:
            {
                useBiometricManager:
                {
                    // Even steps start from result 7 and use BiometricManager only at SDK level 53
                    // or above; odd steps start from 12.
                    if (step % 2 == 0) {
                        result = 7;
                        if (Build.VERSION.SDK_INT >= 53) {
                            break useBiometricManager;
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            result = 12;
                            break useBiometricManager;
                        }
                        result = 12;
                    }
                    // Reached when the BiometricManager path was not taken; below SDK P nothing is
                    // checked and the default result stands.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        stateG = (stateF + 0x47) % 128;
                        Context context = AppContext.get();
                        // intern returns the canonical instance of the decoded string.
                        String serviceName = decodeString(-895452535, (short) 0, -809864810, -84, (byte) 0).intern();
                        Object service;
                        try {
                            byte classKey = (byte) 0;
                            byte classStart = (byte) (classKey + 1);
                            Class<?> contextClass = Class.forName(decodeBytes(classKey, classStart, (byte) (classStart - 1)));
                            byte methodKey = (byte) (byteTable[5] - 1);
                            byte methodStart = (byte) (methodKey - 1);
                            service = contextClass.getMethod(decodeBytes(methodKey, methodStart, (byte) (methodStart + 1)), String.class)
                                    .invoke(context, new Object[]{serviceName});
                        } catch (Throwable e) {
                            // Method.invoke wraps the target's own failure in
                            // InvocationTargetException. Rethrowing its cause surfaces the
                            // original error, and the outer catch passes that error on unchanged.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        FingerprintManager manager = (FingerprintManager) service;
                        if (manager != null) {
                            stateF = (stateG + 0x45) % 128;
                            // Without hardware the default result stands. Otherwise 11 and 0 match
                            // BiometricManager's codes for "none enrolled" and "success", and 12
                            // matches its code for "no hardware".
                            if (!manager.isHardwareDetected()) {
                                stateF = (stateG + 93) % 128;
                            } else if (!manager.hasEnrolledFingerprints()) {
                                stateG = (stateF + 0x71) % 128;
                                stateF = (stateG + 33) % 128;
                                result = 11;
                            } else {
                                stateF = (stateG + 89) % 128;
                                result = 0;
                            }
                        }
                    }
                    break done;
                }
                stateG = (stateF + 0x4b) % 128;
                Context context = AppContext.get();
                String serviceName = decodeString(-895452543, (short) 0, -809864814, -86, (byte) 0).intern();
                Object service;
                try {
                    byte classKey = (byte) 0;
                    byte classStart = (byte) (classKey + 1);
                    Class<?> contextClass = Class.forName(decodeBytes(classKey, classStart, (byte) (classStart - 1)));
                    byte methodKey = (byte) (byteTable[5] - 1);
                    byte methodStart = (byte) (methodKey - 1);
                    service = contextClass.getMethod(decodeBytes(methodKey, methodStart, (byte) (methodStart + 1)), String.class)
                            .invoke(context, new Object[]{serviceName});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                BiometricManager manager = (BiometricManager) service;
                // A null service keeps the default code instead of calling canAuthenticate.
                if (manager == null) {
                    stateF = (stateG + 117) % 128;
                } else {
                    result = manager.canAuthenticate();
                    stateG = (stateF + 0x27) % 128;
                }
            }
            // The parity of finalStep decides whether the call returns or throws
            // ArithmeticException; stateF keeps the new value for the next call.
            int finalStep = stateG + 0x27;
            stateF = finalStep % 128;
            if (finalStep % 2 != 0) {
                // Obfuscation trap: throws ArithmeticException on an odd state
                int trap = 93 / 0;
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the same Throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
