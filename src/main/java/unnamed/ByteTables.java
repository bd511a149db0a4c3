/*
 * Runs one native transform through CipherAPI.instance and returns the bytes it reports as output.
 * String keys are encoded with a charset name from decodeChars, and null optional arguments become
 * empty or one-byte arrays. The call receives handles from the reader, channel and handle, plus a
 * one-element array through which it reports the output length. Charset failures become
 * IllegalArgumentException, and CodedException2 becomes IllegalStateException. The static phase
 * and nextPhase counters are rewritten along each branch, and their parity picks some arguments
 * and the copy step.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public final class ByteTables {

    /**
     * Holds the offsets decodeString adds step by step, and its first byte gives all three
     * decodeString arguments in the CodedException2 path.
     */
    private static byte[] keyBytes;
    private static int seed;
    private static long mask;
    /**
     * Holds the encoded characters decodeChars reads from a given offset.
     */
    private static char[] table;
    // Scrambling counters, updated along every path through this class.
    private static int phase = 0;
    /**
     * Both counters are kept in 0..127 by the % 128 after each update.
     */
    private static int nextPhase = 1;

    static {
        keyBytes = new byte[]{ };
        seed = 0x76;
        mask = -5972775484825930222L;
        table = new char[]{};
    }

    /**
     * The output has length*2+10 bytes. The first is 103+4*phaseDelta, and each later one adds
     * keyBytes at a rising index, minus 7. With pad 1, padOffset starts at 1, so index 2 is read
     * first. The String(byte[], int) constructor puts 0 in the high byte of each char.
     */
    private static String decodeString(byte pad, byte phaseDelta, short length) {
        byte[] bytes = keyBytes;
        int constant = 103 + (int)phaseDelta * 4;
        int len = (int)length * 2 + 10;
        int padOffset = 4 - (int)pad * 3;
        byte[] out = new byte[len];
        int idx = -1;
        int end = len - 1;
        boolean done = false;
        if (bytes == null) {
            idx = -1;
            constant = constant + padOffset - 7;
        }
        while (!done) {
            idx++;
            out[idx] = (byte)constant;
            if (idx == end) {
                done = true;
                break;
            }
            padOffset++;
            constant = constant + (int)bytes[padOffset] - 7;
        }
        return new String(out, 0);
    }

    /**
     * Each char is table[offset+i] XOR i*mask XOR mask0, cut to 16 bits by the cast, so position 0
     * is just table[offset]^mask0. The counter updates here do not change the returned string.
     */
    private static String decodeChars(int count, char mask0, int offset) {
        char[] result = new char[count];
        int v = nextPhase + 87;
        phase = v % 128;
        int parity = v % 2;
        for (int i = 0; i < count; i++) {
            result[i] = (char)(table[offset + i] ^ i * mask ^ mask0);
        }
        String out = new String(result);
        int w = phase + 117;
        nextPhase = w % 128;
        parity = w % 2;
        return out;
    }

    public static byte[] transformBytes(
            PointerReader inputStream,
            Channel outputStream,
            NativeHandle3 handle,
            int utf8ArgCount,
            int outputSize,
            boolean useUtf8,
            String keyA,
            int keyALen,
            String keyB,
            int keyBLen,
            byte[] payload,
            int payloadLen,
            String keyC,
            byte[] buf7,
            int buf7Len,
            int mode
    ) throws ProcessingException4, CodedException2 {
        byte[] nonceBytes = buf7;
        int p5 = phase;
        int m5 = p5 & 0x3D;
        int v5_step1 = (p5 | 0x3D) + m5;
        nextPhase = v5_step1 % 128;
        int parity = v5_step1 % 2;
        // The native call writes into this buffer, and outputSizeRef tells how many of its bytes
        // are valid.
        byte[] outBuf = new byte[outputSize];
        int utf8Mode;
        // The boolean reaches the native call as the int 1 or 0.
        if (useUtf8) {
            int t = (p5 & 0x6D) + (p5 | 0x6D);
            nextPhase = t % 128;
            parity = t % 2;
            t = nextPhase + 117;
            phase = t % 128;
            parity = t % 2;
            utf8Mode = 1;
        } else {
            int t = (p5 & 0x49) + (p5 | 0x49);
            nextPhase = t % 128;
            parity = t % 2;
            utf8Mode = 0;
        }
        byte[] data;
        try {
            // A one-element array acts as an in/out parameter: it goes in holding outputSize and
            // comes back holding the produced length.
            int[] outputSizeRef = new int[]{ outputSize };
            byte[] keyABytes = keyA.getBytes(decodeChars(5, (char)0, 0).intern());
            byte[] keyBBytes;
            int keyBLen0;
            // A null keyB is sent as an empty array of length 0, while the caller's keyBLen is
            // still passed as given.
            if (keyB == null) {
                int np = nextPhase;
                int t = np + 4 - 1;
                phase = t % 128;
                parity = t % 2;
                keyBBytes = new byte[0];
                t = (np & 0x63) + (np | 0x63);
                phase = t % 128;
                parity = t % 2;
                keyBLen0 = 0;
            } else {
                keyBBytes = keyB.getBytes(decodeChars(5, (char)0, 0).intern());
                keyBLen0 = keyBBytes.length;
                parity = phase;
                int t = (parity & 0x23) + (parity | 0x23);
                nextPhase = t % 128;
                parity = t % 2;
            }
            byte[] keyCBytes;
            int keyCLen0;
            // With a null keyC the array has length 1 or 0 by the parity of phase+63, but the
            // length sent is 0 either way.
            if (keyC == null) {
                int t = phase + 63;
                nextPhase = t % 128;
                if (t % 2 == 0) {
                    keyCBytes = new byte[1];
                } else {
                    keyCBytes = new byte[0];
                }
                keyCLen0 = 0;
            } else {
                keyCBytes = keyC.getBytes(decodeChars(5, (char)0, 0).intern());
                keyCLen0 = keyCBytes.length;
                int t = phase + 17;
                nextPhase = t % 128;
                parity = t % 2;
            }
            int authTagLen0;
            // The payload's real length goes in as authTagLen0, and the caller's payloadLen goes
            // in separately.
            if (payload != null) {
                authTagLen0 = payload.length;
                int t = phase + 117 - 1 - 1;
                nextPhase = t % 128;
                parity = t % 2;
            } else {
                parity = phase;
                int t = (parity & ~0x2D) | (~parity & 0x2D);
                int u = (parity & 0x2D) << 1;
                int v = (t ^ u) + ((t & u) << 1);
                nextPhase = v % 128;
                parity = v % 2;
                int w = (nextPhase ^ 0x0D) + ((nextPhase & 0x0D) << 1);
                phase = w % 128;
                parity = w % 2;
                authTagLen0 = 0;
            }
            int nonceLen0;
            // For a null buf7, odd phase+57 sends an empty array with length 0, and even sends one
            // zero byte with length 1.
            if (buf7 != null) {
                nonceLen0 = buf7.length;
                parity = phase;
                int t = (parity & 0x75) + (parity | 0x75);
                nextPhase = t % 128;
                parity = t % 2;
            } else {
                int t = phase + 57;
                nextPhase = t % 128;
                if (t % 2 != 0) {
                    nonceBytes = new byte[0];
                    nonceLen0 = 0;
                } else {
                    nonceBytes = new byte[1];
                    nonceLen0 = 1;
                }
            }
            // The native status goes to StringDecoder.checkStatus, and a CodedException2 thrown
            // anywhere in this try is turned into IllegalStateException below.
            StringDecoder.checkStatus(CipherAPI.instance.transform(
                    inputStream.getHandle(),
                    outputStream.getNativeHandle(),
                    handle.readSize(),
                    utf8ArgCount,
                    outputSize,
                    utf8Mode,
                    keyABytes,
                    keyABytes.length,
                    keyBBytes,
                    keyBLen0,
                    keyALen,
                    keyBLen,
                    payload,
                    authTagLen0,
                    payloadLen,
                    keyCBytes,
                    keyCLen0,
                    nonceBytes,
                    nonceLen0,
                    buf7Len,
                    mode,
                    outBuf,
                    outputSizeRef
            ));
            // Only the length the native side reported is copied, so unused tail bytes of outBuf
            // never reach the caller.
            int result = outputSizeRef[0];
            data = new byte[result];
            int np = nextPhase;
            int mod7 = (np ^ 0x2E) + ((np & 0x2E) << 1) - 1;
            phase = mod7 % 128;
            mod7 = mod7 % 2;
            int i = 0;
            // nextPhase does not change in this loop, so the step is chosen once per call. It is 1
            // when nextPhase+65 is even, otherwise 0x32.
            while (i < result) {
                int k1 = nextPhase + 67 - 1 - 1;
                phase = k1 % 128;
                if (k1 % 2 != 0) {
                    data[i] = outBuf[i];
                    i = i + 0x32;
                } else {
                    data[i] = outBuf[i];
                    i++;
                }
            }
        } catch (UnsupportedEncodingException charsetEx) {
            String msg = decodeChars(27, (char)0xB41A, 5).intern();
            throw new IllegalArgumentException(msg, charsetEx);
        } catch (CodedException2 codedEx) {
            String msg;
            try {
                byte dec1 = (byte)keyBytes[0];
                byte dec2 = (byte)dec1;
                byte dec3 = (byte)dec1;
                Method m = CodedException2.class.getMethod(decodeString(dec1, dec2, dec3));
                msg = (String)m.invoke(codedEx);
            } catch (Throwable reflEx) {
                // Reflection wraps errors raised inside the invoked method, so the cause is
                // rethrown when present, unchecked, through sneakyThrow.
                Throwable t = reflEx.getCause();
                if (t != null) {
                    throw sneakyThrow(t);
                }
                throw sneakyThrow(reflEx);
            }
            throw new IllegalStateException(msg);
        } finally {
            // Runs on success and on every failure, so outBuf is altered in place only after its
            // bytes have been copied to data.
            CipherUtil.xorInPlace(outBuf);
        }
        int last = phase;
        int sum = (last ^ 0x64) + ((last & 0x64) << 1) - 1;
        nextPhase = sum % 128;
        parity = sum % 2;
        return data;
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
