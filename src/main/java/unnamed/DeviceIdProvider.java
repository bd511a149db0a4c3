/*
 * Produces the byte key for KeySource from a string built at run time: getKey calls buildDigest,
 * which calls readAndroidId. readAndroidId resolves classes and method names through the
 * decodeBytesA, decodeBytesB and decodeChars helpers. It runs a check whose nonzero result throws
 * SecurityException, then asks a system service for a prefix string and appends a Settings.Secure
 * value read through the context's ContentResolver. The static counterA and counterB are shared
 * mutable state that nearly every method rewrites, and the parity of their sums picks which branch
 * runs. The single instance is created lazily in the synchronized getInstance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class DeviceIdProvider implements KeySource {

    /**
     * The one shared instance, created by the first getInstance call that reaches the creation
     * path and then reused.
     */
    private static DeviceIdProvider instance;
    // Rolling counters updated on most calls; their parity selects between paths
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Table read by decodeBytesB, so it must be assigned by initKeyBytes before any decodeBytesB
     * call.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset;
    /**
     * Inputs to decodeChars: each output char is keyChars[offset + i] XORed with i times keyLong
     * and with the per-call key char.
     */
    private static char[] keyChars;
    private static long keyLong;

    static {
        // Static blocks run in textual order, so both key tables are set before the dataBytes
        // block runs; the counters are reset to 0 and 1 after initKeyBytes.
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        initKeyChars();
    }

    /**
     * Table read by decodeBytesA; final, so it is assigned exactly once, in the static block
     * below.
     */
    private static final byte[] dataBytes;
    private static int dataSeed = 235;

    static {
        dataBytes = new byte[]{};
        // counterA is still 0 here, so step is 47, which is odd, so counterB becomes 47 and class
        // initialization finishes.
        int step = counterA + 47;
        counterB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceIdProvider() {
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 170;
    }

    private static void initKeyChars() {
        keyChars = new char[]{};
        keyLong = -7787817789084929590L;
    }

    /**
     * Synchronized on the class so that concurrent first calls create one instance; the instance
     * is returned only when counterA + 65 is odd, that is, when counterA is even.
     */
    public static synchronized DeviceIdProvider getInstance() {
        int step = counterA + 65;
        counterB = step % 128;
        if (step % 2 != 0) {
            if (instance == null) {
                instance = new DeviceIdProvider();
                // counterB is refreshed from counterA only on the creation path.
                counterB = (counterA + 47) % 128;
            }
            return instance;
        }
        throw null;
    }

    private String readAndroidId() {
        try {
            int start = counterA;
            // ((s | 0x75) << 1) - (s ^ 0x75) equals s + 0x75, because 2(a|b) - (a^b) = a + b; for
            // s = 2 it gives (0x77 << 1) - 0x77 = 119 = 2 + 117.
            int step = ((start | 0x75) << 1) - (start ^ 0x75);
            counterB = step % 128;
            Context context = AppContext.get();
            step = counterA + 75;
            counterB = step % 128;
            // The parity of counterA + 75 picks the length: an even step decodes 115 chars and an
            // odd step decodes 35, both from keyChars offset 0 with the same key char.
            String checkKey = (step % 2 == 0 ? decodeChars('\u7d6f', 0, 115) : decodeChars('\u7d6f', 0, 35)).intern();
            int checkResult;
            try {
                // Calls a static method, found by decoded class and method names, that takes a
                // Context and a String; its Integer result is unboxed, and the check below treats
                // anything other than 0 as refusal.
                checkResult = (Integer) Class.forName(decodeBytesA((byte) dataBytes[30], (byte) dataBytes[21], (byte) dataBytes[30])).getMethod(decodeBytesA((byte) dataBytes[121], (byte) dataBytes[37], (byte) dataBytes[16]), Class.forName(decodeBytesB((byte) -keyBytes[2], (byte) 0, (byte) 1)), String.class).invoke(null, context, checkKey);
            } catch (Throwable th) {
                Throwable cause;
                try {
                    // Unwraps the reflective failure by invoking a Throwable method whose name is
                    // decoded, then rethrows the cause it returns, or else the original; if that
                    // lookup itself fails, th2's cause or th2 is thrown. The same unwrapping
                    // follows the later reflective calls that use it.
                    cause = (Throwable) Throwable.class.getMethod(decodeBytesB((byte) keyBytes[13], (byte) (keyBytes[13] | 8), (byte) 0), new Class[0]).invoke(th, new Object[0]);
                } catch (Throwable th2) {
                    Throwable inner = th2.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw th2;
                }
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            if (checkResult != 0) {
                // A nonzero check result aborts here, before any service or setting is read.
                throw new SecurityException(decodeChars('\u8764', 35, 64).intern());
            }
            String serviceName = decodeChars('\u0de7', 99, 5).intern();
            Object service;
            try {
                // Invokes a one-String Context method on the context with serviceName to get the
                // service object; here the failure is unwrapped by calling getCause directly.
                service = Class.forName(decodeBytesB((byte) -keyBytes[2], (byte) 0, (byte) 1)).getMethod(decodeBytesB((byte) keyBytes[6], (byte) keyBytes[13], (byte) 0), String.class).invoke(context, serviceName);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            step = counterB + 60 - 1;
            counterA = step % 128;
            String prefix;
            boolean present;
            try {
                // Loads the service's class by a decoded name and calls a no-argument method on
                // the service to get the prefix string.
                Class<?> serviceClass = Class.forName(decodeBytesA((byte) dataBytes[58], (byte) (((dataBytes[1] | 0xffffffff) << 1) - ~dataBytes[1]), (byte) dataBytes[30]));
                prefix = (String) serviceClass.getMethod(decodeBytesA((byte) ((dataBytes[85] & 1) + (dataBytes[85] | 1)), (byte) (dataSeed & 0x15c), (byte) dataBytes[58]), new Class[0]).invoke(service, new Object[0]);
                present = prefix != null;
            } catch (Throwable th) {
                Throwable cause;
                try {
                    cause = (Throwable) Throwable.class.getMethod(decodeBytesB((byte) keyBytes[13], (byte) (keyBytes[13] | 8), (byte) 0), new Class[0]).invoke(th, new Object[0]);
                } catch (Throwable th2) {
                    Throwable inner = th2.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw th2;
                }
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // A null prefix becomes the empty string, so the result is then the setting value
            // alone rather than starting with the text null.
            if (!present) {
                counterA = (counterB + 71) % 128;
                prefix = "";
            }
            ContentResolver resolver;
            try {
                Class<?> contextClass = Class.forName(decodeBytesB((byte) -keyBytes[2], (byte) 0, (byte) 1));
                byte nameByte = keyBytes[7];
                // Calls a no-argument Context method and casts its result to ContentResolver,
                // which Settings.Secure.getString needs.
                resolver = (ContentResolver) contextClass.getMethod(decodeBytesB((byte) 0, nameByte, (byte) (nameByte - 5)), new Class[0]).invoke(context, new Object[0]);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // The setting name is decoded from keyChars offset 104; a null setting value would
            // append the text null.
            String result = prefix + Settings.Secure.getString(resolver, decodeChars('\0', 104, 10).intern());
            step = counterB + 86 - 1;
            counterA = step % 128;
            // The result is returned only when counterB + 85 is even.
            if (step % 2 == 0) {
                return result;
            }
            // Deliberate failure path on the other parity
            int trap = 16 / 0;
            return result;
        } catch (Throwable undeclared) {
            // Checked throwables from reflection leave the method unchanged and undeclared,
            // through sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Copies the bytes of readAndroidId's string (default charset) into a new array of the same
     * length, using a five-argument static method found by reflection and called as (raw, 0,
     * digest, destPos, len).
     */
    private byte[] buildDigest() {
        try {
            int step = counterB + 72 - 1;
            counterA = step % 128;
            byte[] raw;
            byte[] digest;
            int len;
            boolean flip;
            // Both branches read the string in the same way; only flip, and so the destination
            // offset passed below, depends on the parity of counterB + 71.
            if (step % 2 != 0) {
                raw = readAndroidId().getBytes();
                digest = new byte[raw.length];
                len = raw.length;
                flip = true;
            } else {
                raw = readAndroidId().getBytes();
                digest = new byte[raw.length];
                len = raw.length;
                flip = false;
            }
            counterB = (counterA + 13) % 128;
            try {
                Class<?> copier = Class.forName(decodeBytesA((byte) (~dataBytes[89] + ((dataBytes[89] & ~0) << 1)), (byte) dataBytes[30], (byte) dataBytes[18]));
                copier.getMethod(decodeBytesA((byte) 31, (byte) 82, (byte) dataBytes[30]), Object.class, Integer.TYPE, Object.class, Integer.TYPE, Integer.TYPE).invoke(null, raw, 0, digest, flip ? 1 : 0, len);
            } catch (Throwable th) {
                Throwable cause;
                try {
                    cause = (Throwable) Throwable.class.getMethod(decodeBytesB((byte) keyBytes[13], (byte) (keyBytes[13] | 8), (byte) 0), new Class[0]).invoke(th, new Object[0]);
                } catch (Throwable th2) {
                    Throwable inner = th2.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw th2;
                }
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            step = counterB + 48 - 1;
            counterA = step % 128;
            // digest is returned only when counterB + 47 is even.
            if (step % 2 == 0) {
                return digest;
            }
            throw null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rereads the string and rebuilds the digest on every call; nothing is cached between calls.
     */
    @Override
    public byte[] getKey() {
        int step = counterB + 76 - 1;
        counterA = step % 128;
        byte[] digest = buildDigest();
        step = counterA + 19;
        counterB = step % 128;
        if (step % 2 != 0) {
            return digest;
        }
        // Deliberate failure path on the other parity
        int trap = 32 / 0;
        return digest;
    }

    /**
     * Output chars keep the low 16 bits of each XOR; offset + length must not exceed
     * keyChars.length.
     */
    private static String decodeChars(char key, int offset, int length) {
        counterA = (counterB + 11) % 128;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (keyChars[offset + index] ^ index * keyLong ^ key);
        }
        String result = new String(chars);
        counterA = (counterB + 107) % 128;
        return result;
    }

    /**
     * Builds 40 - lengthSeed bytes as a running sum. The first byte is valueSeed + 97, and each
     * next byte adds dataBytes[index] - 1, with index starting at indexSeed + 4 and moving up by
     * one per byte. For example, lengthSeed 38 and valueSeed 0 give two bytes: 97, then 97 +
     * dataBytes[indexSeed + 4] - 1. String(byte[], 0) maps each byte to a char from 0 to 255.
     */
    private static String decodeBytesA(short lengthSeed, byte indexSeed, int valueSeed) {
        int length = 40 - lengthSeed;
        int index = indexSeed + 4;
        int value = valueSeed + 97;
        byte[] source = dataBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (source == null) {
            counterB = (counterA + 7) % 128;
            pos = -1;
            value = index++ + value - 1;
            counterB = (counterA + 119) % 128;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                String result = new String(out, 0);
                int step = counterB + 117;
                counterA = step % 128;
                // The string is returned only when counterB + 117 is even.
                if (step % 2 == 0) {
                    return result;
                }
                throw null;
            }
            byte delta = source[index];
            counterB = (counterA + 103) % 128;
            index++;
            value = value + delta - 1;
            counterB = (counterA + 119) % 128;
        }
    }

    /**
     * Uses the same running-sum scheme over keyBytes. The length is 23 - lengthSeed and the first
     * byte is 103 - 6 * valueSeed, so it is 97 for valueSeed 1. Each next byte adds
     * keyBytes[++index] - 8, so the first table entry read is at 48 - indexSeed.
     */
    private static String decodeBytesB(short indexSeed, int lengthSeed, byte valueSeed) {
        int index = 47 - indexSeed;
        int value = 103 - valueSeed * 6;
        int length = 23 - lengthSeed;
        byte[] source = keyBytes;
        byte[] out = new byte[length];
        int pos;
        if (source == null) {
            value = index + value - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            index++;
            value = value + source[index] - 8;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates with its own type; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
