package unnamed;

import java.util.Arrays;

public class SecureChannel {
    private static byte[] keyTable = null;
    private static int tableOffset;
    private static int branchState;
    private static int branchKey;
    private static char[] alphabet;
    private static char gridSize;

    static {
        initTables();
        branchState = 0;
        branchKey = 1;
        alphabet = new char[]{};
        gridSize = '\u0006';
    }

    private static void initTables() {
        keyTable = new byte[]{};
        tableOffset = 120;
    }

    // Rebuilds a short string from the running differences stored in the byte table.
    private static String decodeBytes(int valueSeed, byte indexSeed, short lengthSeed) {
        int step = indexSeed * 4 + 4;
        int first = valueSeed * 3 + 103;
        byte[] table = SecureChannel.keyTable;
        int length = 10 - lengthSeed * 2;
        byte[] out = new byte[length];
        int current = length - 1;
        decode: {
            int position;
            int written;
            int end;
            if (table == null) {
                position = step;
                written = 0;
                end = current;
            } else {
                int slot = 0;
                out[slot] = (byte) first;
                written = slot + 1;
                if (slot == current) {
                    break decode;
                }
                byte next = table[step];
                end = current;
                current = first;
                position = step;
                step = next;
            }
            while (true) {
                position++;
                int slot = written;
                current = current + -step - 7;
                out[slot] = (byte) current;
                written = slot + 1;
                if (slot == end) {
                    break;
                }
                step = table[position];
            }
        }
        return new String(out, 0);
    }

    // Decodes the input pairwise against the alphabet laid out as a square grid.
    private static String decodeChars(byte shift, int length, String input) {
        char[] source = (char[]) ((input != null ? 0 : 1) == 0 ? input.toCharArray() : input);
        char[] table = alphabet;
        char size = SecureChannel.gridSize;
        char[] out = new char[length];
        if ((length % 2 != 0 ? 66 : 50) != 50) {
            length--;
            out[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                int state = SecureChannel.branchKey + 117;
                int stateMod = state % 128;
                SecureChannel.branchState = stateMod;
                int stateParity = state % 2;
                char first = source[pos];
                int pairIndex = pos + 1;
                char second = source[pairIndex];
                if ((first == second ? 1 : 0) != 1) {
                    int firstRow = CharGrid.rowOf(first, size);
                    int firstColumn = CharGrid.columnOf(first, size);
                    int secondRow = CharGrid.rowOf(second, size);
                    int secondColumn = CharGrid.columnOf(second, size);
                    if (firstColumn == secondColumn) {
                        int next = SecureChannel.branchState + 3;
                        SecureChannel.branchKey = next % 128;
                        int nextParity = next % 2;
                        int firstShifted = CharGrid.advance(firstRow, size);
                        int secondShifted = CharGrid.advance(secondRow, size);
                        int firstCell = CharGrid.cellIndex(firstShifted, firstColumn, size);
                        int secondCell = CharGrid.cellIndex(secondShifted, secondColumn, size);
                        out[pos] = table[firstCell];
                        out[pairIndex] = table[secondCell];
                    } else if (firstRow == secondRow) {
                        int firstShifted = CharGrid.advance(firstColumn, size);
                        int secondShifted = CharGrid.advance(secondColumn, size);
                        int firstCell = CharGrid.cellIndex(firstRow, firstShifted, size);
                        int secondCell = CharGrid.cellIndex(secondRow, secondShifted, size);
                        out[pos] = table[firstCell];
                        out[pairIndex] = table[secondCell];
                    } else {
                        int firstCell = CharGrid.cellIndex(firstRow, secondColumn, size);
                        int secondCell = CharGrid.cellIndex(secondRow, firstColumn, size);
                        out[pos] = table[firstCell];
                        out[pairIndex] = table[secondCell];
                    }
                } else {
                    int next = stateMod + 37;
                    SecureChannel.branchKey = next % 128;
                    if (next % 2 == 0) {
                        out[pos] = (char) (first % shift);
                        out[pos / 1] = (char) (second - shift);
                    } else {
                        out[pos] = (char) (first - shift);
                        out[pairIndex] = (char) (second - shift);
                    }
                    stateMod += 89;
                    SecureChannel.branchKey = stateMod % 128;
                    int nextParity = stateMod % 2;
                }
            }
        }
        return new String(out);
    }

