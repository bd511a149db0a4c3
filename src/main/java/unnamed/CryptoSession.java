/*
 * Wraps a native session opened through a JNA bridge. The constructor gets a session pointer from
 * the config's handle. process, fetch, transform and invoke each pass that pointer, a caller
 * handle and input bytes to one native call, check the returned status code and decode the output
 * buffer into a String. finalize frees the pointer through NativeMemory.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class CryptoSession {

    /**
     * Filled once by the static initializer and read only by decodeString.
     */
    private static byte[] decodeTable = null;

    private static int decodeSeed;

    // Flow counters, updated on every call; some of their states deliberately throw.
    private static int flowCounterA;
    private static int flowCounterB;

    protected SessionConfig config;

    /**
     * Native session pointer; it is assigned only after the open call's status passes the check,
     * and it is set back to null once finalize releases it.
     */
    private Pointer handle;

    static {
        initDecodeTable();
        flowCounterA = 0;
        flowCounterB = 1;
    }

    public CryptoSession(SessionConfig config) {
        try {
            this.config = config;
            PointerByReference ref = new PointerByReference();
            // The native call writes the new session pointer into ref and returns a status code.
            int err = NativeSessionBridge.instance.callOpen(config.getHandle(), ref);
            try {
                NativeStatus.check(err);
            } catch (CodedException e) {
                String reason;
                try {
                    // accessor looked up by an encoded name
                    reason = (String) CodedException.class.getMethod(decodeString((byte) 0, (byte) 0, (short) 0)).invoke(e);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                throw new IllegalStateException(reason);
            }
            this.handle = ref.getValue();
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves the constructor through sneakyThrow, so
            // callers get it without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public String process(NativeHandle2 nativeHandle, String[] parts) throws AuthException, ParamException, EngineUnavailableException, CodedException {
        NativeArgs.requireNonNull(nativeHandle);
        NativeArgs.requireNoNullElements(parts);
        int[] lengths = new int[parts.length];
        // lengths goes to pack together with the parts, so the per-part sizes reach callEncrypt
        // along with the packed bytes.
        byte[] packed = NativeArgs.pack(parts, lengths);
        // The output buffer holds 100 bytes; outLength passes that capacity in and carries the
        // written length back out.
        byte[] out = new byte[100];
        int[] outLength = new int[]{100};
        int err = NativeSessionBridge.instance.callEncrypt(handle, nativeHandle.getPointer(), packed, lengths, parts.length, out, outLength);
        NativeStatus.check(err);
        // Decodes only the written bytes, using the platform default charset.
        String result = new String(out, 0, outLength[0]);
        int next = flowCounterB + 91;
        flowCounterA = next % 128;
        if (next % 2 != 0) {
            // throws ArithmeticException
            int trap = 81 / 0;
        }
        return result;
    }

    public String fetch(NativeHandle2 nativeHandle) throws AuthException, ParamException, EngineUnavailableException, CodedException {
        NativeArgs.requireNonNull(nativeHandle);
        byte[] out = new byte[100];
        int[] outLength = new int[]{100};
        int err = NativeSessionBridge.instance.callHash(handle, nativeHandle.getPointer(), out, outLength);
        NativeStatus.check(err);
        String result = new String(out, 0, outLength[0]);
        int next = flowCounterA + 1;
        flowCounterB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    public void finalize() {
        int next = flowCounterB + 31;
        flowCounterA = next % 128;
        try {
            if (this.handle != null) {
                next = flowCounterA + 13;
                flowCounterB = next % 128;
                NativeMemory.instance.release(this.handle);
                // Clearing the field makes a later call skip the release instead of freeing the
                // same pointer twice.
                this.handle = null;
                next = flowCounterB + 99;
                flowCounterA = next % 128;
            }
        } catch (Throwable t) {
            // If the release fails, the superclass finalizer still runs before the original
            // throwable is rethrown.
            try {
                super.finalize();
            } catch (Throwable ignored) {
            }
            throw sneakyThrow(t);
        }
        try {
            super.finalize();
            next = flowCounterA + 119;
            flowCounterB = next % 128;
        } catch (Throwable ignored) {
        }
        next = flowCounterA + 115;
        flowCounterB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public String transform(NativeHandle2 nativeHandle, String input) throws AuthException, ParamException, EngineUnavailableException, CodedException {
        NativeArgs.requireNonNull(nativeHandle);
        byte[] out = new byte[100];
        int[] outLength = new int[]{100};
        // Both the bytes and their length come from getBytes with the platform default charset; a
        // null input throws NullPointerException here.
        int err = NativeSessionBridge.instance.callSign(handle, nativeHandle.getPointer(), input.getBytes(), input.getBytes().length, out, outLength);
        NativeStatus.check(err);
        String result = new String(out, 0, outLength[0]);
        int next = flowCounterB + 47;
        flowCounterA = next % 128;
        if (next % 2 != 0) {
            // throws ArithmeticException
            int trap = 60 / 0;
        }
        return result;
    }

    public String invoke(NativeHandle2 nativeHandle, String input, String extra, byte[] data) throws AuthException, ParamException, EngineUnavailableException, CodedException {
        byte[] payload = data;
        int next = flowCounterB + 125;
        flowCounterA = next % 128;
        NativeArgs.requireNonNull(nativeHandle);
        byte[] out = new byte[100];
        int[] outLength = new int[]{100};
        NativeSessionBridge bridge = NativeSessionBridge.instance;
        Pointer session = this.handle;
        Pointer pointer = nativeHandle.getPointer();
        byte[] inputBytes = input.getBytes();
        int inputLength = input.getBytes().length;
        byte[] extraBytes;
        // A null extra is sent as a null array.
        if (extra == null) {
            next = flowCounterB + 117;
            flowCounterA = next % 128;
            next = flowCounterA + 17;
            flowCounterB = next % 128;
            extraBytes = null;
        } else {
            extraBytes = extra.getBytes();
            next = flowCounterB + 41;
            flowCounterA = next % 128;
        }
        int extraLength;
        if (extra != null) {
            extraLength = extra.getBytes().length;
            next = flowCounterA + 119;
            flowCounterB = next % 128;
        } else {
            next = flowCounterB + 43;
            flowCounterA = next % 128;
            extraLength = next % 2 != 0 ? 1 : 0;
            next = flowCounterA + 79;
            flowCounterB = next % 128;
        }
        if (data != null) {
            next = flowCounterA + 111;
            flowCounterB = next % 128;
        } else {
            int current = flowCounterB;
            next = current + 13;
            flowCounterA = next % 128;
            if (next % 2 != 0) {
                // throws ArithmeticException
                int trap = 41 / 0;
            }
            next = current + 67;
            flowCounterA = next % 128;
            payload = null;
        }
        int dataLength;
        // A null data is sent as a null array with length 0.
        if (data == null) {
            next = flowCounterB + 53;
            flowCounterA = next % 128;
            dataLength = 0;
        } else {
            dataLength = data.length;
            next = flowCounterB + 101;
            flowCounterA = next % 128;
        }
        int err = bridge.callDecrypt(session, pointer, inputBytes, inputLength, extraBytes, extraLength, payload, dataLength, out, outLength);
        NativeStatus.check(err);
        String result = new String(out, 0, outLength[0]);
        next = flowCounterA + 49;
        flowCounterB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    private static void initDecodeTable() {
        decodeTable = new byte[]{(byte) 125, (byte) 107, (byte) 86, (byte) 94, (byte) 251, (byte) 234, (byte) 32, (byte) 225, (byte) 235, (byte) 249, (byte) 11, (byte) 243, (byte) 251};
        decodeSeed = 0x7c;
    }

    /**
     * Builds lengthSeed * 3 + 10 bytes. The first byte is 103 - 2 * valueSeed, and each later byte
     * is the previous one minus the next table entry minus 7, reading the table from index
     * indexSeed * 2 + 4. With the arguments (0, 0, 0) used by the constructor, it makes ten bytes
     * and reads table entries 4 through 12.
     */
    private static String decodeString(byte valueSeed, byte indexSeed, short lengthSeed) {
        byte[] toReturn = new byte[lengthSeed * 3 + 10];
        int value = 103 - valueSeed * 2;
        byte[] key = decodeTable;
        int index = indexSeed * 2 + 4;
        int last = toReturn.length - 1;
        int count = 0;
        if (key == null) {
            index++;
            value = value - last - 7;
        }
        while (true) {
            toReturn[count] = (byte) value;
            if (count == last) {
                // This constructor turns each byte into a char whose high byte is 0, so each byte
                // gives one char.
                return new String(toReturn, 0);
            }
            value = value - key[index] - 7;
            index++;
            count++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
