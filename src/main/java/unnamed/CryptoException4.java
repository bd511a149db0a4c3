package unnamed;

public class CryptoException4 extends Exception {
    private static byte[] seedBytes;
    private static int seedIndex;
    private static byte[] tableBytes;
    private static int tableIndex;
    private static int cursor;
    private static int phase;
    private static long xorKey;
    private static char[] charTable;
    private String prefix = "";
    private int code;

    static {
        initTables();
        initSeedTables();
        cursor = 0;
        phase = 1;
        xorKey = 5648502104791061083L;
        charTable = new char[]{};
    }

    public CryptoException4(int code) {
        this.code = code;
        report();
    }

    public CryptoException4(int code, String str) {
        this.code = code;
        this.prefix = decodeChars(2, '\u9c9e', 0).intern() + str;
        report();
    }

    private static void initTables() {
        tableBytes = new byte[]{};
        tableIndex = 62;
    }

    private static String decodeWithTable(byte lengthKey, byte startKey, byte offsetKey) {
        int position = 3 - offsetKey * 4;
        byte[] table = tableBytes;
        int value = startKey * 2 + 116;
        int length = 8 - lengthKey * 3;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = value + -last + 2;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0);
            }
            position++;
            index++;
            value = value + -table[position] + 2;
        }
    }

    private static String decodeChars(int length, char delta, int offset) {
        char[] out = new char[length];
        int step = cursor + 17;
        phase = step % 128;
        int parity = step % 2;
        int index = 0;
        while (index < length) {
            int cur = phase + 109;
            cursor = cur % 128;
            if (cur % 2 == 0) {
                out[index] = (char) (int) (charTable[offset + index] ^ index * xorKey ^ delta);
                index++;
                continue;
            }
            out[index] = (char) (int) ((charTable[offset % index] & (index ^ xorKey)) - delta);
            index += 71;
        }
        return new String(out);
    }

    private static String decodeSeed(byte lengthKey, int start, int base) {
        byte[] seeds = seedBytes;
        int value = base + 103;
        int length = 8 - lengthKey * 4;
        int position = start + 4;
        byte[] bytes = new byte[length];
        int index;
        if (seeds == null) {
            index = 0;
            value = value + length - 2;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) value;
            if (next == length) {
                return new String(bytes, 0);
            }
            position++;
            byte seed = seeds[position];
            index = next;
            value = value + seed - 2;
        }
    }

    private static void initSeedTables() {
        seedBytes = new byte[]{};
        seedIndex = 105;
    }

    public void report() {
        try {
            int cur = phase;
            int mixed = cur & 0x15;
            int step = mixed - ~(cur ^ 0x15 | mixed) - 1;
            cursor = step % 128;
            if (step % 2 == 0) {
                Class cls;
                byte lengthKey;
                byte startKey;
                byte offsetKey;
                try {
                    Class<Object> objectClass = Object.class;
                    byte seed = seedBytes[4];
                    cls = (Class) objectClass.getMethod(decodeSeed(seed, (byte) (seed - 1), seed), new Class[0]).invoke(this, new Object[0]);
                    lengthKey = (byte) 0;
                    startKey = lengthKey;
                    offsetKey = startKey;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String val;
                try {
                    val = (String) CryptoException4.class.getMethod(decodeWithTable(lengthKey, startKey, offsetKey), new Class[0]).invoke(this, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                DebugLog2.log(true, cls, val);
            } else {
                Class cls;
                byte lengthKey;
                byte startKey;
                byte offsetKey;
                try {
                    Class<Object> objectClass = Object.class;
                    byte seed = seedBytes[4];
                    cls = (Class) objectClass.getMethod(decodeSeed(seed, (byte) (seed - 1), seed), new Class[0]).invoke(this, new Object[0]);
                    lengthKey = (byte) 0;
                    startKey = lengthKey;
                    offsetKey = startKey;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String val;
                try {
                    val = (String) CryptoException4.class.getMethod(decodeWithTable(lengthKey, startKey, offsetKey), new Class[0]).invoke(this, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                DebugLog2.log(false, cls, val);
            }
            int after = phase;
            int masked = after & 0x2d;
            int next = ((after | 0x2d) & ~masked) - ~(masked << 1) - 1;
            cursor = next % 128;
            int parity = next % 2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public int getCode() {
        try {
            int cur = phase;
            int mixed = cur & 0x2d;
            int combined = -(-(cur | 0x2d));
            int step = (mixed ^ combined) + ((combined & mixed) << 1);
            cursor = step % 128;
            int flag = step % 2 != 0 ? 0 : 1;
            int marker = 4;
            int result;
            if (flag != 0) {
                result = this.code;
            } else {
                result = this.code;
                try {
                    Class<Object> cls = Object.class;
                    byte seed = seedBytes[4];
                    byte startKey = (byte) (seed | 6);
                    ((Integer) cls.getMethod(decodeSeed(seed, startKey, (byte) (startKey - 5)), new Class[0]).invoke(null, new Object[0])).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            int nextCursor = cursor;
            int next = (nextCursor & ~0x41 | ~nextCursor & 0x41) - ~-(-((nextCursor & 0x41) << 1)) - 1;
            phase = next % 128;
            if ((next % 2 == 0 ? 45 : marker) != 45) {
                return result;
            }
            int trap = 3 / 0;
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getMessage() {
        int cur = cursor;
        int mixed = cur & 0x27;
        int step = mixed + (cur ^ 0x27 | mixed);
        phase = step % 128;
        int code;
        if (step % 2 != 0) {
            code = this.code;
        } else {
            code = this.code;
            int trap = 79 / 0;
        }
        String stringBuilder;
        switch (code) {
            case 0: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(16, '\u0000', 2).intern())).append(this.code).append(this.prefix).toString();
                int p = phase;
                int next = ((p | 0x5e) << 1) - (p ^ 0x5e) - 0 - 1;
                cursor = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 1: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(14, '\u0000', 18).intern())).append(this.code).append(this.prefix).toString();
                int c = cursor;
                int next = (c ^ 0x68) + ((c & 0x68) << 1) - 0 - 1;
                phase = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 2: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(22, '\u0000', 32).intern())).append(this.code).append(this.prefix).toString();
                int c = cursor;
                int both = c & 0x27;
                int either = (c | 0x27) & ~both;
                int doubled = both << 1;
                int next = (either ^ doubled) + ((either & doubled) << 1);
                phase = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 3: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(26, '\uabe5', 54).intern())).append(this.code).append(this.prefix).toString();
                int p = phase;
                int both = p & 0x17;
                int next = both + (p ^ 0x17 | both);
                cursor = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 5: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(26, '\u0000', 80).intern())).append(this.code).append(this.prefix).toString();
                int c = cursor;
                int next = (c ^ 0x31) + ((c & 0x31) << 1);
                phase = next % 128;
                if ((next % 2 != 0 ? 27 : 97) == 27) {
                    return stringBuilder;
                }
                throw null;
            }
            case 6: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(32, '\u0000', 142).intern())).append(this.code).append(this.prefix).toString();
                int p = phase;
                int both = p & 0x35;
                int next = both - ~(p ^ 0x35 | both) - 1;
                cursor = next % 128;
                if ((next % 2 != 0 ? 1 : 0) != 1) {
                    return stringBuilder;
                }
                int trap = 33 / 0;
                return stringBuilder;
            }
            case 7: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(36, '\u0000', 106).intern())).append(this.code).append(this.prefix).toString();
                int c = cursor;
                int doubled = (c | 0x53) << 1;
                int negated = -(c ^ 0x53);
                int next = ((doubled | negated) << 1) - (negated ^ doubled);
                phase = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 8: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(26, '\u4d9f', 174).intern())).append(this.code).append(this.prefix).toString();
                int p = phase;
                int next = ((p | 0x49) << 1) - (p ^ 0x49);
                cursor = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 9: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(32, '\u0000', 200).intern())).append(this.code).append(this.prefix).toString();
                int next = cursor + 12 - 1;
                phase = next % 128;
                if ((next % 2 == 0 ? 97 : 71) != 97) {
                    return stringBuilder;
                }
                int trap = 66 / 0;
                return stringBuilder;
            }
            case 10: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(32, '\uadad', 232).intern())).append(this.code).append(this.prefix).toString();
                int c = cursor;
                int doubled = (c ^ 3 | c & 3) << 1;
                int negated = -(~c & 3 | c & ~3);
                int next = (doubled & negated) + (negated | doubled);
                phase = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            case 11: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(32, '\u0000', 264).intern())).append(this.code).append(this.prefix).toString();
                int p = phase;
                int both = p & 0x4b;
                int doubled = (p ^ 0x4b | both) << 1;
                int negated = -((p | 0x4b) & ~both);
                int next = (doubled ^ negated) + ((negated & doubled) << 1);
                cursor = next % 128;
                if ((next % 2 != 0 ? 1 : 0) == 0) {
                    return stringBuilder;
                }
                throw null;
            }
            case 12: {
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(33, '\ua804', 296).intern())).append(this.code).append(this.prefix).toString();
                int next = cursor + 122 - 1;
                phase = next % 128;
                int parity = next % 2;
                return stringBuilder;
            }
            default: {
                // Unknown codes (including 4) carry no detail suffix
                stringBuilder = new StringBuilder(String.valueOf(decodeChars(12, '\u0000', 329).intern())).append(this.code).toString();
                int c = cursor;
                int both = c & 0x49;
                int next = ((c ^ 0x49 | both) << 1) - ~-((c | 0x49) & ~both) - 1;
                phase = next % 128;
                if ((next % 2 == 0 ? 59 : 26) != 59) {
                    return stringBuilder;
                }
                throw null;
            }
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
