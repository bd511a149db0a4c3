/*
 * Supplies encodable values built from an ElementStreamReader. createConnection reads all elements
 * and wraps them in a DerSequence. openConnection calls createConnection and turns any IOException
 * into an unchecked StateWrapperException. To get that exception's message, it reflectively
 * invokes a no-argument IOException method whose name is decoded at runtime.
 */
package unnamed;

import java.io.IOException;

public class EncodedCallFactory implements CallFactory {

    private ElementStreamReader source;

    EncodedCallFactory(ElementStreamReader source) {
        this.source = source;
    }

    private static final byte[] ENCODED_BYTES = {};

    /**
     * Builds a byte array of length * 4 + 10 entries. Each byte is the running total v after
     * adding the next data byte minus 7, and the array is turned into a String with a high byte of
     * 0.
     */
    private static String decodeString(short length, int start, short offset) {
        byte[] data = ENCODED_BYTES;

        int v = (start * 3) + 103;
        int s = 4 - (offset * 4);
        int size = (length * 4) + 10;

        byte[] result = new byte[size];
        int last = size - 1;

        if (data == null) {
            s++;
            v = v + last - 7;
        }

        int i = 0;
        while (true) {
            result[i] = (byte) v;
            if (i == last) {
                return new String(result, 0);
            }
            i++;
            v = v + data[s++] - 7;
        }
    }

    private static int seed = 150;

    @Override
    public Encodable openConnection() {
        try {
            return createConnection();
        } catch (IOException ex) {
            String message;
            try {
                // Reflective failures are unwrapped: the cause of an InvocationTargetException is
                // rethrown when present, otherwise the failure itself, and both are rethrown
                // without wrapping.
                message = (String) IOException.class.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null).invoke(ex);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw rethrowUnchecked(cause);
                } else {
                    throw rethrowUnchecked(t);
                }
            }
            // The original IOException is kept as the cause, next to the extracted message.
            throw new StateWrapperException(message, ex);
        }
    }

    @Override
    public Encodable createConnection() throws IOException {
        // Passes false as the second DerSequence constructor argument.
        return new DerSequence(source.readElements(), false);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the throwable propagates as it is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