    public void ensureConfigured(FileHandle handle, Content content) throws SecurityException {
        try {
            // branch-state bookkeeping
            int seed = SecureChannel.branchKey;
            int overlap = seed & 0x5b;
            int doubled = (seed ^ 0x5b | overlap) << 1;
            int negated = -((seed | 0x5b) & ~overlap);
            int sum = (doubled & negated) + (negated | doubled);
            SecureChannel.branchState = sum % 128;
            locked: {
                if ((sum % 2 != 0 ? 1 : 0) != 1) {
                    if (Registry.getTimer().isExpired()) {
                        break locked;
                    }
                } else {
                    boolean expired = Registry.getTimer().isExpired();
                    try {
                        int trap = 47 / 0;
                    } catch (Throwable error) {
                        throw error;
                    }
                    if (expired) {
                        break locked;
                    }
                }
                byte[] secret = null;
                Throwable failure;
                failed: {
                    StorageCryptoException cryptoError;
                    rejected: {
                        checked: {
                            int configured;
                            try {
                                try {
                                    if (false) {
                                        throw (StorageCryptoException) null;
                                    }
                                    secret = content.toByteArray();
                                } catch (StorageCryptoException caught) {
                                    cryptoError = caught;
                                    break rejected;
                                }
                                try {
                                    configured = !handle.isConfigured() ? 0 : 1;
                                } catch (StorageCryptoException caught) {
                                    cryptoError = caught;
                                    break checked;
                                }
                            } catch (Throwable error) {
                                failure = error;
                                break failed;
                            }
                            if (configured != 1) {
                                int stateSeed = SecureChannel.branchKey;
                                int mixed = ((stateSeed | 0x67) << 1) - (stateSeed ^ 0x67);
                                SecureChannel.branchState = mixed % 128;
                                int mixedParity = mixed % 2;
                                applied: {
                                    try {
                                        try {
                                            if ((mixedParity != 0 ? 80 : 3) == 3) {
                                                handle.configure(CipherParameters2.from(secret).with(SecretParams.DEFAULT).build());
                                                break applied;
                                            }
                                            handle.configure(CipherParameters2.from(secret).with(SecretParams.DEFAULT).build());
                                        } catch (StorageCryptoException caught) {
                                            cryptoError = caught;
                                            break checked;
                                        }
                                        throw null;
                                    } catch (Throwable error) {
                                        failure = error;
                                        break failed;
                                    }
                                }
                                int state = SecureChannel.branchState;
                                int next = (state & 0xd) - ~(state | 0xd) - 1;
                                SecureChannel.branchKey = next % 128;
                                int nextParity = next % 2;
                            }
                            CipherUtil.xorInPlace(secret);
                            int keySeed = SecureChannel.branchKey;
                            int first = (keySeed ^ 0x2f) + ((keySeed & 0x2f) << 1);
                            SecureChannel.branchState = first % 128;
                            int firstParity = first % 2;
                            int second = ((keySeed | 0x45) << 1) - (keySeed ^ 0x45);
                            SecureChannel.branchState = second % 128;
                            if ((second % 2 != 0 ? 94 : 68) != 68) {
                                try {
                                    int trap = 46 / 0;
                                    return;
                                } catch (Throwable error) {
                                    throw error;
                                }
                            }
                            return;
                        }
                        try {
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                    }
                    byte nameSeed;
                    byte nameIndex;
                    byte nameLength;
                    reported: {
                        try {
                            String pattern = decodeChars((byte) 83, 16,
                                    "")
                                    .intern();
                            nameSeed = (byte) 0;
                            nameIndex = (byte) nameSeed;
                            nameLength = (byte) nameIndex;
                            Object message;
                            // the exception's text is read reflectively
                            try {
                                message = StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            boolean matches = pattern.equals(message);
                            int fallback = 95;
                            if (matches) {
                                String reason = decodeChars((byte) 95, 16,
                                        "")
                                        .intern();
                                throw new SecurityException(3205, reason);
                            }
                            if (3237 == cryptoError.getCode()) {
                                String reason;
                                try {
                                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                throw new SecurityException(3237, reason);
                            }
                            if (3238 == cryptoError.getCode()) {
                                String reason;
                                try {
                                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                throw new SecurityException(3238, reason);
                            }
                            String otherPattern = decodeChars((byte) 56, 31,
                                    "")
                                    .intern();
                            Object currentMessage;
                            try {
                                currentMessage = StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            if ((!otherPattern.equals(currentMessage) ? 10 : fallback) != 10) {
                                break reported;
                            }
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        int state = SecureChannel.branchState;
                        int next = (state ^ 0xf) + ((state & 0xf) << 1);
                        SecureChannel.branchKey = next % 128;
                        int nextParity = next % 2;
                        try {
                            String pattern = decodeChars((byte) 16, 39,
                                    "")
                                    .intern();
                            Object message;
                            try {
                                message = StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            if (!pattern.equals(message)) {
                                String reason;
                                try {
                                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                throw new SecurityException(3213, reason);
                            }
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                    }
                    try {
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3215, reason);
                    } catch (Throwable error) {
                        failure = error;
                    }
                }
                CipherUtil.xorInPlace(secret);
                throw failure;
            }
            String message = decodeChars((byte) 42, 17,
                    "")
                    .intern();
            Object[] arguments = new Object[0];
            throw new ConfigException(message, arguments);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public void update(FileHandle handle, Content current, Content replacement) throws SecurityException {
        try {
            int seed = SecureChannel.branchKey;
            int mixed = ((seed ^ 1 | seed & 1) << 1) - (~seed & 1 | seed & ~1);
            branchState = mixed % 128;
            int proceed = mixed % 2 != 0 ? 0 : 1;
            byte[] currentBytes = null;
            if (proceed != 0) {
                if (Registry.getTimer().isExpired()) {
                    String message = decodeChars((byte) 42, 17,
                            "")
                            .intern();
                    Object[] arguments = new Object[0];
                    throw new ConfigException(message, arguments);
                }
                byte[] replacementBytes = null;
                StorageCryptoException cryptoError;
                Throwable failure;
                rejected: {
                    unconverted: {
                        try {
                            try {
                                if (false) {
                                    throw (StorageCryptoException) null;
                                }
                                currentBytes = current.toByteArray();
                                replacementBytes = null;
                            } catch (StorageCryptoException caught) {
                                cryptoError = caught;
                                break unconverted;
                            }
                        } catch (Throwable error) {
                            failure = error;
                            CipherUtil.xorInPlace(currentBytes);
                            CipherUtil.xorInPlace(replacementBytes);
                            throw failure;
                        }
                        try {
                            try {
                                if (false) {
                                    throw (StorageCryptoException) null;
                                }
                                replacementBytes = replacement.toByteArray();
                            } catch (StorageCryptoException caught) {
                                cryptoError = caught;
                                break unconverted;
                            }
                            try {
                                handle.update(currentBytes, replacementBytes);
                            } catch (StorageCryptoException caught) {
                                cryptoError = caught;
                                break rejected;
                            }
                        } catch (Throwable error) {
                            failure = error;
                            CipherUtil.xorInPlace(currentBytes);
                            CipherUtil.xorInPlace(replacementBytes);
                            throw failure;
                        }
                        CipherUtil.xorInPlace(currentBytes);
                        CipherUtil.xorInPlace(replacementBytes);
                        int keySeed = SecureChannel.branchKey;
                        int first = (keySeed & 0x79) + (keySeed | 0x79);
                        int firstMod = first % 128;
                        branchState = firstMod;
                        int firstParity = first % 2;
                        int second = (firstMod ^ 0x51) - ~-(-((firstMod & 0x51) << 1)) - 1;
                        SecureChannel.branchKey = second % 128;
                        int secondParity = second % 2;
                        return;
                    }
                }
                try {
                    String pattern = decodeChars((byte) 83, 16,
                            "")
                            .intern();
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    Object message;
                    try {
                        message = StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    if (pattern.equals(message)) {
                        String reason = decodeChars((byte) 95, 16,
                                "")
                                .intern();
                        throw new SecurityException(3205, reason);
                    }
                    if (3237 != cryptoError.getCode()) {
                        if (3238 == cryptoError.getCode()) {
                            String reason;
                            try {
                                reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            throw new SecurityException(3238, reason);
                        }
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3213, reason);
                    }
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3237, reason);
                } catch (Throwable error) {
                    failure = error;
                }
                CipherUtil.xorInPlace(currentBytes);
                CipherUtil.xorInPlace(replacementBytes);
                throw failure;
            }
            Registry.getTimer().isExpired();
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public boolean isConfigured(FileHandle handle) throws SecurityException {
        try {
            int mixed = branchState + 101;
            branchKey = mixed % 128;
            int mixedParity = mixed % 2;
            int zero = 0;
            boolean configured;
            try {
                configured = handle.isConfigured();
            } catch (StorageCryptoException cryptoError) {
                if (3237 != cryptoError.getCode()) {
                    if (3238 == cryptoError.getCode()) {
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3238, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3213, reason);
                }
                byte nameSeed = (byte) 0;
                byte nameIndex = (byte) nameSeed;
                byte nameLength = (byte) nameIndex;
                String reason;
                try {
                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new SecurityException(3237, reason);
            }
            int next = branchState + 85 - 1 - 1;
            branchKey = next % 128;
            if ((next % 2 != 0 ? 1 : zero) != 0) {
                return configured;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public FileHandle open(String name) throws SecurityException {
        try {
            int mixed = SecureChannel.branchKey + 82 - 1;
            branchState = mixed % 128;
            int mixedParity = mixed % 2;
            FileHandle handle;
            try {
                handle = ModelLoader.load(StorageMode.DEFAULT, name);
            } catch (StorageCryptoException cryptoError) {
                if (3237 != cryptoError.getCode()) {
                    if (3238 == cryptoError.getCode()) {
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3238, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3213, reason);
                }
                byte nameSeed = (byte) 0;
                byte nameIndex = (byte) nameSeed;
                byte nameLength = (byte) nameIndex;
                String reason;
                try {
                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new SecurityException(3237, reason);
            }
            int keySeed = SecureChannel.branchKey;
            int next = (keySeed & 0x76) + (keySeed | 0x76) - 1;
            branchState = next % 128;
            int nextParity = next % 2;
            return handle;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public void store(FileHandle handle, byte[] key, Content content) throws SecurityException {
        try {
            int state = SecureChannel.branchState;
            int overlap = state & 0x1d;
            int exclusive = (state | 0x1d) & ~overlap;
            int doubled = -(-(overlap << 1));
            int sum = ((exclusive | doubled) << 1) - (exclusive ^ doubled);
            SecureChannel.branchKey = sum % 128;
            int sumParity = sum % 2;
            if (Registry.getTimer().isExpired()) {
                String message = decodeChars((byte) 42, 17,
                        "")
                        .intern();
                Object[] arguments = new Object[0];
                throw new ConfigException(message, arguments);
            }
            byte[] contentBytes = null;
            Throwable failure;
            StorageCryptoException cryptoError;
            rejected: {
                unconverted: {
                    try {
                        try {
                            if (false) {
                                throw (StorageCryptoException) null;
                            }
                            contentBytes = content.toByteArray();
                        } catch (StorageCryptoException caught) {
                            cryptoError = caught;
                            break unconverted;
                        }
                        try {
                            handle.put(key, contentBytes);
                        } catch (StorageCryptoException caught) {
                            cryptoError = caught;
                            break rejected;
                        }
                    } catch (Throwable error) {
                        failure = error;
                        CipherUtil.xorInPlace(contentBytes);
                        throw failure;
                    }
                    CipherUtil.xorInPlace(contentBytes);
                    int keySeed = SecureChannel.branchKey;
                    int first = ((keySeed | 0x5a) << 1) - (keySeed ^ 0x5a) - 0 - 1;
                    int firstMod = first % 128;
                    SecureChannel.branchState = firstMod;
                    int firstParity = first % 2;
                    int second = ((firstMod ^ 0x17 | firstMod & 0x17) << 1) - (~firstMod & 0x17 | firstMod & ~0x17);
                    SecureChannel.branchKey = second % 128;
                    int secondParity = second % 2;
                    return;
                }
            }
            try {
                if (3237 != cryptoError.getCode()) {
                    if (3238 == cryptoError.getCode()) {
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3238, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3213, reason);
                }
                byte nameSeed = (byte) 0;
                byte nameIndex = (byte) nameSeed;
                byte nameLength = (byte) nameIndex;
                String reason;
                try {
                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new SecurityException(3237, reason);
            } catch (Throwable error) {
                failure = error;
            }
            CipherUtil.xorInPlace(contentBytes);
            throw failure;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public void reset(FileHandle handle) throws SecurityException {
        try {
            int state = SecureChannel.branchState;
            int overlap = state & 0x23;
            int either = state ^ 0x23 | overlap;
            int sum = (overlap & either) + (either | overlap);
            branchKey = sum % 128;
            int odd = sum % 2 == 0 ? 0 : 1;
            done: {
                StorageCryptoException cryptoError;
                rejected: {
                    try {
                        if (odd != 0) {
                            handle.reset();
                            break done;
                        }
                        handle.reset();
                    } catch (StorageCryptoException caught) {
                        cryptoError = caught;
                        break rejected;
                    }
                    try {
                        try {
                            if (false) {
                                throw (StorageCryptoException) null;
                            }
                            int trap = 62 / 0;
                            break done;
                        } catch (StorageCryptoException caught) {
                            cryptoError = caught;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
                }
                if (3237 != cryptoError.getCode()) {
                    if (3238 == cryptoError.getCode()) {
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3238, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3213, reason);
                }
                byte nameSeed = (byte) 0;
                byte nameIndex = (byte) nameSeed;
                byte nameLength = (byte) nameIndex;
                String reason;
                try {
                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new SecurityException(3237, reason);
            }
            int nextState = SecureChannel.branchState;
            int nextOverlap = nextState & 0x69;
            int next = ((nextState ^ 0x69 | nextOverlap) << 1) - ((nextState | 0x69) & ~nextOverlap);
            branchKey = next % 128;
            if ((next % 2 == 0 ? 3 : 51) != 3) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public KeyMaterial retrieve(FileHandle handle, byte[] key) throws SecurityException {
        try {
            int seed = SecureChannel.branchKey;
            int diff = seed ^ 0x79;
            int carry = -(-((seed & 0x79) << 1));
            int sum = (diff & carry) + (carry | diff);
            SecureChannel.branchState = sum % 128;
            int sumParity = sum % 2;
            if (Registry.getTimer().isExpired()) {
                String message = decodeChars((byte) 42, 17,
                        "")
                        .intern();
                Object[] arguments = new Object[0];
                throw new ConfigException(message, arguments);
            }
            byte[] stored = null;
            Throwable failure;
            failed: {
                StorageCryptoException cryptoError;
                rejected: {
                    int missing;
                    try {
                        try {
                            stored = handle.get(key);
                            missing = stored == null ? 1 : 0;
                        } catch (StorageCryptoException caught) {
                            cryptoError = caught;
                            break rejected;
                        }
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                    unbuilt: {
                        migrated: {
                            if (missing != 0) {
                                int checkState = SecureChannel.branchState;
                                int checkOverlap = checkState & 0x5b;
                                int checkSum = checkOverlap + (checkState ^ 0x5b | checkOverlap);
                                SecureChannel.branchKey = checkSum % 128;
                                int variant = checkSum % 2 == 0 ? 19 : 56;
                                try {
                                    try {
                                        if (false) {
                                            throw (StorageCryptoException) null;
                                        }
                                        if (variant != 19
                                                ? (Arrays.equals(key,
                                                decodeChars((byte) 51, 23,
                                                "")
                                                .intern().getBytes()) ? 0 : 1) != 0
                                                : (Arrays.equals(key,
                                                decodeChars((byte) 79, 78,
                                                "")
                                                .intern().getBytes()) ? 1 : 0) == 0) {
                                            break migrated;
                                        }
                                    } catch (StorageCryptoException caught) {
                                        cryptoError = caught;
                                        break unbuilt;
                                    }
                                } catch (Throwable error) {
                                    failure = error;
                                    break failed;
                                }
                                int lookupState = SecureChannel.branchState;
                                int lookupOverlap = lookupState & 0x27;
                                int lookupEither = lookupState | 0x27;
                                int lookupSum = (lookupOverlap ^ lookupEither) + ((lookupEither & lookupOverlap) << 1);
                                SecureChannel.branchKey = lookupSum % 128;
                                int lookupParity = lookupSum % 2;
                                try {
                                    try {
                                        stored = handle.get(decodeChars((byte) 33, 20,
                                                "")
                                                .intern().getBytes());
                                        if ((stored != null ? 1 : 0) == 0) {
                                            break migrated;
                                        }
                                    } catch (StorageCryptoException caught) {
                                        cryptoError = caught;
                                        break unbuilt;
                                    }
                                } catch (Throwable error) {
                                    failure = error;
                                    break failed;
                                }
                                int moveSeed = SecureChannel.branchKey;
                                int moveOverlap = moveSeed & 0x6f;
                                int moveSum = ((moveSeed ^ 0x6f | moveOverlap) << 1) - ~-((moveSeed | 0x6f) & ~moveOverlap) - 1;
                                SecureChannel.branchState = moveSum % 128;
                                int moveParity = moveSum % 2;
                                try {
                                    try {
                                        handle.put(decodeChars((byte) 51, 23,
                                                "")
                                                .intern().getBytes(), stored);
                                        handle.remove(decodeChars((byte) 33, 20,
                                                "")
                                                .intern().getBytes());
                                    } catch (StorageCryptoException caught) {
                                        cryptoError = caught;
                                        break unbuilt;
                                    }
                                } catch (Throwable error) {
                                    failure = error;
                                    break failed;
                                }
                                int doneSeed = SecureChannel.branchKey;
                                int doneOverlap = doneSeed & 0x15;
                                int doneSum = ((doneSeed ^ 0x15 | doneOverlap) << 1) - ~-((doneSeed | 0x15) & ~doneOverlap) - 1;
                                SecureChannel.branchState = doneSum % 128;
                                int doneParity = doneSum % 2;
                            }
                        }
                        KeyMaterial material;
                        try {
                            try {
                                if (false) {
                                    throw (StorageCryptoException) null;
                                }
                                material = new KeyMaterial(stored, false);
                            } catch (StorageCryptoException caught) {
                                cryptoError = caught;
                                break unbuilt;
                            }
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        CipherUtil.xorInPlace(stored);
                        int buildSeed = SecureChannel.branchKey;
                        int buildOverlap = buildSeed & 0x47;
                        int buildEither = -(-(buildSeed ^ 0x47 | buildOverlap));
                        int buildSum = ((buildOverlap | buildEither) << 1) - (buildEither ^ buildOverlap);
                        SecureChannel.branchState = buildSum % 128;
                        int buildParity = buildSum % 2;
                        return material;
                    }
                    try {
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                }
                try {
                    if (3237 != cryptoError.getCode()) {
                        if (3238 == cryptoError.getCode()) {
                            byte nameSeed = (byte) 0;
                            byte nameIndex = (byte) nameSeed;
                            byte nameLength = (byte) nameIndex;
                            String reason;
                            try {
                                reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            throw new SecurityException(3238, reason);
                        }
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3213, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3237, reason);
                } catch (Throwable error) {
                    failure = error;
                }
            }
            CipherUtil.xorInPlace(stored);
            throw failure;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public void close(FileHandle handle) throws SecurityException {
        try {
            int state = SecureChannel.branchState;
            int overlap = state & 0x35;
            int doubled = (state ^ 0x35 | overlap) << 1;
            int negated = -((state | 0x35) & ~overlap);
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            branchKey = sum % 128;
            int sumParity = sum % 2;
            try {
                handle.close();
            } catch (StorageCryptoException cryptoError) {
                if (3237 != cryptoError.getCode()) {
                    if (3238 == cryptoError.getCode()) {
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) nameSeed;
                        byte nameLength = (byte) nameIndex;
                        String reason;
                        try {
                            reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        throw new SecurityException(3238, reason);
                    }
                    byte nameSeed = (byte) 0;
                    byte nameIndex = (byte) nameSeed;
                    byte nameLength = (byte) nameIndex;
                    String reason;
                    try {
                        reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    throw new SecurityException(3213, reason);
                }
                byte nameSeed = (byte) 0;
                byte nameIndex = (byte) nameSeed;
                byte nameLength = (byte) nameIndex;
                String reason;
                try {
                    reason = (String) StorageCryptoException.class.getMethod(decodeBytes(nameSeed, nameIndex, nameLength), null).invoke(cryptoError, null);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                throw new SecurityException(3237, reason);
            }
            int next = SecureChannel.branchState + 65 - 1 - 1;
            int nextMod = next % 128;
            branchKey = nextMod;
            int nextParity = next % 2;
            int nextOverlap = nextMod & 0x6f;
            int nextSum = nextOverlap + (nextMod ^ 0x6f | nextOverlap);
            SecureChannel.branchState = nextSum % 128;
            int nextSumParity = nextSum % 2;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked throwables pass through methods that do not declare them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
