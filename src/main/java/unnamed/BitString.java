/*
 * Holds an ASN.1-style bit string as a copy of its content bytes plus a count of unused trailing
 * bits (0 to 7), and converts it between the ImmutableBitString and BytePacket forms. The
 * constructor validates and copies its input. getBytes returns a copy whose unused low bits in the
 * last byte are cleared by applyPadBits, and hashCode and asn1Equals work on that masked view.
 * readBitString builds an instance from a stream whose first octet is the pad count. toHexString
 * serialises through Output and prints each encoded byte as two hex digits. The static counters
 * stateR and stateS are shared by all instances and updated on most calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public abstract class BitString extends Encodable {
    /**
     * The four key chars are set by initCharKeys and passed, in this order, to
     * CharBlockMixer.mixBlock by decodeText.
     */
    private static char charKeyN;
    private static char charKeyO;
    private static char charKeyP;
    private static char charKeyQ;
    /**
     * Read by decodeName as a running difference table, and at index 19 to derive the seed for
     * decodeName.
     */
    private static byte[] tableBytes = null;
    private static int counterU;
    /**
     * stateR and stateS are kept in the range 0 to 127 by the % 128 steps; most methods set one
     * from the other plus a constant.
     */
    private static int stateR;
    private static int stateS;
    /**
     * Indexed by a nibble value from 0 to 15 in toHexString.
     */
    private static final char[] hexDigits;
    /**
     * Private copy of the content octets; the unused low bits of the last byte may still be set
     * here, and getBytes masks them out.
     */
    protected final byte[] data;
    /**
     * Number of unused low-order bits in the final byte of data; the constructor limits it to
     * 0..7.
     */
    protected final int padBits;

    /**
     * Must run before any decodeText call, because the keys start at zero; the static initializer
     * calls it right after initTables.
     */
    static void initCharKeys() {
        charKeyQ = (char) 18050;
        charKeyO = (char) 10986;
        charKeyN = (char) 202;
        charKeyP = (char) 23887;
    }

    /**
     * Decodes the input two chars at a time through CharBlockMixer.mixBlock with the four static
     * keys; the first decoded char is read as the length of the text that follows it.
     */
    private static String decodeText(String str) {
        char[] chars;
        if (str != null) {
            int counter = stateS + 5;
            stateR = counter % 128;
            int parity = counter % 2;
            chars = str.toCharArray();
        } else {
            chars = null;
        }
        char[] decoded = new char[chars.length];
        char[] block = new char[2];
        // Steps by two and reads chars[index + 1], so the input must have an even length or the
        // last read runs past the array.
        for (int index = 0; index < chars.length; index += 2) {
            int counter = stateR + 31;
            stateS = counter % 128;
            int parity = counter % 2;
            block[0] = chars[index];
            int next = index + 1;
            block[1] = chars[next];
            CharBlockMixer.mixBlock(block, charKeyN, charKeyO, charKeyP, charKeyQ);
            decoded[index] = block[0];
            decoded[next] = block[1];
        }
        // the first decoded char holds the text length
        char length = decoded[0];
        // Takes length chars starting at index 1, so the decoded array must hold at least length +
        // 1 chars.
        String text = new String(decoded, 1, length);
        return text;
    }

    /**
     * Returns a copy of bytes with the lowest padBits bits of the last byte cleared; the caller's
     * array is left unchanged.
     */
    protected static byte[] applyPadBits(byte[] bytes, int padBits) {
        try {
            int counter = stateS + 37;
            stateR = counter % 128;
            byte[] copy;
            if (counter % 2 != 0) {
                copy = ArrayFill.copy(bytes);
                try {
                    Class<Object> type = Object.class;
                    byte seed = (byte) (tableBytes[19] - 1);
                    byte seedCopy = seed;
                    Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                    ((Integer) method.invoke(null, null)).intValue();
                } catch (Throwable error) {
                    try {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
                // A positive padBits needs a non-empty array; the constructor enforces this by
                // rejecting an empty encoding with nonzero pad bits.
                if (padBits > 0) {
                    int last = bytes.length - 1;
                    // 255 << padBits sets every bit above the pad bits; for example padBits 3
                    // gives 0x7F8, and ANDing 0xFF with it gives 0xF8 once the byte cast drops the
                    // high bits.
                    copy[last] = (byte) ((255 << padBits) & copy[last]);
                }
            } else {
                copy = ArrayFill.copy(bytes);
                if (padBits > 0) {
                    int last = bytes.length - 1;
                    copy[last] = (byte) ((255 << padBits) & copy[last]);
                }
            }
            int next = stateS + 61;
            stateR = next % 128;
            if (next % 2 != 0) {
                int trap = 4 / 0;
                return copy;
            }
            return copy;
        } catch (Throwable error) {
            // Rethrows the throwable unchanged, checked or not, without wrapping it.
            throw sneakyThrow(error);
        }
    }

    /**
     * nOctets counts the whole contents including the leading pad-count octet, so the data part is
     * nOctets - 1 bytes long.
     */
    static BitString readBitString(int nOctets, InputStream inputStream) throws IOException {
        int counter = stateS + 107;
        stateR = counter % 128;
        if (counter % 2 != 0) {
            // A size below the allowed minimum raises IllegalArgumentException; which minimum
            // applies depends on the parity of the shared counter.
            if (nOctets < 0) {
                throw new IllegalArgumentException(decodeText("").intern());
            }
        } else if (nOctets < 1) {
            throw new IllegalArgumentException(decodeText("").intern());
        }
        // The first contents octet is taken as the number of unused bits in the final data byte.
        int read = inputStream.read();
        int length = nOctets - 1;
        byte[] bytes = new byte[length];
        // With no data bytes, only the pad octet was present and the ImmutableBitString is built
        // from an empty array.
        if (length != 0) {
            // readFully reports how many bytes it got; a short count means the stream ended early,
            // which is reported as EOFException.
            if (StreamUtils.readFully(inputStream, bytes) != length) {
                throw new EOFException(decodeText("").intern());
            }
            // If any unused bit in the last byte is set, the value is returned as a BytePacket
            // instead; for example read 2 and last 0x03 gives (0x3FC & 0x03) = 0, which differs
            // from 3.
            if (read > 0 && read < 8) {
                byte last = bytes[length - 1];
                if (last != (byte) ((255 << read) & last)) {
                    return new BytePacket(bytes, read);
                }
            }
        }
        ImmutableBitString immutableBitString = new ImmutableBitString(bytes, read);
        int next = stateS + 95;
        stateR = next % 128;
        if (next % 2 == 0) {
            return immutableBitString;
        }
        throw null;
    }

    /**
     * Builds an ASCII string of i * 2 + 8 bytes: it starts from 104 - s and derives each next byte
     * by subtracting a tableBytes entry and adding 2, reading the table from index 13 - b * 9
     * onward.
     */
    private static String decodeName(byte b, short s, int i) {
        int length = i * 2 + 8;
        int index = 12 - (b * 9);
        byte[] table = tableBytes;
        int value = 104 - s;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (table == null) {
            value = (value + (-last)) + 2;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to the char
                // with the same low eight bits.
                return new String(result, 0);
            }
            position++;
            value = (value + (-table[index])) + 2;
        }
    }

    @Override
    public int hashCode() {
        int counter = stateS + 121;
        stateR = counter % 128;
        int parity = counter % 2;
        int bits = this.padBits;
        byte[] bytes = getBytes();
        if (parity == 1) {
            return bits & ArrayFill.hash(bytes);
        }
        return bits ^ ArrayFill.hash(bytes);
    }

    @Override
    Encodable toImmutable() {
        try {
            ImmutableBitString immutableBitString = new ImmutableBitString(this.data, this.padBits);
            int counter = stateS + 103;
            stateR = counter % 128;
            if (counter % 2 != 0) {
                try {
                    Class<Object> type = Object.class;
                    byte seed = (byte) (tableBytes[19] - 1);
                    byte seedCopy = seed;
                    Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                    ((Integer) method.invoke(null, null)).intValue();
                    return immutableBitString;
                } catch (Throwable error) {
                    try {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            }
            return immutableBitString;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    protected boolean asn1Equals(Encodable encodable) {
        int counter = stateR + 37;
        stateS = counter % 128;
        int parity = counter % 2;
        boolean equal = false;
        if (parity != 0) {
            if (!(encodable instanceof BitString)) {
                return false;
            }
            BitString bitString = (BitString) encodable;
            if (this.padBits == bitString.padBits && ArrayFill.arrayEquals(getBytes(), bitString.getBytes())) {
                int next = stateS + 97;
                stateR = next % 128;
                int nextParity = next % 2;
                equal = true;
            }
            return equal;
        }
        boolean isBitString = encodable instanceof BitString;
        throw null;
    }

    @Override
    Encodable toMutable() {
        BytePacket bytePacket = new BytePacket(this.data, this.padBits);
        int counter = stateS + 81;
        stateR = counter % 128;
        if (counter % 2 == 0) {
            return bytePacket;
        }
        throw null;
    }

    @Override
    abstract void encode(Output output) throws IOException;

    /**
     * Rejects a null encoding, nonzero pad bits on an empty encoding, and pad counts outside 0..7,
     * then stores a copy so later changes to the caller's array do not reach this object.
     */
    public BitString(byte[] encoding, int padBits) {
        if (encoding == null) {
            throw new NullPointerException(decodeText("").intern());
        }
        if (encoding.length == 0 && padBits != 0) {
            throw new IllegalArgumentException(decodeText("").intern());
        }
        if (padBits > 7 || padBits < 0) {
            throw new IllegalArgumentException(decodeText("").intern());
        }
        this.data = ArrayFill.copy(encoding);
        this.padBits = padBits;
    }

    /**
     * Returns a copy of the raw content bytes only when the string is a whole number of octets;
     * any nonzero padBits leads to IllegalStateException.
     */
    public byte[] getOctets() {
        try {
            int counter = stateR + 85;
            stateS = counter % 128;
            checked: {
                if (counter % 2 == 0) {
                    int bits = this.padBits;
                    try {
                        Class<Object> type = Object.class;
                        byte seed = (byte) (tableBytes[19] - 1);
                        byte seedCopy = seed;
                        Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                        ((Integer) method.invoke(null, null)).intValue();
                    } catch (Throwable error) {
                        try {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                    if (bits != 0) {
                        break checked;
                    }
                } else if (this.padBits != 0) {
                    break checked;
                }
                byte[] copy = ArrayFill.copy(this.data);
                int next = stateS + 101;
                stateR = next % 128;
                if (next % 2 == 0) {
                    return copy;
                }
                throw null;
            }
            throw new IllegalStateException(decodeText("").intern());
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Returns the masked copy from applyPadBits, so callers may modify the result without
     * affecting this object.
     */
    public byte[] getBytes() {
        try {
            int counter = stateS + 13;
            stateR = counter % 128;
            int parity = counter % 2;
            byte[] applyPadBits = applyPadBits(this.data, this.padBits);
            int next = stateR + 71;
            stateS = next % 128;
            if (next % 2 == 0) {
                try {
                    Class<Object> type = Object.class;
                    byte seed = (byte) (tableBytes[19] - 1);
                    byte seedCopy = seed;
                    Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                    ((Integer) method.invoke(null, null)).intValue();
                    return applyPadBits;
                } catch (Throwable error) {
                    try {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            }
            return applyPadBits;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Writes the full encoding of this object through Output into a byte buffer, then appends each
     * byte as its high nibble digit followed by its low nibble digit after the decodeText prefix.
     */
    public String toHexString() {
        try {
            String decodeText = decodeText("");
            StringBuffer stringBuffer = new StringBuffer(decodeText.intern());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Output output = new Output(byteArrayOutputStream);
            try {
                output.writeObject(this);
            } catch (IOException e) {
                // An IOException from encoding is rethrown as StateWrapperException, with a
                // message built from a prefix plus a String obtained reflectively from the
                // exception, and the original as its cause.
                StringBuilder builder = new StringBuilder().append(decodeText("").intern());
                String detail;
                try {
                    Class type = IOException.class;
                    byte seed = (byte) tableBytes[19];
                    byte seedCopy = seed;
                    Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                    detail = (String) method.invoke(e, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new StateWrapperException(builder.append(detail).toString(), e);
            }
            int counter = stateR + 85;
            int next = stateS = counter % 128;
            int parity = counter % 2;
            int after = next + 79;
            stateR = after % 128;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            for (int index = 0; index != byteArray.length; index++) {
                char[] digits = hexDigits;
                // The byte is sign-extended before >>>, so & 15 is needed; for 0xA5 (−91) the
                // indexes are 10 and 5.
                stringBuffer.append(digits[(byteArray[index] >>> 4) & 15]);
                stringBuffer.append(digits[byteArray[index] & 15]);
            }
            return stringBuffer.toString();
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public String toString() {
        int counter = stateS + 21;
        stateR = counter % 128;
        int parity = counter % 2;
        String hexString = toHexString();
        int next = stateS + 31;
        stateR = next % 128;
        int nextParity = next % 2;
        return hexString;
    }

    /**
     * Returns the stored count of unused bits, 0 to 7.
     */
    public int getPadBits() {
        try {
            int counter = stateS + 5;
            stateR = counter % 128;
            int parity = counter % 2;
            int bits = this.padBits;
            int next = stateR + 113;
            stateS = next % 128;
            if (next % 2 != 0) {
                return bits;
            }
            try {
                Class<Object> type = Object.class;
                byte seed = (byte) (tableBytes[19] - 1);
                byte seedCopy = seed;
                Method method = type.getMethod(decodeName(seed, seedCopy, (byte) seedCopy), null);
                ((Integer) method.invoke(null, null)).intValue();
                return bits;
            } catch (Throwable error) {
                try {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                } catch (Throwable rethrown) {
                    throw rethrown;
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    static {
        // initTables runs first, and initCharKeys runs before any decodeText call can happen.
        initTables();
        stateR = 0;
        stateS = 1;
        initCharKeys();
        hexDigits = new char[]{};
        int counter = stateS + 99;
        stateR = counter % 128;
        if (counter % 2 != 0) {
            int trap = 20 / 0;
        }
    }

    /**
     * Sets the difference table used by decodeName and the counterU value.
     */
    private static void initTables() {
        tableBytes = new byte[]{};
        counterU = 202;
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
