/*
 * Handles a native callback that supplies two memory regions: filter, holding the key bytes, and
 * pattern, holding the bytes of the key's identifier. It returns 0 once the key has been saved, or
 * a negative code. Both regions are read through Pointer.getByteArray invoked by reflection. The
 * identifier bytes are hex-encoded, and that string names both the store and the saved key. The
 * static fields sequence and lastValue are shared by every instance and every call, and each step
 * overwrites them with arithmetic results reduced modulo MOD_VALUE. Any throwable escaping the
 * body is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import com.sun.jna.Pointer;

/**
 * Reads a key and its identifier from native memory and stores the key under that identifier.
 */
public class PointerCallback implements IdpNative.Callbacks.KeyCallback {

    private static int MOD_VALUE = 128;
    /**
     * ClientException from the store maps to NULL_ERROR_CODE and CryptoException2 to
     * CRYPTO_VALUES_ERROR. A null or empty filter, or a missing pattern, gives INVALID_TYPE_CODE.
     */
    private static final int NULL_ERROR_CODE = -100;
    private static final int CRYPTO_VALUES_ERROR = -3000;
    private static final int INVALID_TYPE_CODE = -101;

    private static int sequence = 1;

    @Override
    public int process(Pointer pattern, int patternLength, Pointer filter, int filterLength) {
        try {
            final int NO_ERROR_CODE = 0;
            int seq = sequence;
            int mixed = (seq | 0x19) + (seq & 0x19);
            int last = mixed % MOD_VALUE;
            lastValue = last;

            // A null filter returns before any native memory is read.
            if (filter == null) {
                last += 33;
                sequence = last % MOD_VALUE;
                return INVALID_TYPE_CODE;
            }

            mixed = ((last | 0x5f) << 1) - (last ^ 0x5f);
            seq = mixed % MOD_VALUE;
            sequence = seq;
            if (mixed % 2 != 0) {
                // A non-positive length is rejected before getByteArray is asked to read that many
                // bytes.
                if (filterLength <= 0) {
                    last += 33;
                    sequence = last % MOD_VALUE;
                    return INVALID_TYPE_CODE;
                }
            } else {
                // Always fails with an ArithmeticException
                int quotient = 11 / 0;
                if (filterLength <= 0) {
                    last += 33;
                    sequence = last % MOD_VALUE;
                    return INVALID_TYPE_CODE;
                }
            }

            mixed = (seq | 0x67) + (seq & 0x67);
            lastValue = mixed % MOD_VALUE;

            byte[] keyBytes;
            try {
                keyBytes = (byte[]) Pointer.class.getMethod("getByteArray", long.class, int.class)
                        .invoke(filter, 0L, filterLength);
            } catch (Throwable error) {
                // Method.invoke wraps what getByteArray throws in an InvocationTargetException, so
                // the cause is rethrown to surface the original error.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }

            last = lastValue;
            mixed = (last | 0x3b) + (last & 0x3b);
            sequence = mixed % MOD_VALUE;
            mixed = (last | 0x61) + (last & 0x61);
            seq = mixed % MOD_VALUE;
            sequence = seq;

            if (mixed % 2 == 0) {
                throw new NullPointerException();
            }

            // Without a usable pattern, the key bytes already read are discarded and the method
            // returns INVALID_TYPE_CODE below.
            if (pattern != null && patternLength > 0) {
                mixed = (seq & 1) + (seq | 1);
                lastValue = mixed % MOD_VALUE;

                byte[] idBytes;
                try {
                    idBytes = (byte[]) Pointer.class.getMethod("getByteArray", long.class, int.class)
                            .invoke(pattern, 0L, patternLength);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }

                last = lastValue;
                mixed = (last & 0x6d) + (last | 0x6d);
                sequence = mixed % MOD_VALUE;

                try {
                    // The hex string of the identifier bytes serves as both the store's name and
                    // the name of the saved key.
                    String id = HexCodec.toHexString(idBytes);
                    new SecureDataStore(id).saveKey(id, new KeyMaterial(keyBytes, true));
                } catch (ClientException clientError) {
                    return NULL_ERROR_CODE;
                } catch (CryptoException2 cryptoError) {
                    return CRYPTO_VALUES_ERROR;
                }

                last = lastValue;
                mixed = (last ^ 0b1011111) + 2 * (last & 0b1011111);
                sequence = mixed % MOD_VALUE;
                mixed = (last ^ 0b01101000) + 2 * (last & 0b01101000) - 1;
                seq = mixed % MOD_VALUE;
                sequence = seq;
                mixed = 2 * (seq | 0x75) - (seq ^ 0x75);
                lastValue = mixed % MOD_VALUE;
                return NO_ERROR_CODE;
            }

            mixed = (last & 0x69) + (last | 0x69);
            sequence = mixed % MOD_VALUE;
            return INVALID_TYPE_CODE;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable, checked or not, even though process
            // declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any throwable passes through unchanged. The
        // RuntimeException return type only lets callers write throw at the call site.
        throw (T) thrown;
    }

    /**
     * Shared across instances alongside sequence, and rewritten at several steps of process.
     */
    private static int lastValue;
}
