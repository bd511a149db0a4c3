/*
 * Static helpers for byte and char arrays: argument checks that throw IllegalArgumentException or
 * IllegalStateException, bounded copying and concatenation, Base64 and hex conversion, random
 * filling, in-place scrambling, a cause-chain stack trace printer and a connectivity check. The
 * static initialiser fills byteTableG, byteTableE and intTable, then seeds mask from an int method
 * of a class whose name lookupString rebuilds from byteTableE. decodeInts turns int arrays into
 * message strings with intTable, while lookupString and lookupShortString rebuild the class and
 * method names used in reflective calls. xorInPlace and xorChars start from mask and store their
 * final key back in it, so each scramble depends on every earlier one, including those inside
 * encodeBase64, xorInPlaceAll and wipeValues. Most methods also advance cursorA and cursorB modulo
 * 128, and the parity of that sum picks between alternative branches.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility helpers for byte arrays and argument checks.
 * Includes wiping, encoding/decoding, and network helpers.
 */
public final class CipherUtil {
    /**
     * Key array handed to IntCipher.process by decodeInts. Each decodeInts call clones it, so
     * whatever process does to its key array never reaches this field. initIntTable must have set
     * it before the first decodeInts call.
     */
    private static int[] intTable;
    /**
     * Delta table for lookupString: a start value is followed by signed steps read from here.
     * Several callers also take their lookupString arguments from entries of this same table, so
     * changing one entry can change more than one rebuilt name.
     */
    private static byte[] byteTableE;
    private static int offsetE;
    /**
     * Delta table of 13 entries, read only by lookupShortString.
     */
    private static byte[] byteTableG;
    private static int offsetG;
    // Running counters that drive the branch predicates below.
    private static int cursorA;
    /**
     * Both counters are only ever written as some sum taken % 128. The bitwise expressions that
     * feed them reduce to plain additions through the identities (a ^ b) + ((a & b) << 1) == a +
     * b, (a | b) + (a & b) == a + b and ((a | b) << 1) - (a ^ b) == a + b; for example (curA ^
     * 0x61) + ((curA & 0x61) << 1) is curA + 97. The parity of each sum chooses between branches,
     * so the path a method takes can differ from one call to the next.
     */
    private static int cursorB;
    /**
     * Running key shared by xorInPlace and xorChars. Each one starts its key from the first
     * element plus mask and writes its final key back here. The static initialiser seeds it. It is
     * a plain static field, so results depend on the order of all earlier calls in the process.
     */
    private static int mask;

    static {
        // Any exception from the reflective calls below reaches the outer catch and is rethrown
        // unchanged through rethrow. An exception that leaves a static initialiser is reported by
        // the JVM as ExceptionInInitializerError, and the class cannot be used afterwards.
        try {
            // Order matters here. lookupString reads byteTableE and decodeInts reads intTable, so
            // all three tables must be filled before the reflective calls below and before any
            // other helper runs.
            initTableG();
            initTableE();
            // The counters start at 0 and 1. The last lines of this block then overwrite cursorA.
            cursorA = 0;
            cursorB = 1;
            initIntTable();
            byte[] table;
            Object instance;
            try {
                table = byteTableE;
                // The class name's arguments come from the table itself: base is the negated entry
                // 42, and both start and size are entry 7.
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                // Creates one instance through the class's declared no-argument constructor.
                // Reflection treats the null parameter-type list and the null argument list as
                // empty.
                instance = Class.forName(lookupString(first, second, (byte) second)).getDeclaredConstructor(null).newInstance(null);
            } catch (Throwable ex) {
                // Reflection wraps the callee's exception, for example in
                // InvocationTargetException. When a cause is present it is rethrown to surface the
                // original error; otherwise the reflection failure itself is rethrown.
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int value;
            try {
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                // Loads the same class again and calls a public no-argument method on the
                // instance. Its name comes from entries 13 and 35 of byteTableE, with size taken
                // as entry 35 minus 2. The result must be an Integer, because it is cast and
                // unboxed.
                Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                byte third = (byte) table[13];
                byte fourth = (byte) table[35];
                value = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), null).invoke(instance, null);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // This value is the starting key of the first xorInPlace or xorChars call.
            mask = value;
            // (i & ~0) + (i | 0xffffffff) is i + (-1), so cursorA becomes (cursorB + 65) % 128.
            // With cursorB still 1, that is 66.
            int i = cursorB + 66;
            int i1 = (i & ~0) + (i | 0xffffffff);
            cursorA = i1 % 128;
            int i2 = i1 % 2;
        } catch (Throwable undeclared) {
            // rethrow throws the Throwable as it is, checked or not, without wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * Scrambles each array with xorInPlace in argument order. Each call stores its final key in
     * mask, and the next call starts from it, so the result for an array depends on the arrays
     * before it and the argument order is part of the output. A null varargs array fails at
     * arrays.length with NullPointerException. A null element changes neither itself nor mask.
     */
    public static void xorInPlaceAll(byte[]... arrays) {
        int curB = cursorB;
        int i = curB + 30 - 1;
        cursorA = i % 128;
        int i1 = i % 2;
        int length = arrays.length;
        int i2 = curB + 49 - 1 - 1;
        cursorA = i2 % 128;
        int i3 = i2 % 2;
        int index = 0;
        // The ternary-and-compare form is just index < length.
        while ((index < length ? 64 : 69) == 64) {
            int curA = cursorA;
            int i5 = curA & ~0x6b | ~curA & 0x6b;
            int i6 = -(-((curA & 0x6b) << 1));
            int i7 = (i5 & i6) + (i6 | i5);
            cursorB = i7 % 128;
            if ((i7 % 2 == 0 ? 61 : 7) != 7) {
                xorInPlace(arrays[index]);
                int i8 = (index ^ 0x1d) - ~((index & 0x1d) << 1) - 1;
                int i9 = (i8 | 9) << 1;
                int i10 = -(~i8 & 9 | i8 & ~9);
                index = (i9 ^ i10) + ((i9 & i10) << 1);
                continue;
            }
            // This branch scrambles the current array and then moves the index on.
            xorInPlace(arrays[index]);
            // (index & 1) + (index ^ 1 | index & 1) is (index & 1) + (index | 1), which equals
            // index + 1; for index 2 that is 0 + 3 = 3.
            int i8 = index & 1;
            index = i8 + (index ^ 1 | i8);
        }
        int curB1 = cursorB;
        int i5 = (curB1 ^ 3) + ((curB1 & 3) << 1);
        cursorA = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Returns the bytes of text in the platform default charset followed by one extra 0 byte, so
     * the array is one longer than the encoded text, like a C-style string. For "ab" under an
     * ASCII-compatible charset the result is {97, 98, 0}.
     */
    public static byte[] toBytes(String text) {
        int curA = cursorA;
        int i = curA & 7;
        int i1 = (curA | 7) & ~i;
        int i2 = -(-(i << 1));
        int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
        int i4 = i3 % 128;
        cursorB = i4;
        int i5 = i3 % 2;
        int i6 = 90;
        if ((text == null ? 52 : 82) != 82) {
            int i7 = (i4 & 0x5a) + (i4 | 0x5a) - 1;
            cursorA = i7 % 128;
            if ((i7 % 2 != 0 ? 42 : 63) != 63) {
                try {
                    int i8 = 92 / 0;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            int i8 = (i4 ^ 0xe) + ((i4 & 0xe) << 1);
            int i9 = ((i8 | 0xffffffff) << 1) - ~i8;
            cursorA = i9 % 128;
            if ((i9 % 2 == 0 ? 21 : i6) == 21) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable ex) {
                throw ex;
            }
        }
        int length;
        if ((text.getBytes() != null ? 4 : 70) != 70) {
            int curB = cursorB;
            int i7 = (curB ^ 0x5e) + ((curB & 0x5e) << 1) - 0 - 1;
            cursorA = i7 % 128;
            if ((i7 % 2 != 0 ? 15 : 77) != 15) {
                // This is the byte length of the encoded text. It can exceed text.length() for
                // characters that need more than one byte.
                length = text.getBytes().length;
            } else {
                length = text.getBytes().length;
                try {
                    int i8 = 36 / 0;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            int curA1 = cursorA;
            int i8 = (curA1 & ~0x15 | ~curA1 & 0x15) - ~-(-((curA1 & 0x15) << 1)) - 1;
            cursorB = i8 % 128;
            int i9 = i8 % 2;
        } else {
            int i7 = cursorB + 50;
            int i8 = ~i7 + ((i7 & ~0) << 1);
            cursorA = i8 % 128;
            int i9 = i8 % 2;
            length = 0;
        }
        // i7 + i8, written as (i7 & i8) + (i7 | i8), is (length ^ 1) + ((length & 1) << 1), which
        // is length + 1. For length 3 that is 2 + 2 = 4, leaving room for the trailing zero.
        int i7 = length & ~1 | ~length & 1;
        int i8 = (length & 1) << 1;
        byte[] bytes = new byte[(i7 & i8) + (i7 | i8)];
        int curB = cursorB;
        int i9 = ((curB | 0x5a) << 1) - (curB ^ 0x5a);
        int i10 = ~i9 + ((i9 & ~0) << 1);
        cursorA = i10 % 128;
        int i11 = i10 % 2;
        int index = 0;
        // Copies one byte per pass. getBytes() encodes text again on each pass; a String cannot
        // change, so each call yields the same bytes as long as the default charset stays the
        // same.
        while ((index < length ? 18 : 90) == 18) {
            int curB1 = cursorB;
            int i13 = (curB1 & 0x37) - ~-(-(curB1 | 0x37)) - 1;
            cursorA = i13 % 128;
            int i14 = i13 % 2;
            bytes[index] = text.getBytes()[index];
            // The index update reduces to index + 1. i15 + i16 is (index & ~0x33) + (index |
            // ~0x33) = index - 52, and the following lines add 0x35 (53). For index 0 the steps
            // give -52 and then 1.
            int i15 = index & ~0x33;
            int i16 = index ^ 0xffffffcc | i15;
            int i17 = ((i15 | i16) << 1) - (i16 ^ i15);
            int i18 = i17 & 0x35;
            int i19 = ~i18 & (i17 | 0x35);
            int i20 = -(-(i18 << 1));
            index = (i20 | i19) + (i19 & i20);
            int curB2 = cursorB;
            int i21 = (curB2 & 0x2e) + (curB2 | 0x2e);
            int i22 = ~i21 + ((i21 & ~0) << 1);
            cursorA = i22 % 128;
            int i23 = i22 % 2;
        }
        // Terminating zero, written in the slot the extra length reserved.
        bytes[length] = 0;
        int curA1 = cursorA;
        int i13 = ((curA1 | 0x72) << 1) - (curA1 ^ 0x72) - 0 - 1;
        cursorB = i13 % 128;
        int i14 = i13 % 2;
        return bytes;
    }

    // Rebuilds a string from the delta table byteTableE.
    private static String lookupString(byte base, byte start, byte size) {
        // pos is incremented before the first table access, so reading begins one past 75 - start.
        // size fixes the output length at 26 - size, and base fixes the first byte at 112 - base.
        // With start 5, size 20 and base 10, for example, the result has 6 bytes, starts at 102,
        // and takes its deltas from entries 71 to 75.
        int pos = 75 - start;
        byte[] table = byteTableE;
        int length = 26 - size;
        int value = 112 - base;
        byte[] bytes = new byte[length];
        int index;
        if (table == null) {
            value = value + length - 3;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            int next = index + 1;
            bytes[index] = (byte) value;
            if (next == length) {
                // new String(bytes, 0) is the String constructor that takes a high byte. Each char
                // is (0 << 8) | (b & 0xff), so every byte maps to a char from 0 to 255 without any
                // charset.
                return new String(bytes, 0);
            }
            // Each next byte is the previous one plus the table entry minus 3. The value is kept
            // in an int and cut to a byte only when stored.
            value = value + table[pos] - 3;
            index = next;
        }
    }

    /**
     * Passes value to checkNotEmpty with a message decoded from the shared message ints, so value
     * must be non-null with a positive scale() to pass that check. The same int array also feeds
     * requireNonNullArray, requireAllNonEmpty and requireAllNonNull; their messages differ only in
     * how many decoded characters they keep.
     */
    public static void configure(Fraction value) {
        int curA = cursorA;
        int i = curA & 0x2b;
        int i1 = ((curA ^ 0x2b | i) << 1) - ((curA | 0x2b) & ~i);
        cursorB = i1 % 128;
        checkNotEmpty(value, ((i1 % 2 == 0 ? 0 : 1) != 1
                ? decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                1398632792}, 42)
                : decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                1398632792}, 29)).intern());
        int curA1 = cursorA;
        int i2 = curA1 ^ 0x29;
        int i3 = (curA1 & 0x29) << 1;
        int i4 = (i2 & i3) + (i3 | i2);
        cursorB = i4 % 128;
        int i5 = i4 % 2;
    }

    /**
     * Throws IllegalArgumentException with message when value is null or has length 0. A blank but
     * non-empty string such as " " passes.
     */
    public static void requireNonEmpty(String value, String message) {
        int curA = cursorA;
        int i = (curA ^ 0x61) + ((curA & 0x61) << 1);
        cursorB = i % 128;
        if ((i % 2 == 0 ? 58 : 48) == 48) {
            // The null test comes first and || short-circuits, so length() is never called on
            // null.
            if ((value != null ? 1 : 0) != 1 || value.length() <= 0) {
                throw new IllegalArgumentException(message);
            }
            int curB = cursorB;
            int i1 = ((curB | 0x6d) << 1) - (curB ^ 0x6d);
            cursorA = i1 % 128;
            if ((i1 % 2 != 0 ? 24 : 67) != 67) {
                try {
                    int i2 = 62 / 0;
                    return;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            return;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Overwrites bytes with the output of RandomSource.nextBytes(bytes.length). A null array fails
     * at bytes.length. A CryptoException2 from the source becomes a BadBlockException carrying the
     * same code and a message read from the exception.
     */
    public static void fillRandom(byte[] bytes) {
        try {
            try {
                byte[] random = new RandomSource().nextBytes(bytes.length);
                // Copies random.length bytes. If the source returns more bytes than requested,
                // arraycopy throws IndexOutOfBoundsException. If it returns fewer, the tail of
                // bytes keeps its old contents.
                System.arraycopy(random, 0, bytes, 0, random.length);
            } catch (CryptoException2 cryptoException) {
                int errorCode = cryptoException.getCode();
                String message;
                try {
                    Class<?> exceptionClass = CryptoException2.class;
                    byte first = (byte) 0;
                    byte second = (byte) first;
                    // The message comes from a no-argument String method of CryptoException2.
                    // lookupShortString builds its name with all three arguments 0, giving ten
                    // characters from the deltas in entries 4 to 12 of byteTableG.
                    message = (String) exceptionClass.getMethod(lookupShortString(first, second, (byte) second), null)
                            .invoke(cryptoException, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // BadBlockException is thrown inside the outer try, whose catch passes it on
                // unchanged through rethrow.
                throw new BadBlockException(errorCode, message);
            }
            int curA = cursorA;
            int i = curA & 0x2d;
            int i1 = (curA ^ 0x2d | i) << 1;
            int i2 = -(~i & (curA | 0x2d));
            int i3 = (i1 & i2) + (i1 | i2);
            cursorB = i3 % 128;
            int i4 = i3 % 2;
            int i5 = curA ^ 0x21;
            int i6 = (curA & 0x21 | i5) << 1;
            int i7 = -i5;
            int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
            cursorB = i8 % 128;
            int i9 = i8 % 2;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Checks only the array reference; null elements are not examined. Throws
     * IllegalArgumentException with the first 29 decoded characters of the shared message ints.
     */
    public static void requireNonNullArray(Object[] values) {
        int curB = cursorB;
        int i = (curB & 0x2d) + (curB | 0x2d);
        int i1 = i % 128;
        cursorA = i1;
        int i2 = i % 2;
        if (values == null) {
            throw new IllegalArgumentException(decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778,
                    21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628,
                    -822085717, -1353810723, 1927212350, 1398632792}, 29).intern());
        }
        int i3 = (i1 ^ 0x78) + ((i1 & 0x78) << 1) - 1;
        cursorB = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Puts the low 8 bits of value into a one-element array. 300 becomes 44 and 255 becomes -1,
     * because the cast drops higher bits and bytes are signed.
     */
    public static byte[] singleByte(int value) {
        int curA = cursorA;
        int i1 = curA & 0x5b;
        int i2 = (~i1 & (curA | 0x5b)) + (i1 << 1);
        cursorB = i2 % 128;
        int i3 = i2 % 2;
        byte[] bytes = {(byte) value};
        int i4 = (curA ^ 0x43 | curA & 0x43) << 1;
        int i5 = -(~curA & 0x43 | curA & ~0x43);
        int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
        cursorB = i6 % 128;
        int i7 = i6 % 2;
        return bytes;
    }

    /**
     * Concatenates the arrays in argument order into one new array. Null entries contribute
     * nothing, and a null varargs array fails at arrays.length. The first loop sums the lengths;
     * the second copies each part at a running offset.
     */
    public static byte[] concatBytes(byte[]... arrays) {
        int curA = cursorA;
        int i = (curA ^ 0x50) + ((curA & 0x50) << 1) - 1;
        cursorB = i % 128;
        int length;
        int index;
        if ((i % 2 == 0 ? 0 : 1) != 1) {
            length = arrays.length;
            index = 1;
        } else {
            length = arrays.length;
            index = 0;
        }
        int total = 0;
        while ((index < length ? 23 : 36) != 36) {
            int curA1 = cursorA;
            int i3 = curA1 & 0x13;
            int i4 = -(-(curA1 ^ 0x13 | i3));
            int i5 = (i3 & i4) + (i3 | i4);
            cursorB = i5 % 128;
            if ((i5 % 2 == 0 ? 0 : 1) == 1) {
                byte[] part = arrays[index];
                // Only non-null parts are counted. This matches the null check in the copy loop,
                // so the total agrees with the bytes copied.
                if ((part != null ? 1 : 0) == 1) {
                    int i6 = curA1 & 0x4d;
                    int i7 = i6 - ~(curA1 ^ 0x4d | i6) - 1;
                    int i8 = cursorB = i7 % 128;
                    int i9 = i7 % 2;
                    int partLength = part.length;
                    // (total | partLength) + (total & partLength) equals total + partLength; for 5
                    // and 3 it is 7 + 1 = 8. A sum beyond Integer.MAX_VALUE wraps negative, and
                    // new byte[total] then throws NegativeArraySizeException.
                    total = (total | partLength) + (total & partLength);
                    int i10 = i8 + 110;
                    int i11 = (i10 & ~0) + (i10 | 0xffffffff);
                    cursorA = i11 % 128;
                    int i12 = i11 % 2;
                }
                // Subtracting 76, then 1, then adding 0x4e (78) through (i6 | 0x4e) + (i6 & 0x4e)
                // leaves index + 1. From 0 the values run -76, -77, 1.
                index -= 76;
                int i6 = index - 1;
                index = (i6 | 0x4e) + (i6 & 0x4e);
                int curB = cursorB;
                int i7 = (curB & 0x55) + (curB | 0x55);
                cursorA = i7 % 128;
                int i8 = i7 % 2;
                continue;
            }
            byte[] part = arrays[index];
            try {
                throw null;
            } catch (Throwable ex) {
                throw ex;
            }
        }
        byte[] result = new byte[total];
        int count = arrays.length;
        int i3 = cursorB + 119;
        cursorA = i3 % 128;
        int i4 = i3 % 2;
        int partIndex = 0;
        int offset = 0;
        // Visits every part, including null ones.
        while ((partIndex < count ? 0 : 1) != 1) {
            int curB = cursorB;
            int i7 = curB ^ 0x11;
            int i8 = (curB & 0x11 | i7) << 1;
            int i9 = -i7;
            int i10 = ((i8 | i9) << 1) - (i8 ^ i9);
            int i11 = i10 % 128;
            cursorA = i11;
            int i12 = i10 % 2;
            byte[] part = arrays[partIndex];
            if ((part != null ? 36 : 56) != 56) {
                int i13 = (i11 ^ 0x6d) + ((i11 & 0x6d) << 1);
                cursorB = i13 % 128;
                if ((i13 % 2 == 0 ? 44 : 89) != 44) {
                    // copyBytes copies part.length bytes into result at offset. result has room
                    // because its size is the sum of the same lengths.
                    copyBytes(part, 0, result, offset, part.length);
                    int partLength = part.length;
                    int i14 = offset & partLength;
                    // ((offset | partLength) & ~i14) is offset ^ partLength, and adding (offset &
                    // partLength) << 1 gives offset + partLength. After parts of length 2 and 3,
                    // the offset moves 0, 2, 5.
                    offset = ((offset | partLength) & ~i14) + (i14 << 1);
                } else {
                    copyBytes(part, 0, result, offset, part.length);
                    offset %= part.length;
                }
            }
            // The step is (partIndex & 0x59) + (partIndex | 0x59) = partIndex + 89. The sum of i15
            // and i16 then adds ~0x57 (-88), giving partIndex + 1.
            int i13 = partIndex & 0x59;
            int i14 = i13 - ~-(-(partIndex ^ 0x59 | i13)) - 1;
            int i15 = i14 & ~0x57;
            int i16 = i14 ^ 0xffffffa8 | i15;
            partIndex = ((i15 & i16) << 1) + (i15 ^ i16);
            int curB1 = cursorB;
            int i17 = curB1 & 0xd;
            int i18 = (curB1 ^ 0xd | i17) << 1;
            int i19 = -((curB1 | 0xd) & ~i17);
            int i20 = (i18 & i19) + (i19 | i18);
            cursorA = i20 % 128;
            int i21 = i20 % 2;
        }
        int i7 = cursorB + 76 - 1;
        cursorA = i7 % 128;
        if ((i7 % 2 != 0 ? 45 : 30) == 30) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Writes every array, each followed by a single 0 byte, into one new array and records each
     * array's length in lengths. A null entry counts as length 0 and still gets its 0 byte.
     * lengths needs at least one slot, and at least as many slots as arrays has entries, or the
     * index into it throws. For {{1, 2}, {3}} the result is {1, 2, 0, 3, 0} and lengths starts {2,
     * 1}.
     */
    public static byte[] concatWithLengths(byte[][] arrays, int[] lengths) {
        int curB = cursorB;
        int i = ((curB | 0x43) << 1) - (curB ^ 0x43);
        cursorA = i % 128;
        int i1 = i % 2;
        // requireAllNonNull throws IllegalArgumentException when lengths is null, before
        // lengths.length is read.
        requireAllNonNull(new Object[]{lengths});
        // An empty lengths array is rejected with IllegalStateException, because even the
        // null-or-empty path below writes lengths[0].
        if (lengths.length <= 0) {
            throw new IllegalStateException(decodeInts(new int[]{2031718125, -1498754589, -642478480, 1351702256,
                    -589772593, -203800677, 1307236051, 1349526294}, 13).intern());
        }
        byte[] result;
        done: {
            // A null or empty arrays falls through to the end of the block, which sets lengths[0]
            // to 0 and returns {0}.
            if ((arrays != null ? 73 : 49) == 73) {
                int i2 = cursorA + 5;
                int i3 = i2 % 128;
                cursorB = i3;
                int i4 = i2 % 2;
                if ((arrays.length > 0 ? 1 : 0) != 0) {
                    int i5 = i3 ^ 0x71;
                    int i6 = (i3 & 0x71) << 1;
                    int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
                    cursorA = i7 % 128;
                    int i8 = i7 % 2;
                    int i9 = (i3 ^ 0x79) + ((i3 & 0x79) << 1);
                    cursorA = i9 % 128;
                    int i10 = i9 % 2;
                    int index = 0;
                    int total = 0;
                    while ((index < arrays.length ? 0 : 1) == 0) {
                        int curB1 = cursorB;
                        int i13 = (curB1 & 0x6d) + (curB1 | 0x6d);
                        int i14 = i13 % 128;
                        cursorA = i14;
                        int i15 = i13 % 2;
                        // Length of the entry, or 0 for null.
                        int i16 = -(-(arrays[index] != null ? arrays[index].length : 0));
                        // total - ~-(~i16) - 1 - 0 - 1 works out to total + i16, and the next
                        // lines add 1 through (i17 | 1) + (i17 & 1). Each entry therefore adds its
                        // length plus one separator byte; for lengths 2 and 1 the total is 3 + 2 =
                        // 5.
                        int i17 = total - ~-(~i16 & ~0 | i16 & 0) - 1 - 0 - 1;
                        int i18 = i17 & 1;
                        int i19 = -(-(i17 | 1));
                        total = (i19 | i18) + (i18 & i19);
                        int i20 = index & 5;
                        int i21 = index | 5;
                        // (index & 5) and (index | 5) sum to index + 5, and subtracting 2, 1, 0
                        // and 1 leaves index + 1.
                        index = (i20 ^ i21) + ((i21 & i20) << 1) - 2 - 1 - 0 - 1;
                        int i22 = i14 & 0x7b;
                        int i23 = (i14 | 0x7b) & ~i22;
                        int i24 = -(-(i22 << 1));
                        int i25 = ((i23 | i24) << 1) - (i23 ^ i24);
                        cursorB = i25 % 128;
                        int i26 = i25 % 2;
                    }
                    result = new byte[total];
                    int i13 = cursorA + 103 - 1;
                    int i14 = ~i13 + ((i13 & ~0) << 1);
                    cursorB = i14 % 128;
                    int i15 = i14 % 2;
                    int arrayIndex = 0;
                    int offset = 0;
                    while ((arrayIndex < arrays.length ? 1 : 0) == 1) {
                        int curB1 = cursorB;
                        int i18 = curB1 & 0x21;
                        int i19 = i18 + (curB1 ^ 0x21 | i18);
                        int i20 = i19 % 128;
                        cursorA = i20;
                        int i21 = i19 % 2;
                        byte[] part = arrays[arrayIndex];
                        int length;
                        if ((part != null ? 1 : 0) != 0) {
                            int i22 = (i20 ^ 0x19) + ((i20 & 0x19) << 1);
                            cursorB = i22 % 128;
                            int i23 = i22 % 2;
                            length = part.length;
                            i20 += 67;
                            int i24 = i20 - 1;
                            int i25 = ~i24 + ((i24 & ~0) << 1);
                            cursorB = i25 % 128;
                            int i26 = i25 % 2;
                        } else {
                            int i22 = (curB1 & ~0x53 | ~curB1 & 0x53) + ((curB1 & 0x53) << 1);
                            cursorA = i22 % 128;
                            int i23 = i22 % 2;
                            length = 0;
                        }
                        // lengths gets the byte count without the separator.
                        lengths[arrayIndex] = length;
                        int curB2 = cursorB;
                        int i22 = (curB2 ^ 0x14) + ((curB2 & 0x14) << 1);
                        int i23 = ((i22 | 0xffffffff) << 1) - ~i22;
                        cursorA = i23 % 128;
                        int i24 = i23 % 2;
                        int byteIndex = 0;
                        while ((byteIndex < length ? 93 : 41) != 41) {
                            int curA = cursorA;
                            int i26 = ((curA | 5) << 1) - (curA ^ 5);
                            cursorB = i26 % 128;
                            int i27 = i26 % 2;
                            result[offset] = arrays[arrayIndex][byteIndex];
                            // byteIndex - 89 - 1 + 0x5b (91) is byteIndex + 1.
                            byteIndex -= 89;
                            int i28 = byteIndex - 1;
                            byteIndex = (i28 | 0x5b) + (i28 & 0x5b);
                            // i29 is offset + 0x23 (35). (i29 & ~0x21) + (i29 | ~0x21) adds ~0x21
                            // (-34), so offset moves on by 1.
                            int i29 = ((offset | 0x23) << 1) - (offset ^ 0x23);
                            offset = (i29 & ~0x21) + (i29 | 0xffffffde);
                            int i30 = curA ^ 0x41;
                            int i31 = (curA & 0x41) << 1;
                            int i32 = (i30 ^ i31) + ((i31 & i30) << 1);
                            cursorB = i32 % 128;
                            int i33 = i32 % 2;
                        }
                        // Separator after each entry. offset then steps past it, since ((offset &
                        // 1) << 1) + (offset ^ 1) is offset + 1.
                        result[offset] = 0;
                        offset = ((offset & 1) << 1) + (offset ^ 1);
                        int i26 = arrayIndex & 1;
                        // 2 * (arrayIndex | 1) minus (arrayIndex ^ 1) is arrayIndex + 1.
                        arrayIndex = ((arrayIndex ^ 1 | i26) << 1) - ~-((arrayIndex | 1) & ~i26) - 1;
                        int curB3 = cursorB;
                        int i27 = curB3 & 0x11;
                        int i28 = -(-(curB3 | 0x11));
                        int i29 = (i27 ^ i28) + ((i28 & i27) << 1);
                        cursorA = i29 % 128;
                        int i30 = i29 % 2;
                    }
                    int curA = cursorA;
                    int i18 = curA & 0x6b;
                    int i19 = -(-(curA ^ 0x6b | i18));
                    int i20 = (i18 & i19) + (i19 | i18);
                    cursorB = i20 % 128;
                    int i21 = i20 % 2;
                    break done;
                }
            }
            // Fallback for null or empty arrays: a single 0 byte, as if one empty entry had been
            // written.
            lengths[0] = 0;
            result = new byte[]{0};
            int i2 = cursorB + 124 - 1;
            cursorA = i2 % 128;
            int i3 = i2 % 2;
        }
        int curB1 = cursorB;
        int i2 = curB1 & 0x3b;
        int i3 = -(-(curB1 ^ 0x3b | i2));
        int i4 = (i2 & i3) + (i3 | i2);
        cursorA = i4 % 128;
        int i5 = i4 % 2;
        return result;
    }

    /**
     * Fills byteTableG, which lookupShortString reads. The static initialiser calls this first.
     */
    private static void initTableG() {
        byteTableG = new byte[]{25, 113, -41, -13, 5, 22, -32, 31, 21, 7, -11, 13, 5};
        offsetG = 65;
    }

    // Rebuilds a string from the delta table byteTableG.
    private static String lookupShortString(short start, byte size, byte base) {
        // The arguments are scaled: the first byte is 103 - 2 * base, the length is 10 - 4 * size,
        // and reading starts after 3 - 2 * start. A size of 3 or more gives a negative length, and
        // new byte[] then throws NegativeArraySizeException.
        int value = 103 - base * 2;
        byte[] table = byteTableG;
        int length = 10 - size * 4;
        int pos = 3 - start * 2;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = value + pos - 7;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            // The stop test is index == last, checked after the store. Exactly length bytes are
            // written and length - 1 deltas are read.
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0);
            }
            // Each further byte is the previous one plus the delta minus 7.
            byte delta = table[pos];
            index++;
            value = value + delta - 7;
        }
    }

    /**
     * Base64 of content's bytes with flag 0, Android's DEFAULT, which wraps long lines and ends
     * with a newline. Through encodeBase64 the call also replaces mask.
     */
    public static String toBase64String(Content content) {
        int curA = cursorA;
        int i = ((curA | 0xe) << 1) - (curA ^ 0xe) - 1;
        cursorB = i % 128;
        int i1 = i % 2;
        String encoded = encodeBase64(content, 0);
        int curB1 = cursorB;
        int i2 = (curB1 & 0x42) + (curB1 | 0x42);
        int i3 = ((i2 | 0xffffffff) << 1) - ~i2;
        cursorA = i3 % 128;
        int i4 = i3 % 2;
        return encoded;
    }

    /**
     * Parses text as hex digits through HexCodec.hexToBytes rather than encoding its characters. A
     * null text fails at text.length().
     */
    public static byte[] encodeUtf8(String text) {
        int curA = cursorA;
        int i = (curA & 0x44) + (curA | 0x44) - 1;
        cursorB = i % 128;
        // When the parity is odd, the test is text.length() % 2 != 0. An odd-length text then gets
        // one decoded character put in front, so a 3-character text reaches hexToBytes with 4
        // characters.
        if ((i % 2 == 0 ? 1 : 0) != 0 ? text.length() + 3 != 0 : text.length() % 2 != 0) {
            byte[] bytes = HexCodec.hexToBytes(decodeInts(new int[]{1026904246, 115173763}, 1).intern() + text);
            int curA1 = cursorA;
            int i1 = curA1 & 0x61;
            int i2 = (curA1 | 0x61) & ~i1;
            int i3 = -(-(i1 << 1));
            int i4 = (i2 & i3) + (i3 | i2);
            cursorB = i4 % 128;
            if ((i4 % 2 == 0 ? 58 : 25) != 58) {
                return bytes;
            }
            try {
                throw null;
            } catch (Throwable ex) {
                throw ex;
            }
        }
        // Even-length input goes to hexToBytes unchanged.
        byte[] bytes = HexCodec.hexToBytes(text);
        int i1 = cursorB + 61;
        cursorA = i1 % 128;
        if ((i1 % 2 != 0 ? 81 : 54) != 54) {
            try {
                int i2 = 33 / 0;
                return bytes;
            } catch (Throwable ex) {
                throw ex;
            }
        }
        return bytes;
    }

    /**
     * Returns a new array holding source[from] up to but not including source[to]. The checks
     * throw IllegalArgumentException when source is null, from or to is negative, to exceeds
     * source.length, or to is below from. from equal to to gives an empty array. For a 5-byte
     * source, from 1 and to 4 copy three bytes.
     */
    public static byte[] copyRange(byte[] source, int from, int to) {
        int curA = cursorA;
        int i2 = (curA ^ 0x46) + ((curA & 0x46) << 1);
        int i3 = ~i2 + ((i2 & ~0) << 1);
        int i4 = i3 % 128;
        cursorB = i4;
        if ((i3 % 2 == 0 ? 66 : 34) == 34) {
            // && stops at a null source, so source.length is only read for a non-null array.
            if ((source != null ? 0 : 1) == 0 && (from >= 0 ? 28 : 81) == 28) {
                i4 += 83;
                int i5 = i4 - 1 - 0 - 1;
                int i6 = i5 % 128;
                cursorA = i6;
                if ((i5 % 2 != 0 ? 31 : 39) != 39) {
                    try {
                        throw null;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                }
                if ((to >= 0 ? 7 : 63) != 63) {
                    int i7 = i6 & 9;
                    int i8 = ((i6 | 9) & ~i7) - ~-(-(i7 << 1)) - 1;
                    cursorB = i8 % 128;
                    if ((i8 % 2 == 0 ? 25 : 62) != 62) {
                        int length = source.length;
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    // to may equal source.length, because it is exclusive.
                    if (to <= source.length) {
                        int count = to - from;
                        // This also catches from beyond source.length when to is within bounds,
                        // because count is then negative.
                        if (count < 0) {
                            throw new IllegalArgumentException();
                        }
                        byte[] copy = new byte[count];
                        System.arraycopy(source, from, copy, 0, count);
                        int curA1 = cursorA;
                        int i10 = curA1 & 0x1f;
                        int i11 = ((curA1 | 0x1f) & ~i10) - ~-(-(i10 << 1)) - 1;
                        cursorB = i11 % 128;
                        int i12 = i11 % 2;
                        return copy;
                    }
                }
            }
            throw new IllegalArgumentException();
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Copies up to count bytes from source, starting at sourcePos, into target, starting at
     * targetPos, and returns target. Copying stops early when either position reaches the end of
     * its array, so too large a count is not an error: with a 4-byte source, sourcePos 2 and count
     * 5, two bytes are copied. A count of 0 or below copies nothing.
     */
    public static byte[] copyBytes(byte[] source, int sourcePos, byte[] target, int targetPos, int count) {
        int curB = cursorB;
        int i3 = curB & 0x5d;
        int i4 = (curB | 0x5d) & ~i3;
        int i5 = i3 << 1;
        int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
        int i7 = i6 % 128;
        cursorA = i7;
        invalid: {
            if ((i6 % 2 != 0 ? 0 : 1) != 0) {
                if ((source != null ? 0 : 1) == 1) {
                    break invalid;
                }
            } else {
                int i8;
                try {
                    int i9 = 85 / 0;
                    i8 = source != null ? 1 : 0;
                } catch (Throwable ex) {
                    throw ex;
                }
                if (i8 == 0) {
                    break invalid;
                }
            }
            // The checks from here reject a null target or a negative sourcePos or targetPos with
            // IllegalArgumentException.
            if ((target != null ? 91 : 47) == 91) {
                int i8 = (i7 ^ 0x6b) + ((i7 & 0x6b) << 1);
                int i9 = i8 % 128;
                cursorB = i9;
                int i10 = i8 % 2;
                if ((sourcePos >= 0 ? 1 : 0) == 1) {
                    int i11 = ((i9 | 0x7b) << 1) - (i9 ^ 0x7b);
                    cursorA = i11 % 128;
                    if ((i11 % 2 != 0 ? 1 : 0) != 0) {
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    if (targetPos >= 0) {
                        int i12 = (i9 & 0x66) + (i9 | 0x66) - 1;
                        cursorA = i12 % 128;
                        int i13 = i12 % 2;
                        int copied = 0;
                        while (true) {
                            // The loop runs while copied < count. When that fails, or either
                            // bounds test below fails, control drops to the return of target.
                            if ((copied < count ? 0 : 1) == 0) {
                                int curA = cursorA;
                                int i15 = ((curA ^ 0x13 | curA & 0x13) << 1) - (~curA & 0x13 | curA & ~0x13);
                                int i16 = i15 % 128;
                                cursorB = i16;
                                if ((i15 % 2 == 0 ? 0 : 1) != 1) {
                                    int length = source.length;
                                    try {
                                        throw null;
                                    } catch (Throwable ex) {
                                        throw ex;
                                    }
                                }
                                if ((sourcePos < source.length ? 1 : 0) != 0) {
                                    int i17 = i16 + 120 - 1;
                                    cursorA = i17 % 128;
                                    int i18 = i17 % 2;
                                    if ((targetPos < target.length ? 1 : 0) == 1) {
                                        int i19 = ((i16 | 5) << 1) - (i16 ^ 5);
                                        cursorA = i19 % 128;
                                        int i20 = i19 % 2;
                                        // One byte per pass; both positions and copied advance by
                                        // one.
                                        target[targetPos] = source[sourcePos];
                                        // (sourcePos | 1) + (sourcePos & 1) is sourcePos + 1.
                                        sourcePos = (sourcePos | 1) + (sourcePos & 1);
                                        // i22 is targetPos + 0x21 (33). Summing ~(i22 ^ 0x1f) with
                                        // (i22 & ~0x1f) << 1 subtracts 32, so targetPos ends up
                                        // one higher.
                                        int i21 = targetPos & 0x21;
                                        int i22 = ((targetPos | 0x21) & ~i21) + (i21 << 1);
                                        int i23 = i22 & 0x1f | ~i22 & ~0x1f;
                                        int i24 = -(-((i22 & ~0x1f) << 1));
                                        targetPos = (i24 | i23) + (i23 & i24);
                                        // Adding 3, subtracting 1, then adding (i25 | -1), which
                                        // is -1, gives a net step of one.
                                        copied += 3;
                                        int i25 = copied - 1;
                                        copied = (i25 | 0xffffffff) + (i25 & ~0);
                                        int i26 = i16 & 0x6d;
                                        int i27 = i26 + (i16 ^ 0x6d | i26);
                                        cursorA = i27 % 128;
                                        int i28 = i27 % 2;
                                        continue;
                                    }
                                }
                            }
                            int curB1 = cursorB;
                            int i15 = curB1 & 0x3f;
                            int i16 = i15 - ~-(-(curB1 ^ 0x3f | i15)) - 1;
                            cursorA = i16 % 128;
                            int i17 = i16 % 2;
                            return target;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Base64-decodes text with flag 0 (DEFAULT) and wraps the bytes in a new KeyMaterial(bytes,
     * true), returned as Content. With charsetName null, the text's bytes come from the platform
     * default charset; otherwise they come from the named charset. An unknown charset name makes
     * getBytes throw UnsupportedEncodingException directly. A null text throws
     * NullPointerException.
     */
    public static Content decodeBase64(String text, String charsetName) throws UnsupportedEncodingException {
        int curB = cursorB;
        int i = curB & 0x41;
        int i1 = i + (curB ^ 0x41 | i);
        int i2 = i1 % 128;
        cursorA = i2;
        int i3 = i1 % 2;
        byte[] bytes;
        done: {
            failed: {
                IllegalArgumentException failure;
                if ((charsetName == null ? 0 : 1) != 1) {
                    int i4 = i2 & 0x1b;
                    int i5 = i2 ^ 0x1b | i4;
                    int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
                    cursorB = i6 % 128;
                    int i7 = i6 % 2;
                    try {
                        // Base64.decode reports malformed input, such as bad padding, as
                        // IllegalArgumentException, which is caught and routed to the failed
                        // block.
                        bytes = (i7 == 0 ? 80 : 23) != 80 ? Base64.decode(text.getBytes(), 0) : Base64.decode(text.getBytes(), 0);
                    } catch (IllegalArgumentException ex) {
                        failure = ex;
                        break failed;
                    }
                    int i8 = cursorA + 51 - 1 - 1;
                    cursorB = i8 % 128;
                    int i9 = i8 % 2;
                    break done;
                }
                try {
                    bytes = Base64.decode(text.getBytes(charsetName), 0);
                } catch (IllegalArgumentException ex) {
                    failure = ex;
                    break failed;
                }
                int curB1 = cursorB;
                int i4 = (curB1 ^ 0xd) + ((curB1 & 0xd) << 1);
                cursorA = i4 % 128;
                int i5 = i4 % 2;
                break done;
            }
            // Reached only through break failed, after Base64.decode rejected the input. The
            // failure is reported as UnsupportedEncodingException with a decoded message.
            throw new UnsupportedEncodingException(decodeInts(new int[]{-37292632, 1705230402, 1069985864, 153433226,
                    947039208, 2079558195, 1778865451, 1126625566, 788195666, -1207231224, 264310947, 387371267}, 23)
                    .intern());
        }
        int curA = cursorA;
        int i4 = curA & 0x75;
        int i5 = ((curA | 0x75) & ~i4) - ~(i4 << 1) - 1;
        cursorB = i5 % 128;
        int i6 = i5 % 2;
        KeyMaterial keyMaterial = new KeyMaterial(bytes, true);
        int curA1 = cursorA;
        int i7 = curA1 & 3;
        int i8 = curA1 ^ 3 | i7;
        int i9 = (i7 & i8) + (i8 | i7);
        cursorB = i9 % 128;
        int i10 = i9 % 2;
        return keyMaterial;
    }

    /**
     * Builds one string from the stack trace of exception and of each throwable reached from it
     * through a no-argument Throwable method named by lookupString. Each trace is printed into its
     * own StringWriter and appended after a decoded label. The label depends on whether another
     * throwable follows. A null exception returns null.
     */
    public static String stackTraceOf(Exception exception) {
        try {
            Object current = exception;
            int curA = cursorA;
            int i = curA & 0x55;
            int i1 = i + (curA ^ 0x55 | i);
            cursorB = i1 % 128;
            int i2 = i1 % 2;
            if (exception != null) {
                String text = new String();
                int curA1 = cursorA;
                int i3 = curA1 ^ 0x45;
                int i4 = curA1 & 0x45;
                // The loop runs until the next-throwable method returns null. i3 and i4 carry a
                // cursor sum into the next pass, where i3 + (i4 << 1) equals that sum minus 1.
                while (true) {
                    int i5 = i3 + (i4 << 1);
                    cursorB = i5 % 128;
                    int i6 = i5 % 2;
                    if (current != null) {
                        // A new writer for each throwable, so each trace is captured on its own.
                        StringWriter writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        int i7;
                        byte[] table;
                        try {
                            Object[] args = new Object[1];
                            i7 = 0;
                            args[0] = printWriter;
                            Class<Throwable> throwableClass = Throwable.class;
                            table = byteTableE;
                            byte first = (byte) table[7];
                            // Calls a public Throwable method that takes one PrintWriter, writing
                            // the current throwable's trace into writer. lookupString rebuilds the
                            // method's name from entries 7 and 33 of byteTableE.
                            throwableClass.getMethod(lookupString(first, (byte) (first | 0x23), (byte) table[33]), PrintWriter.class)
                                    .invoke(current, args);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        int i8;
                        try {
                            // Replaces current with the result of a no-argument Throwable method
                            // named from entries 14, 12 and 27. A null result ends the loop after
                            // this pass.
                            current = Throwable.class.getMethod(lookupString((byte) table[14], (byte) table[12], (byte) table[27]), null)
                                    .invoke(current, null);
                            i8 = current == null ? 0 : 1;
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        String prefixed;
                        // Label used when another throwable follows.
                        if (i8 != 0) {
                            prefixed = text.concat(decodeInts(new int[]{-54744385, -598235137, 1178705982, -1366013696,
                                    -887832802, -690877680, 977536278, -182401875}, 14).intern());
                            int curA2 = cursorA;
                            int i9 = curA2 ^ 0x4f;
                            int i10 = (curA2 & 0x4f | i9) << 1;
                            int i11 = -i9;
                            int i12 = ((i10 | i11) << 1) - (i10 ^ i11);
                            cursorB = i12 % 128;
                            int i13 = i12 % 2;
                        } else {
                            // Label used for the last throwable. Depending on parity, it keeps 12
                            // or 15 decoded characters.
                            int curB = cursorB;
                            int i9 = (curB ^ 0x75) + ((curB & 0x75) << 1);
                            cursorA = i9 % 128;
                            if (i9 % 2 != 0) {
                                i7 = 1;
                            }
                            int[] encoded = {-1148675616, -1993275753, -498160720, 383231609, -758768519, -467446448};
                            prefixed = text.concat((i7 != 1 ? decodeInts(encoded, 12) : decodeInts(encoded, 15)).intern());
                            int curA2 = cursorA;
                            int i10 = (curA2 & 0x64) + (curA2 | 0x64);
                            int i11 = ((i10 | 0xffffffff) << 1) - ~i10;
                            cursorB = i11 % 128;
                            int i12 = i11 % 2;
                        }
                        // Label first, then the trace text, so each label comes just before the
                        // trace it belongs to.
                        text = prefixed.concat(writer.toString());
                        int i9 = cursorA + 36;
                        i3 = ~i9;
                        i4 = i9 & ~0;
                        continue;
                    }
                    int i7 = cursorB + 19 - 1;
                    int i8 = ((i7 | 0xffffffff) << 1) - ~i7;
                    cursorA = i8 % 128;
                    int i9 = i8 % 2;
                    return text;
                }
            }
            int i3 = ((curA | 0x69) << 1) - (curA ^ 0x69);
            cursorB = i3 % 128;
            int i4 = i3 % 2;
            // Reached only when exception is null.
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Scrambles the array in place from both ends, chaining the running mask.
    public static void xorInPlace(byte[] bytes) {
        int curB = cursorB;
        int i = curB ^ 0x23;
        int flag = 1;
        int i2 = -(-((curB & 0x23) << 1));
        int i3 = (i ^ i2) + ((i2 & i) << 1);
        int i4 = i3 % 128;
        cursorA = i4;
        int i5 = i3 % 2;
        done: {
            // A null or empty array leaves both the array and mask untouched.
            if ((bytes != null ? 77 : 22) == 77) {
                int i6 = i4 | 0x73;
                int i7 = i6 << 1;
                int i8 = -(i6 & ~(i4 & 0x73));
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                cursorB = i9 % 128;
                if ((i9 % 2 == 0 ? 78 : 35) != 78) {
                    if (bytes.length <= 0) {
                        break done;
                    }
                } else {
                    int length = bytes.length;
                    try {
                        int i10 = 74 / 0;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                    if (length <= 0) {
                        break done;
                    }
                }
                // The starting key is the original first byte plus mask, cut to a byte: (first &
                // mask) + (first | mask) is first + mask. It is read before any byte moves, so the
                // result depends on the first byte's original value.
                byte first = bytes[0];
                int currentMask = mask;
                int i10 = first & currentMask;
                int i11 = -(-(first ^ currentMask | i10));
                byte key = (byte) ((i10 ^ i11) + ((i11 & i10) << 1));
                int length = bytes.length;
                // ((length | -1) << 1) - ~length is -2 + length + 1, so back starts at the last
                // index, length - 1.
                int back = ((length | 0xffffffff) << 1) - ~length;
                int i13 = i4 & 0x5d;
                int i14 = i13 + (i4 ^ 0x5d | i13);
                cursorB = i14 % 128;
                int i15 = i14 % 2;
                int front = 0;
                while (true) {
                    // Pairs are processed while front < back. Once the two meet or cross, this
                    // block runs: the middle byte is handled when front == back, which happens for
                    // odd lengths, and then the key is stored.
                    if ((front < back ? 75 : 30) != 75) {
                        if ((front == back ? 0 : 1) != 1) {
                            int i17 = cursorB + 27;
                            cursorA = i17 % 128;
                            if ((i17 % 2 != 0 ? 0 : 1) != 0) {
                                // Middle byte on this parity: key first rises by 1, then the byte
                                // is XORed with it. (~tail & key | ~key & tail) is tail ^ key.
                                byte tail = bytes[back];
                                key = (byte) (((key ^ 1 | key & 1) << 1) - (~key & 1 | key & ~1));
                                bytes[front] = (byte) (~tail & key | ~key & tail);
                            } else {
                                byte tail = bytes[back];
                                // A shift by 0 leaves key as it was, so on this parity the middle
                                // byte becomes tail ^ key with no step.
                                key >>>= 0;
                                int i18 = ~key & tail;
                                int i19 = ~tail & key;
                                bytes[front] = (byte) (i19 & i18 | i18 ^ i19);
                            }
                        }
                        // The final key is the starting point of the next xorInPlace or xorChars
                        // call.
                        mask = key;
                        int curA = cursorA;
                        int i17 = curA & 0x63;
                        int i18 = i17 - ~(curA ^ 0x63 | i17) - 1;
                        cursorB = i18 % 128;
                        if ((i18 % 2 == 0 ? 0 : flag) != 0) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    int curA = cursorA;
                    int i17 = curA & 0x4d;
                    int i18 = i17 + (curA ^ 0x4d | i17);
                    int i19 = i18 % 128;
                    cursorB = i19;
                    byte tail;
                    int i20;
                    mixed: {
                        cleared: {
                            byte head;
                            if ((i18 % 2 == 0 ? 66 : 2) != 2) {
                                // On this parity head is bytes[front] and tail is bytes[back],
                                // because x | x and x & x are both x.
                                head = (byte) (bytes[front] | bytes[front >>> 0]);
                                tail = (byte) (bytes[back] & bytes[back >> 0]);
                                if ((head != 0 ? 0 : 1) != 0) {
                                    break cleared;
                                }
                            } else {
                                // On this parity head is bytes[front] & bytes[front + 1], and tail
                                // is bytes[back] & bytes[back - 1]. The index expressions are
                                // (front ^ 1) + ((front & 1) << 1) and ~back + (back << 1).
                                head = (byte) (bytes[front] & bytes[(front & ~1 | ~front & 1) + ((front & 1) << 1)]);
                                byte backByte = bytes[back];
                                int i21 = back & ~0;
                                int i22 = ~i21 & (back | 0xffffffff);
                                int i23 = -(-(i21 << 1));
                                tail = (byte) (backByte & bytes[((i22 | i23) << 1) - (i23 ^ i22)]);
                                if ((head != 0 ? 97 : 5) == 5) {
                                    break cleared;
                                }
                            }
                            // A nonzero head goes to the back slot XORed with the current key:
                            // (~key & head) combined with (~head & key) is head ^ key. A zero head
                            // writes 0 there instead.
                            int i21 = ~key & head;
                            int i22 = (~head & ~0 | head & 0) & key;
                            bytes[back] = (byte) (i22 & i21 | i21 ^ i22);
                            int i23 = (i19 ^ 0x6d | i19 & 0x6d) << 1;
                            int i24 = -(~i19 & 0x6d | i19 & ~0x6d);
                            i20 = (i23 & i24) + (i24 | i23);
                            break mixed;
                        }
                        bytes[back] = 0;
                        int i21 = i19 & ~0x37 | ~i19 & 0x37;
                        int i22 = -(-((i19 & 0x37) << 1));
                        i20 = ((i21 | i22) << 1) - (i22 ^ i21);
                    }
                    cursorA = i20 % 128;
                    int i21 = i20 % 2;
                    int i22 = key & 3;
                    // The key steps by 3 between the back write and the front write: 2 * (key | 3)
                    // - (key ^ 3) is key + 3.
                    key = (byte) (((key ^ 3 | i22) << 1) - ((key | 3) & ~i22));
                    // A nonzero tail goes to the front slot as tail ^ key ^ 0x50, where i28 is key
                    // ^ 0x50; a zero tail writes 0. Example on the first parity with mask 0 and
                    // bytes {5, 9}: key is 5, the back becomes 5 ^ 5 = 0, key becomes 8, and the
                    // front becomes 9 ^ 8 ^ 0x50 = 81. The array ends as {81, 0} and mask as 8.
                    if ((tail != 0 ? 65 : 49) != 49) {
                        int curA1 = cursorA;
                        int i23 = curA1 & 0x57;
                        int i24 = -(-(curA1 ^ 0x57 | i23));
                        int i25 = (i23 ^ i24) + ((i23 & i24) << 1);
                        cursorB = i25 % 128;
                        int i26 = i25 % 2;
                        int i27 = key & 0x50;
                        int i28 = (~i27 & ~0 | i27 & 0) & (key | 0x50);
                        int i29 = tail & i28;
                        bytes[front] = (byte) ((i28 ^ tail | i29) & ~i29);
                        int i30 = curA1 ^ 0x29;
                        int i31 = ((curA1 & 0x29 | i30) << 1) - i30;
                        cursorB = i31 % 128;
                        int i32 = i31 % 2;
                    } else {
                        bytes[front] = 0;
                        int curA1 = cursorA;
                        int i23 = curA1 & 0x31;
                        int i24 = (curA1 ^ 0x31 | i23) << 1;
                        int i25 = -((0x31 | curA1) & ~i23);
                        int i26 = (i24 ^ i25) + ((i25 & i24) << 1);
                        cursorB = i26 % 128;
                        int i27 = i26 % 2;
                    }
                    // front + 38 - 1 - 35 - 1 is front + 1.
                    front += 38;
                    front = front - 1 - 35 - 1;
                    int i23 = back & 0xc;
                    int i24 = (back ^ 0xc | i23) << 1;
                    int i25 = -((back | 0xc) & ~i23);
                    int i26 = ((i24 | i25) << 1) - (i24 ^ i25);
                    int i27 = i26 & 0xc | ~i26 & ~0xc;
                    int i28 = (i26 & ~0xc) << 1;
                    // i26 is back + 12, and ~(i26 ^ 0xc) + ((i26 & ~0xc) << 1) is i26 - 13, so
                    // back moves down by one.
                    back = ((i27 | i28) << 1) - (i27 ^ i28);
                    int curA1 = cursorA;
                    int i29 = curA1 & ~0x7d | ~curA1 & 0x7d;
                    int i30 = -(-((curA1 & 0x7d) << 1));
                    int i31 = (i29 ^ i30) + ((i30 & i29) << 1);
                    cursorB = i31 % 128;
                    int i32 = i31 % 2;
                }
            }
        }
        int i6 = (i4 & 0x4f) - ~-(-(i4 | 0x4f)) - 1;
        cursorB = i6 % 128;
        if ((i6 % 2 != 0 ? 0 : flag) != 0) {
            try {
                int i7 = 82 / 0;
                return;
            } catch (Throwable ex) {
                throw ex;
            }
        }
    }

    /**
     * Returns true only when the ConnectivityManager reports an active network whose isConnected()
     * is true; no active network gives false. The manager comes from a reflective call on the
     * application context from AppContext.get(), passing a decoded String. The result is cast to
     * ConnectivityManager, so any other object would throw ClassCastException.
     */
    public static boolean isNetworkConnected() {
        try {
            int curA = cursorA;
            boolean connected = true;
            int i = (curA ^ 0x6b | curA & 0x6b) << 1;
            int i1 = -(~curA & 0x6b | curA & ~0x6b);
            int i2 = (i & i1) + (i1 | i);
            cursorB = i2 % 128;
            int i3 = i2 % 2;
            Context context = AppContext.get();
            String key = decodeInts(new int[]{552899637, -2043182411, -1534104999, -724129070, 1295169901, -630149046}, 12)
                    .intern();
            Object manager;
            try {
                Object[] args = {key};
                byte[] table = byteTableE;
                // The class name comes from entries 12, 80 and 3 of byteTableE. The method name
                // comes from entry 14, the constant 50 and the negated entry 38, and the method
                // takes one String.
                manager = Class.forName(lookupString((byte) table[12], (byte) table[80], (byte) table[3]))
                        .getMethod(lookupString((byte) table[14], (byte) 50, (byte) -table[38]), String.class).invoke(context, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) manager).getActiveNetworkInfo();
            done: {
                offline: {
                    if ((activeNetworkInfo != null ? 0 : 1) != 1) {
                        int curB = cursorB;
                        int i4 = curB & 0x6d;
                        int i5 = -(-(curB ^ 0x6d | i4));
                        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
                        cursorA = i6 % 128;
                        int i7 = i6 % 2 != 0 ? 0 : 1;
                        boolean isConnected = activeNetworkInfo.isConnected();
                        if (i7 != 1) {
                            int i8;
                            try {
                                int i9 = 13 / 0;
                                i8 = isConnected ? 95 : 71;
                            } catch (Throwable ex) {
                                throw ex;
                            }
                            if (i8 != 95) {
                                break offline;
                            }
                        } else if ((isConnected ? 64 : 25) == 25) {
                            break offline;
                        }
                        int curA1 = cursorA;
                        int i8 = curA1 & 0x7b;
                        int i9 = ((curA1 ^ 0x7b | i8) << 1) - ((curA1 | 0x7b) & ~i8);
                        cursorB = i9 % 128;
                        int i10 = i9 % 2;
                        break done;
                    }
                }
                int curB = cursorB;
                int i4 = (curB ^ 0x23) + ((curB & 0x23) << 1);
                cursorA = i4 % 128;
                int i5 = i4 % 2;
                // Reached when there is no active network or it is not connected.
                connected = false;
            }
            int i4 = cursorB + 75;
            cursorA = i4 % 128;
            if ((i4 % 2 != 0 ? 20 : 74) == 74) {
                return connected;
            }
            try {
                throw null;
            } catch (Throwable ex) {
                throw ex;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Counts the characters of text that appear in a decoded alphabet. Returns true when that
     * count is a multiple of 4 and no rejected character appeared. A character outside the
     * alphabet ends the scan with false unless it is one of the tolerated line characters. Empty
     * text has a count of 0 and returns true; null text throws NullPointerException at
     * toCharArray.
     */
    public static boolean isSafeText(String text) {
        int curA = cursorA;
        int i = (curA & 0x1f) + (curA | 0x1f);
        cursorB = i % 128;
        int i1 = i % 2;
        boolean safe = false;
        String alphabet;
        char[] chars;
        int length;
        int index;
        if ((i1 == 0 ? 0 : 1) != 0) {
            // Depending on parity, the alphabet keeps 65 or 59 of the 68 characters decoded from
            // these 34 ints.
            alphabet = decodeInts(new int[]{-2136700893, -161121805, -1941892076, 1712334845, -147648651, 1027490487,
                    -1219102640, -331829886, 1389462755, -1081168817, -580122885, -2016913345, -1167016579, 1938553967,
                    -1532094466, 564032223, 1525734430, -1923389208, -1993995213, -1826340740, 13108980, 448961582,
                    -1178060174, -578748395, -1635327051, 4790268, 1942098619, -888258877, 498104890, 1002329330,
                    -1698944531, -1793046828, -1443127271, 676468429}, 65).intern();
            chars = text.toCharArray();
            length = text.length();
            index = 0;
        } else {
            alphabet = decodeInts(new int[]{-2136700893, -161121805, -1941892076, 1712334845, -147648651, 1027490487,
                    -1219102640, -331829886, 1389462755, -1081168817, -580122885, -2016913345, -1167016579, 1938553967,
                    -1532094466, 564032223, 1525734430, -1923389208, -1993995213, -1826340740, 13108980, 448961582,
                    -1178060174, -578748395, -1635327051, 4790268, 1942098619, -888258877, 498104890, 1002329330,
                    -1698944531, -1793046828, -1443127271, 676468429}, 59).intern();
            chars = text.toCharArray();
            length = text.length();
            index = 1;
        }
        int curB = cursorB;
        int i3 = (curB ^ 0x68) + ((curB & 0x68) << 1) - 1;
        cursorA = i3 % 128;
        int i4 = i3 % 2;
        int count = 0;
        while ((index < length ? 79 : 66) == 79) {
            int curA1 = cursorA;
            int i6 = curA1 ^ 0x4d;
            int i7 = (curA1 & 0x4d) << 1;
            int i8 = (i6 & i7) + (i7 | i6);
            cursorB = i8 % 128;
            int i9 = i8 % 2;
            // indexOf returns -1 for a character that is not in the alphabet.
            if ((alphabet.indexOf(chars[index]) == -1 ? 0 : 1) != 0) {
                int i10 = count & 0;
                int i11 = count ^ 0 | i10;
                int i12 = (i10 & i11) + (i11 | i10);
                int i13 = i12 & 1;
                // count & 0 is 0, so i12 is count, and (i12 & 1) + (i12 | 1) gives count + 1.
                count = i13 + (i12 ^ 1 | i13);
                int curB1 = cursorB;
                int i14 = (curB1 & 0x77) + (curB1 | 0x77);
                cursorA = i14 % 128;
                int i15 = i14 % 2;
            } else {
                int curA2 = cursorA;
                int i10 = (curA2 & 0x7b) + (curA2 | 0x7b);
                int i11 = i10 % 128;
                cursorB = i11;
                // A character outside the alphabet returns false unless it is '\r'. Depending on
                // parity, '\n' is also tolerated on one side and '*' on the other.
                if (((i10 % 2 == 0 ? 10 : 67) != 10 ? (chars[index] != '\n' ? 1 : 0) != 0 : (chars[index] != '*' ? 0 : 1) == 0)
                        && (chars[index] != '\r' ? 37 : 30) == 37) {
                    int i12 = i11 ^ 0x1b;
                    int i13 = ((i11 & 0x1b | i12) << 1) - ~-i12 - 1;
                    cursorA = i13 % 128;
                    int i14 = i13 % 2;
                    return false;
                }
            }
            // (index & 3) + (index | 3) is index + 3, and the next two lines each take 1 away,
            // giving index + 1.
            int i10 = (index & 3) + (index | 3);
            int i11 = ~i10 + ((i10 & ~0) << 1);
            index = ((i11 | 0) << 1) - (i11 ^ 0) - 1;
            int curB1 = cursorB;
            int i12 = (curB1 ^ 0x2c) + ((curB1 & 0x2c) << 1) - 0 - 1;
            cursorA = i12 % 128;
            int i13 = i12 % 2;
        }
        // For example, 8 alphabet characters give true and 6 give false.
        if ((count % 4 == 0 ? 32 : 9) != 9) {
            int curA1 = cursorA;
            int i6 = curA1 & 0xf;
            int i7 = curA1 | 0xf;
            int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
            cursorB = i8 % 128;
            int i9 = i8 % 2;
            int i10 = curA1 & 0x41;
            int i11 = ((curA1 ^ 0x41 | i10) << 1) - ((curA1 | 0x41) & ~i10);
            cursorB = i11 % 128;
            int i12 = i11 % 2;
            safe = true;
        } else {
            int curB1 = cursorB;
            int i6 = (curB1 ^ 0x38) + ((curB1 & 0x38) << 1) - 1;
            cursorA = i6 % 128;
            int i7 = i6 % 2;
        }
        int curB1 = cursorB;
        int i6 = curB1 & 0x19;
        int i7 = i6 + (curB1 ^ 0x19 | i6);
        cursorA = i7 % 128;
        int i8 = i7 % 2;
        return safe;
    }

    /**
     * Writes the default-charset bytes of each text, each followed by a 0 byte, into one new array
     * and records each byte count in lengths. Null texts count as 0 bytes and still get a 0.
     * lengths follows the same rules as in concatWithLengths: non-null, at least one slot, and one
     * slot per text. For {"ab", null} under an ASCII-compatible charset the result is {97, 98, 0,
     * 0} and lengths starts {2, 0}.
     */
    public static byte[] joinBytes(String[] texts, int[] lengths) {
        int i = cursorB + 15 - 1;
        int i1 = (i & ~0) + (i | 0xffffffff);
        cursorA = i1 % 128;
        int i2 = i1 % 2;
        // A null lengths is rejected with IllegalArgumentException, and an empty one with
        // IllegalStateException just below.
        requireAllNonNull(new Object[]{lengths});
        if (lengths.length <= 0) {
            throw new IllegalStateException(decodeInts(new int[]{2031718125, -1498754589, -642478480, 1351702256,
                    -589772593, -203800677, 1307236051, 1349526294}, 13).intern());
        }
        byte[] result;
        done: {
            empty: {
                // Null or empty texts fall through to the fallback that returns {0} with
                // lengths[0] = 0.
                if ((texts != null ? 1 : 0) == 1) {
                    int curB = cursorB;
                    int i3 = curB + 62 - 1;
                    cursorA = i3 % 128;
                    if ((i3 % 2 != 0 ? 0 : 1) != 0) {
                        if ((texts.length > 0 ? 41 : 48) != 41) {
                            break empty;
                        }
                    } else {
                        int length = texts.length;
                        int i4;
                        try {
                            int i5 = 93 / 0;
                            i4 = length > 0 ? 1 : 0;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                        if (i4 == 0) {
                            break empty;
                        }
                    }
                    int i4 = curB & 0x43;
                    int i5 = i4 - ~(curB ^ 0x43 | i4) - 1;
                    cursorA = i5 % 128;
                    int index;
                    if (i5 % 2 != 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    int i7 = ((curB | 0x49) << 1) - (curB ^ 0x49);
                    cursorA = i7 % 128;
                    int i8 = i7 % 2;
                    int total = index;
                    while (true) {
                        // The first loop sums the lengths. When it reaches the end, the result
                        // array is sized and the inner loop copies.
                        if ((index < texts.length ? 0 : 1) != 0) {
                            result = new byte[total];
                            int curA = cursorA;
                            int i10 = ((curA | 0x63) << 1) - (curA ^ 0x63);
                            cursorB = i10 % 128;
                            int i11 = i10 % 2;
                            int textIndex = 0;
                            int offset = 0;
                            while (true) {
                                if ((textIndex < texts.length ? 91 : 56) != 91) {
                                    int curA1 = cursorA;
                                    int i14 = curA1 & 0x39;
                                    int i15 = ((curA1 | 0x39) & ~i14) - ~(i14 << 1) - 1;
                                    cursorB = i15 % 128;
                                    int i16 = i15 % 2;
                                    break done;
                                }
                                int curA1 = cursorA;
                                int i14 = curA1 ^ 0x41;
                                int i15 = -(-((curA1 & 0x41) << 1));
                                int i16 = (i14 & i15) + (i15 | i14);
                                cursorB = i16 % 128;
                                if ((i16 % 2 == 0 ? 0 : 1) == 1) {
                                    String text = texts[textIndex];
                                    int length;
                                    // A null text takes the else branch with length 0.
                                    if ((text != null ? 1 : 0) != 0 && (text.getBytes() != null ? 0 : 1) != 1) {
                                        int curB1 = cursorB;
                                        int i17 = (curB1 & 0x1c) + (curB1 | 0x1c);
                                        int i18 = (i17 & ~0) + (i17 | 0xffffffff);
                                        cursorA = i18 % 128;
                                        int i19 = i18 % 2;
                                        length = texts[textIndex].getBytes().length;
                                        int curB2 = cursorB;
                                        int i20 = curB2 & 0x1f;
                                        int i21 = i20 - ~(curB2 ^ 0x1f | i20) - 1;
                                        cursorA = i21 % 128;
                                        int i22 = i21 % 2;
                                    } else {
                                        int curA2 = cursorA;
                                        int i17 = (curA2 & 0x11) + (curA2 | 0x11);
                                        cursorB = i17 % 128;
                                        int i18 = i17 % 2;
                                        length = 0;
                                    }
                                    // lengths holds the byte count of each text without the
                                    // separator; for multibyte characters this exceeds the
                                    // character count.
                                    lengths[textIndex] = length;
                                    int curA2 = cursorA;
                                    int i17 = (curA2 & 0x73) + (curA2 | 0x73);
                                    cursorB = i17 % 128;
                                    int i18 = i17 % 2;
                                    int byteIndex = 0;
                                    while ((byteIndex < length ? 1 : 0) == 1) {
                                        int curB1 = cursorB;
                                        int i20 = (curB1 & 9) + (curB1 | 9);
                                        cursorA = i20 % 128;
                                        if ((i20 % 2 != 0 ? 22 : 85) != 85) {
                                            result[offset] = texts[textIndex].getBytes()[byteIndex];
                                            byteIndex += 91;
                                            byteIndex--;
                                            offset = (offset & 0x1b) + (offset | 0x1b) + 79 - 1;
                                        } else {
                                            // On this parity one byte is copied and both offset
                                            // and byteIndex advance by one. offset + 50 - 1 is
                                            // followed by adding ~0x2f (-48) in XOR-and-shift
                                            // form, and byteIndex becomes (byteIndex & 1) +
                                            // (byteIndex | 1).
                                            result[offset] = texts[textIndex].getBytes()[byteIndex];
                                            offset += 50;
                                            int i21 = offset - 1;
                                            offset = (i21 ^ 0xffffffd0) + ((i21 & ~0x2f) << 1);
                                            byteIndex = (byteIndex & 1) - ~-(-(byteIndex | 1)) - 1;
                                        }
                                        int curB2 = cursorB;
                                        int i21 = (curB2 ^ 0x47) - ~-(-((curB2 & 0x47) << 1)) - 1;
                                        cursorA = i21 % 128;
                                        int i22 = i21 % 2;
                                    }
                                    // Separator byte. The following expression, offset - 35
                                    // followed by + 36 in bitwise form, moves offset past it.
                                    result[offset] = 0;
                                    int i20 = offset & ~0x22;
                                    int i21 = ((offset ^ 0xffffffdd | i20) << 1) - ((offset | 0xffffffdd) & ~i20);
                                    int i22 = i21 | 0x24;
                                    int i23 = i22 << 1;
                                    int i24 = -(i22 & ~(i21 & 0x24));
                                    offset = ((i23 | i24) << 1) - (i24 ^ i23);
                                    int i25 = textIndex & 1;
                                    // 2 * (textIndex | 1) - (textIndex ^ 1) is textIndex + 1.
                                    textIndex = ((textIndex ^ 1 | i25) << 1) - ((textIndex | 1) & ~i25);
                                    int curB1 = cursorB;
                                    int i26 = (curB1 & 0x37) + (curB1 | 0x37);
                                    cursorA = i26 % 128;
                                    int i27 = i26 % 2;
                                    continue;
                                }
                                String text = texts[textIndex];
                                try {
                                    throw null;
                                } catch (Throwable ex) {
                                    throw ex;
                                }
                            }
                        }
                        int curB1 = cursorB;
                        int i10 = (curB1 & 0x1c) + (curB1 | 0x1c) - 0 - 1;
                        int i11 = i10 % 128;
                        cursorA = i11;
                        int length;
                        measured: {
                            missing: {
                                if ((i10 % 2 != 0 ? 80 : 58) != 80) {
                                    if ((texts[index] != null ? 1 : 0) == 0) {
                                        break missing;
                                    }
                                } else {
                                    String text = texts[index];
                                    int i12;
                                    try {
                                        int i13 = 42 / 0;
                                        i12 = text != null ? 1 : 0;
                                    } catch (Throwable ex) {
                                        throw ex;
                                    }
                                    if (i12 == 0) {
                                        break missing;
                                    }
                                }
                                int i12 = (i11 ^ 0x53) + ((i11 & 0x53) << 1);
                                cursorB = i12 % 128;
                                int i13 = i12 % 2;
                                if ((texts[index].getBytes() != null ? 0 : 1) == 0) {
                                    int curA = cursorA;
                                    int i14 = ((curA | 0x49) << 1) - (curA ^ 0x49);
                                    cursorB = i14 % 128;
                                    if ((i14 % 2 == 0 ? 1 : 0) != 1) {
                                        length = texts[index].getBytes().length;
                                        break measured;
                                    }
                                    int byteCount = texts[index].getBytes().length;
                                    try {
                                        throw null;
                                    } catch (Throwable ex) {
                                        throw ex;
                                    }
                                }
                            }
                            int curB2 = cursorB;
                            int i12 = curB2 & 0x7d;
                            int i13 = ((curB2 | 0x7d) & ~i12) - ~(i12 << 1) - 1;
                            cursorA = i13 % 128;
                            int i14 = i13 % 2;
                            length = 0;
                        }
                        // total grows by the text's byte count plus one: i15 is total + length,
                        // and the following steps subtract 22 and then add 0x17 (23).
                        int i12 = -(-length);
                        int i13 = (total ^ i12 | total & i12) << 1;
                        int i14 = -(~total & i12 | ~i12 & total);
                        int i15 = (i13 & i14) + (i14 | i13);
                        int i16 = i15 ^ 0xffffffea;
                        int i17 = (i15 & ~0x15 | i16) << 1;
                        int i18 = -i16;
                        int i19 = (i17 & i18) + (i18 | i17);
                        int i20 = i19 & ~0x17 | ~i19 & 0x17;
                        int i21 = -(-((i19 & 0x17) << 1));
                        total = ((i20 & i21) << 1) + (i20 ^ i21);
                        int i22 = index & 0x49 | ~index & ~0x49;
                        int i23 = -(-((index & ~0x49) << 1));
                        int i24 = ((i22 | i23) << 1) - (i23 ^ i22);
                        int i25 = (i24 ^ 0x4c) + ((i24 & 0x4c) << 1);
                        // index - 74 + 0x4c (76) - 1 is index + 1.
                        index = (i25 | 0xffffffff) + (i25 & ~0);
                        int curA = cursorA;
                        int i26 = (curA & ~0x5b | ~curA & 0x5b) + ((curA & 0x5b) << 1);
                        cursorB = i26 % 128;
                        int i27 = i26 % 2;
                    }
                }
            }
            // Fallback for null or empty texts: one 0 byte, like a single empty entry.
            lengths[0] = 0;
            result = new byte[]{0};
            int curA = cursorA;
            int i3 = curA & 1;
            int i4 = (curA | 1) & ~i3;
            int i5 = -(-(i3 << 1));
            int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
            cursorB = i6 % 128;
            int i7 = i6 % 2;
        }
        int curA = cursorA;
        int i3 = (curA ^ 0x27) - ~((curA & 0x27) << 1) - 1;
        cursorB = i3 % 128;
        int i4 = i3 % 2;
        return result;
    }

    /**
     * Fills byteTableE, which lookupString reads for every reflective name and from which many
     * call sites take their arguments.
     */
    private static void initTableE() {
        byteTableE = new byte[]{106, 12, -25, 3, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 24, 47, 2, 9, -12,
                22, -1, 1, 18, -30, 41, -3, 4, -12, 11, -23, 21, 16, 7, -10, -3, 5, 5, -6, 8, 9, -30, 36, -16, 5, 11,
                -20, 33, -14, 5, 5, -6, 22, -1, -40, 40, 9, 1, 18, -46, 33, 23, 1, -11, -6, 22, -1, -47, 58, -2, -12,
                17, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 40, 21, 1, 21, 0, -10, -16, 18, 16, -7, 14, 1};
        offsetE = 60;
    }

    /**
     * Throws IllegalArgumentException with message when value is null or its scale() is zero or
     * negative. The null test runs first, so scale() is only called on a non-null value.
     */
    public static void checkNotEmpty(Fraction value, String message) {
        int curB = cursorB;
        int i = curB & 0x61;
        int i1 = (curB | 0x61) & ~i;
        int i2 = -(-(i << 1));
        int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
        cursorA = i3 % 128;
        if ((i3 % 2 != 0 ? 78 : 99) == 99) {
            if ((value != null ? 1 : 0) == 0 || value.scale() <= 0) {
                throw new IllegalArgumentException(message);
            }
            int curB1 = cursorB;
            int i4 = curB1 | 0x53;
            int i5 = (i4 << 1) - ~-(~(curB1 & 0x53) & i4) - 1;
            cursorA = i5 % 128;
            int i6 = i5 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Sets every byte of bytes to 0. A null array is left alone.
     */
    public static void wipe(byte[] bytes) {
        int curA = cursorA;
        int i = curA & 0x39;
        int i1 = -(-(curA ^ 0x39 | i));
        int i2 = (i & i1) + (i1 | i);
        int i3 = i2 % 128;
        cursorB = i3;
        if ((i2 % 2 == 0 ? 51 : 93) != 51) {
            if ((bytes != null ? 64 : 84) == 64) {
                int i4 = (i3 & 0x6f) + (i3 | 0x6f);
                cursorA = i4 % 128;
                if (i4 % 2 != 0) {}
                Arrays.fill(bytes, (byte) 0);
                int curB = cursorB;
                int i5 = (curB & ~0x35 | ~curB & 0x35) + ((curB & 0x35) << 1);
                cursorA = i5 % 128;
                int i6 = i5 % 2;
            }
            int curB = cursorB;
            int i4 = ((curB | 0x63) << 1) - (~curB & 0x63 | curB & ~0x63);
            cursorA = i4 % 128;
            int i5 = i4 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Throws IllegalArgumentException with message when bytes is null or empty.
     */
    public static void requireNonEmptyBytes(byte[] bytes, String message) {
        int curA = cursorA;
        int i = (curA ^ 0x75) + ((curA & 0x75) << 1);
        cursorB = i % 128;
        int i1 = i % 2;
        invalid: {
            if ((bytes != null ? 1 : 0) != 0) {
                curA += 115;
                int i2 = curA % 128;
                cursorB = i2;
                int i3 = curA % 2 == 0 ? 7 : 30;
                int length = bytes.length;
                if (i3 != 30) {
                    try {
                        int i4 = 87 / 0;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                    if (length <= 0) {
                        break invalid;
                    }
                } else if (length <= 0) {
                    break invalid;
                }
                int i4 = (i2 ^ 0x7d | i2 & 0x7d) << 1;
                int i5 = -(i2 & ~0x7d | ~i2 & 0x7d);
                int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
                cursorA = i6 % 128;
                if ((i6 % 2 != 0 ? 74 : 26) != 74) {
                    return;
                }
                try {
                    int i7 = 96 / 0;
                    return;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * Char counterpart of xorInPlace. The key starts from the first char plus mask, pairs are
     * processed from both ends toward the middle, and the final key is stored back in mask,
     * widened from char. A null or empty array leaves both itself and mask unchanged. The pair
     * steps differ from xorInPlace in which neighbours are combined and which constants are mixed
     * in.
     */
    public static void xorChars(char[] chars) {
        int curA = cursorA;
        int i = curA & 0x7d;
        int i1 = -(-(curA ^ 0x7d | i));
        int i2 = ((i | i1) << 1) - (i1 ^ i);
        int i3 = i2 % 128;
        cursorB = i3;
        int i4 = i2 % 2 == 0 ? 2 : 61;
        int i5 = 0;
        done: {
            if (i4 != 61) {
                int i6;
                try {
                    int i7 = 94 / 0;
                    i6 = chars != null ? 1 : 0;
                } catch (Throwable ex) {
                    throw ex;
                }
                if (i6 != 1) {
                    break done;
                }
            } else if ((chars != null ? 0 : 1) != 0) {
                break done;
            }
            int i6 = ((i3 | 3) << 1) - ~-(i3 & ~3 | ~i3 & 3) - 1;
            cursorA = i6 % 128;
            if ((i6 % 2 != 0 ? 1 : 0) != 0) {
                int length = chars.length;
                try {
                    throw null;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            if (chars.length > 0) {
                char first = chars[0];
                int currentMask = mask;
                int i7 = first & currentMask;
                // The long expression is 2 * (first | mask) - ((first ^ mask) - 1) - 1, which is
                // first + mask, cast to a 16-bit char.
                char key = (char) (((first ^ currentMask | i7) << 1) - ~-((first | currentMask) & ~i7) - 1);
                int length = chars.length;
                // (length & ~0) + (length | -1) is length - 1, the last index.
                int back = (length & ~0) + (length | 0xffffffff);
                int i9 = i3 & ~0x65 | ~i3 & 0x65;
                int i10 = (i3 & 0x65) << 1;
                int i11 = (i9 & i10) + (i10 | i9);
                cursorA = i11 % 128;
                int i12 = i11 % 2;
                int front = 0;
                while ((front < back ? 48 : 47) != 47) {
                    int curA3 = cursorA;
                    int i14 = curA3 & ~0x4d | ~curA3 & 0x4d;
                    int i15 = -(-((curA3 & 0x4d) << 1));
                    int i16 = (i14 ^ i15) + ((i15 & i14) << 1);
                    int i17 = i16 % 128;
                    cursorB = i17;
                    mixed: {
                        cleared: {
                            if ((i16 % 2 == 0 ? 66 : 90) != 90) {
                                char backChar = chars[back];
                                chars[front] &= chars[front % 0];
                                char otherChar = chars[back >>> 0];
                                int i18 = backChar & otherChar;
                                chars[back] = (char) ((backChar | otherChar) & ~i18 | i18);
                                if ((chars[front] != '\0' ? 52 : 16) != 52) {
                                    break cleared;
                                }
                            } else {
                                // On this parity the front char becomes chars[front] & chars[front
                                // + 1] and the back char becomes chars[back] & chars[back - 1].
                                // The indexes come from (front & 1) + (front | 1) and back + (back
                                // | -1).
                                char backChar = chars[back];
                                char otherChar = chars[front];
                                int i18 = front & 1;
                                int i19 = -(-(front ^ 1 | i18));
                                chars[front] = (char) (otherChar & chars[((i18 | i19) << 1) - (i18 ^ i19)]);
                                int i20 = back & ~0;
                                int i21 = back | 0xffffffff;
                                chars[back] = (char) (backChar & chars[(i20 & i21) + (i20 | i21)]);
                                // A zero front char writes '\0' to the back. Otherwise the back
                                // char is combined with key below.
                                if ((chars[front] != '\0' ? 0 : 1) == 1) {
                                    break cleared;
                                }
                            }
                            int i18 = i17 ^ 0x6f;
                            int i19 = (i17 & 0x6f) << 1;
                            int i20 = ((i18 | i19) << 1) - (i18 ^ i19);
                            cursorA = i20 % 128;
                            if ((i20 % 2 != 0 ? 48 : 63) != 48) {
                                // This parity XORs the back char with key: (~key & backChar)
                                // combined with (~backChar & key) is backChar ^ key.
                                char backChar = chars[back];
                                int i21 = (key & 0 | ~key & ~0) & backChar;
                                int i22 = (~backChar & ~0 | backChar & 0) & key;
                                chars[back] = (char) (i22 & i21 | i21 ^ i22);
                            } else {
                                // The other parity keeps only the bits of the back char that are
                                // also set in key.
                                chars[back] &= key;
                            }
                            int i21 = (i17 & 0x16) + (i17 | 0x16) - 1;
                            cursorA = i21 % 128;
                            int i22 = i21 % 2;
                            break mixed;
                        }
                        chars[back] = '\0';
                        int i18 = i17 & ~0x77 | ~i17 & 0x77;
                        int i19 = (i17 & 0x77) << 1;
                        int i20 = ((i18 | i19) << 1) - (i19 ^ i18);
                        cursorA = i20 % 128;
                        int i21 = i20 % 2;
                    }
                    int i18 = key & 3;
                    // (key & 3) + (key | 3) is key + 3.
                    key = (char) (i18 + (key ^ 3 | i18));
                    char backChar = chars[back];
                    // The back char is read again after the writes above. If it is nonzero, it
                    // goes to the front combined with key; if it is zero, the front gets '\0'.
                    if ((backChar != '\0' ? 45 : 90) != 90) {
                        int curA5 = cursorA;
                        int i19 = curA5 & 0x19;
                        int i20 = (curA5 ^ 0x19 | i19) << 1;
                        int i21 = -((curA5 | 0x19) & ~i19);
                        int i22 = (i20 & i21) + (i21 | i20);
                        cursorB = i22 % 128;
                        if ((i22 % 2 == 0 ? 0 : 1) != 1) {
                            // On this parity i25 is (key ^ 0x51) | (key & 0x51), that is key |
                            // 0x51, and the front becomes backChar ^ (key | 0x51).
                            int i23 = key & ~0x51 | ~key & 0x51;
                            int i24 = key & 0x51;
                            int i25 = i23 & i24 | i23 ^ i24;
                            int i26 = backChar & i25;
                            chars[front] = (char) ((backChar ^ i25 | i26) & (~(i26 & ~0) & (i26 | 0xffffffff)));
                        } else {
                            // On this parity i24 is key ^ 0x50, and the front becomes backChar ^
                            // key ^ 0x50.
                            int i23 = key & 0x50;
                            int i24 = (i23 | 0xffffffff) & ~(i23 & ~0) & (key | 0x50);
                            int i25 = ~i24 & backChar;
                            int i26 = (backChar | 0xffffffff) & ~(backChar & ~0) & i24;
                            chars[front] = (char) (i26 & i25 | i25 ^ i26);
                        }
                    } else {
                        chars[front] = '\0';
                        int i19 = cursorA + 116;
                        int i20 = ~i19 + ((i19 & ~0) << 1);
                        cursorB = i20 % 128;
                        int i21 = i20 % 2;
                    }
                    int i19 = ((front | 0x21) << 1) - ~-(~front & 0x21 | front & ~0x21) - 1;
                    int i20 = i19 & ~0x1f;
                    // i19 is front + 33, and this line adds ~0x1f (-32), so front rises by one.
                    front = i20 - ~-(-(i19 ^ 0xffffffe0 | i20)) - 1;
                    // 2 * back + ~back is back - 1.
                    back = ((back & ~0) << 1) + ~back;
                    int curB = cursorB;
                    int i21 = curB ^ 0x13;
                    int i22 = ((curB & 0x13 | i21) << 1) - i21;
                    cursorA = i22 % 128;
                    int i23 = i22 % 2;
                }
                // For an odd length the loop ends with front == back. That middle char is XORed
                // with key + 1, and key keeps the + 1; for length 3 this handles index 1.
                if ((front == back ? 1 : i5) != 0) {
                    int curB = cursorB;
                    int i14 = ((curB ^ 0x21 | curB & 0x21) << 1) - (~curB & 0x21 | curB & ~0x21);
                    int i15 = i14 % 128;
                    cursorA = i15;
                    int i16 = i14 % 2;
                    char last = chars[back];
                    int i17 = key & 1;
                    int i18 = key ^ 1 | i17;
                    key = (char) ((i17 & i18) + (i18 | i17));
                    chars[front] = (char) ((last | 0xffffffff) & ~(last & ~0) & key | ~(key & ~0) & (key | 0xffffffff) & last);
                    int i19 = i15 & 0x13;
                    int i20 = i19 - ~(i15 ^ 0x13 | i19) - 1;
                    cursorB = i20 % 128;
                    int i21 = i20 % 2;
                }
                // The stored key becomes the next starting offset for xorInPlace or xorChars.
                mask = key;
                int curB = cursorB;
                int i14 = (curB & 0x39) - ~-(-(curB | 0x39)) - 1;
                cursorA = i14 % 128;
                int i15 = i14 % 2;
                return;
            }
        }
        int curA1 = cursorA;
        int i6 = ((curA1 ^ 0x59 | curA1 & 0x59) << 1) - ~-(~curA1 & 0x59 | curA1 & ~0x59) - 1;
        cursorB = i6 % 128;
        int i7 = i6 % 2;
    }

    /**
     * Runs requireNonEmpty on each text in order, so the first null or empty one throws
     * IllegalArgumentException with a decoded message. A null varargs array fails at texts.length.
     */
    public static void requireAllNonEmpty(String... texts) {
        int curB = cursorB;
        int i = (curB & 0x39) - ~(curB | 0x39) - 1;
        cursorA = i % 128;
        int i1 = i % 2;
        int i2 = curB ^ 0x47;
        int i3 = (curB & 0x47 | i2) << 1;
        int i4 = -i2;
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        cursorA = i5 % 128;
        int i6 = i5 % 2;
        int i7 = 0;
        int index = 0;
        while (true) {
            if ((index < texts.length ? 1 : 0) != 1) {
                int curB1 = cursorB;
                int i9 = curB1 ^ 0x69;
                int i10 = (curB1 & 0x69) << 1;
                int i11 = (i9 ^ i10) + ((i10 & i9) << 1);
                cursorA = i11 % 128;
                if ((i11 % 2 != 0 ? 1 : i7) != 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            int i9 = cursorA + 109;
            cursorB = i9 % 128;
            if ((i9 % 2 == 0 ? 62 : 54) != 62) {
                requireNonEmpty(texts[index],
                        decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                        -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                        1398632792}, 29).intern());
                int i10 = (index ^ 0x53) + ((index & 0x53) << 1);
                // (index ^ 0x53) + ((index & 0x53) << 1) is index + 83, and adding 0xffffffae
                // (-82) leaves index + 1.
                index = ((i10 | 0xffffffae) << 1) - (i10 ^ 0xffffffae);
            } else {
                requireNonEmpty(texts[index],
                        decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                        -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                        1398632792}, 96).intern());
                index = (index & 0x30) + (index | 0x30);
            }
            int curA = cursorA;
            int i10 = curA | 0x4f;
            int i11 = (i10 << 1) - ~-(~(curA & 0x4f) & i10) - 1;
            cursorB = i11 % 128;
            int i12 = i11 % 2;
        }
    }

    /**
     * Returns content's bytes as Base64 text using the given Android Base64 flags, read back with
     * the platform default charset. A null content throws NullPointerException.
     */
    public static String encodeBase64(Content content, int flags) {
        byte[] encoded = Base64.encode(content.toByteArray(), flags);
        // The string is built before xorInPlace runs on the encoded array, so the scramble does
        // not change the returned text. Its only lasting effect is that mask is replaced by the
        // final key of that scramble.
        String text = new String(encoded);
        xorInPlace(encoded);
        int curA = cursorA;
        int i1 = curA & 0x11;
        int i2 = curA | 0x11;
        int i3 = (i1 & i2) + (i2 | i1);
        cursorB = i3 % 128;
        int i4 = i3 % 2;
        return text;
    }

    // Decodes an encoded string constant; length is the number of chars kept.
    private static String decodeInts(int[] data, int length) {
        // Each pair of ints becomes a block of four 16-bit chars, high half first, which
        // IntCipher.process transforms with the key copy. The blocks are laid end to end and the
        // result is cut to length characters, so 16 ints yield 32 chars and a length of 29 drops
        // the last three. data must have an even count, since data[pos + 1] is read for every pos.
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        // A fresh copy for each call, shared by all blocks within this call.
        int[] key = intTable.clone();
        for (int pos = 0; (pos < data.length ? 0 : 1) != 1; pos += 2) {
            int i2 = cursorB + 9;
            cursorA = i2 % 128;
            int i3 = i2 % 2;
            int high = data[pos];
            // (char) keeps the low 16 bits, so high >> 16 gives the upper half and the plain cast
            // gives the lower half. The cast also cuts away the sign extension from >>.
            block[0] = (char) (high >> 16);
            block[1] = (char) high;
            int low = data[pos + 1];
            block[2] = (char) (low >> 16);
            block[3] = (char) low;
            IntCipher.process(block, key, false);
            int i6 = pos << 1;
            chars[i6] = block[0];
            chars[i6 + 1] = block[1];
            chars[i6 + 2] = block[2];
            chars[i6 + 3] = block[3];
        }
        // length must not exceed 2 * data.length, or the String constructor throws
        // StringIndexOutOfBoundsException.
        String text = new String(chars, 0, length);
        int i1 = cursorA + 93;
        cursorB = i1 % 128;
        int i2 = i1 % 2;
        return text;
    }

    /**
     * Wraps millis, a count of milliseconds since the Unix epoch, in a new Date.
     */
    public static Date toDate(long millis) {
        Date date = new Date(millis);
        int curA = cursorA;
        int i = (curA ^ 0x7b) + ((curA & 0x7b) << 1);
        cursorB = i % 128;
        int i1 = i % 2;
        return date;
    }

    /**
     * Fills intTable, the key for decodeInts. The static initialiser calls it before any decoding,
     * and a later call replaces the array with a new one holding the same values.
     */
    static void initIntTable() {
        intTable = new int[]{-2123870209, 739650252, 917362478, 1599183384, -1205400420, 1515611253, 2074727937, -896217729,
                -1151765154, 263061304, -674863295, 1192674678, -920074819, -1540027966, 88113124, 1919814438,
                944034949, 83477085};
    }

    /**
     * Throws IllegalArgumentException with message when value is null. Unlike most checks here, it
     * has no parity branch.
     */
    public static void requireNonNull(Object value, String message) {
        int curB = cursorB;
        int i = (curB ^ 0x76) + ((curB & 0x76) << 1) - 1;
        int i1 = i % 128;
        cursorA = i1;
        int i2 = i % 2;
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        int i3 = (i1 & 0x77) + (i1 | 0x77);
        cursorB = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Applies xorInPlace to the map's values in iteration order rather than zeroing them; a null
     * map is skipped. Each value continues from the mask left by the previous one, so the map's
     * iteration order affects every value after the first.
     */
    public static void wipeValues(Map<?, byte[]> map) {
        int curA = cursorA;
        int i = curA & ~0x53 | ~curA & 0x53;
        int i1 = -(-((curA & 0x53) << 1));
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        cursorB = i2 % 128;
        if ((i2 % 2 == 0 ? 26 : 90) != 26) {
            if ((map != null ? 29 : 70) != 70) {
                Iterator<? extends Map.Entry<?, byte[]>> iterator = map.entrySet().iterator();
                int curA1 = cursorA;
                int i3 = (curA1 ^ 0x60) + ((curA1 & 0x60) << 1);
                int i4 = ((i3 | 0xffffffff) << 1) - ~i3;
                cursorB = i4 % 128;
                int i5 = i4 % 2;
                while ((iterator.hasNext() ? 60 : 78) == 60) {
                    int curB = cursorB;
                    int i6 = curB & 0x53;
                    int i7 = ((curB | 0x53) & ~i6) - ~(i6 << 1) - 1;
                    cursorA = i7 % 128;
                    if ((i7 % 2 != 0 ? 59 : 43) != 59) {
                        xorInPlace(iterator.next().getValue());
                        continue;
                    }
                    xorInPlace(iterator.next().getValue());
                    try {
                        throw null;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                }
            }
            int curA1 = cursorA;
            int i3 = curA1 & 0x63;
            int i4 = i3 + (curA1 ^ 0x63 | i3);
            cursorB = i4 % 128;
            int i5 = i4 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    // Fills positions with distinct generated values, then writes three generated bytes into key at the first three positions.
    public static void mixKey(byte[] positions, byte[] key, boolean alternate) {
        try {
            Object instance;
            try {
                byte[] table = byteTableE;
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                // Same class and construction as in the static initialiser, with a fresh instance
                // on each call.
                instance = Class.forName(lookupString(first, second, (byte) second)).getDeclaredConstructor(null).newInstance(null);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int curA = cursorA;
            int i = ((curA | 0x75) << 1) - (curA ^ 0x75);
            cursorB = i % 128;
            int i1 = i % 2;
            int i2 = 0;
            int index = 0;
            // One pass per slot of positions. Each slot receives the result of the class's int
            // method called with 128, cast to a byte.
            while ((index < positions.length ? 99 : 39) != 39) {
                int curB = cursorB;
                int i4 = curB & 0x47;
                int i5 = -(-(curB | 0x47));
                int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
                cursorA = i6 % 128;
                int i7 = i6 % 2;
                int value;
                try {
                    Object[] args = {128};
                    byte[] table = byteTableE;
                    byte first = (byte) -table[42];
                    byte second = (byte) table[7];
                    Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                    byte third = (byte) table[13];
                    byte fourth = (byte) table[35];
                    value = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), int.class).invoke(instance, args);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                positions[index] = (byte) value;
                int curA1 = cursorA;
                int i8 = ((curA1 | 0x43) << 1) - (curA1 ^ 0x43);
                cursorB = i8 % 128;
                int i9 = i8 % 2;
                int unique = 0;
                // Redraw loop: repeats until positions[index] differs from every earlier slot.
                // unique is set back to 0 after a replacement, so the comparison starts over.
                while ((unique == 0 ? 0 : 1) != 1) {
                    int curB1 = cursorB;
                    int i11 = ((curB1 | 0x45) << 1) - (curB1 ^ 0x45);
                    cursorA = i11 % 128;
                    int i12 = i11 % 2;
                    int other = 0;
                    while (true) {
                        // Every earlier slot was checked without a match, so the value is kept.
                        if ((other < index ? 78 : 25) != 78) {
                            unique = 1;
                        } else {
                            int curA2 = cursorA;
                            int i14 = (curA2 & 0x15) + (curA2 | 0x15);
                            cursorB = i14 % 128;
                            int i15 = i14 % 2;
                            if ((positions[index] == positions[other] ? 1 : 0) != 1) {
                                int i16 = other | 0x46;
                                // The expression reduces to other + 71 - 70, that is other + 1.
                                other = (i16 << 1) - ~-(~(other & 0x46) & i16) - 1 - 68 - 1;
                                int i17 = (curA2 ^ 0x53) + ((curA2 & 0x53) << 1);
                                cursorB = i17 % 128;
                                int i18 = i17 % 2;
                                continue;
                            }
                            curA2 += 48;
                            int i16 = ~curA2 + ((curA2 & ~0) << 1);
                            cursorB = i16 % 128;
                            if ((i16 % 2 == 0 ? 19 : 28) != 19) {
                                int replacement;
                                try {
                                    Object[] args = {128};
                                    byte[] table = byteTableE;
                                    byte first = (byte) -table[42];
                                    byte second = (byte) table[7];
                                    Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                                    byte third = (byte) table[13];
                                    byte fourth = (byte) table[35];
                                    replacement = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), int.class)
                                            .invoke(instance, args);
                                } catch (Throwable ex) {
                                    Throwable cause = ex.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw ex;
                                }
                                // On this parity a duplicate is replaced by a new draw with
                                // argument 128.
                                positions[index] = (byte) replacement;
                            } else {
                                int replacement;
                                try {
                                    Object[] args = {27577};
                                    byte[] table = byteTableE;
                                    byte first = (byte) -table[42];
                                    byte second = (byte) table[7];
                                    Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                                    byte third = (byte) table[13];
                                    byte fourth = (byte) table[35];
                                    replacement = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), int.class)
                                            .invoke(instance, args);
                                } catch (Throwable ex) {
                                    Throwable cause = ex.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw ex;
                                }
                                positions[index] = (byte) replacement;
                            }
                            unique = 0;
                        }
                        int curA2 = cursorA;
                        int i14 = curA2 & ~0x19 | ~curA2 & 0x19;
                        int i15 = (curA2 & 0x19) << 1;
                        int i16 = ((i14 | i15) << 1) - (i15 ^ i14);
                        cursorB = i16 % 128;
                        int i17 = i16 % 2;
                        break;
                    }
                }
                int i11 = index & 0x31;
                int i12 = (index ^ 0x31 | i11) << 1;
                int i13 = -((index | 0x31) & ~i11);
                int i14 = (i12 ^ i13) + ((i12 & i13) << 1);
                int i15 = i14 & ~0x2f;
                // index + 49 followed by adding ~0x2f (-48) gives index + 1.
                index = ((i14 ^ 0xffffffd0 | i15) << 1) - ~-(~i15 & (i14 | 0xffffffd0)) - 1;
                int curA2 = cursorA;
                int i16 = ((curA2 | 0x4d) << 1) - (curA2 ^ 0x4d);
                cursorB = i16 % 128;
                int i17 = i16 % 2;
            }
            byte[] table;
            try {
                Object[] args = {key};
                table = byteTableE;
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                // Calls a public method of the class that takes byte[], passing key, on the same
                // instance. Its name comes from entries 13, 43 and 6 of byteTableE. The three key
                // writes below happen after this call.
                Class.forName(lookupString(first, second, (byte) second)).getMethod(lookupString((byte) table[13], (byte) table[43], (byte) table[6]), byte[].class)
                        .invoke(instance, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            byte firstPosition = positions[0];
            Class<Integer> intType;
            int value;
            try {
                Object[] args = {40};
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                byte third = (byte) table[13];
                byte fourth = (byte) table[35];
                String methodName = lookupString(third, fourth, (byte) (fourth - 2));
                Class<?>[] parameterTypes = new Class<?>[1];
                intType = int.class;
                parameterTypes[0] = intType;
                value = (Integer) loadedClass.getMethod(methodName, parameterTypes).invoke(instance, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int i4 = value & 0x1e;
            int i5 = value ^ 0x1e | i4;
            // key at positions[0] receives the int result for argument 40 plus 0x1e (30), cut to a
            // byte, since (value & 0x1e) + (value | 0x1e) is value + 30; a result of 5 stores 35.
            // positions needs at least three entries, and each must be a valid index into key, or
            // an ArrayIndexOutOfBoundsException follows.
            key[firstPosition] = (byte) ((i4 & i5) + (i5 | i4));
            byte secondPosition = positions[1];
            int value1;
            try {
                Object[] args = {31};
                byte first = (byte) -table[42];
                byte second = (byte) table[7];
                Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                byte third = (byte) table[13];
                byte fourth = (byte) table[35];
                value1 = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), intType).invoke(instance, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            int i6 = value1 & 0x46;
            int i7 = value1 ^ 0x46 | i6;
            // Likewise, the result for argument 31 plus 0x46 (70) goes to key at positions[1].
            key[secondPosition] = (byte) ((i6 & i7) + (i7 | i6));
            // Without alternate, the result for argument 20 plus 0x51 (81) goes to key at
            // positions[2]; 2 * (value2 | 0x51) - (value2 ^ 0x51) is that sum.
            if ((alternate ? 1 : 0) != 1) {
                byte thirdPosition = positions[2];
                int value2;
                try {
                    Object[] args = {20};
                    byte first = (byte) -table[42];
                    byte second = (byte) table[7];
                    Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                    byte third = (byte) table[13];
                    byte fourth = (byte) table[35];
                    value2 = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), intType).invoke(instance, args);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                key[thirdPosition] = (byte) (((value2 | 0x51) << 1) - (~value2 & 0x51 | value2 & ~0x51));
                int curB = cursorB;
                int i8 = (curB ^ 0x7d | curB & 0x7d) << 1;
                int i9 = -(~curB & 0x7d | curB & ~0x7d);
                int i10 = (i8 & i9) + (i9 | i8);
                cursorA = i10 % 128;
                int i11 = i10 % 2;
            } else {
                int curB = cursorB;
                int i8 = (curB & 0x67) + (curB | 0x67);
                cursorA = i8 % 128;
                int i9 = i8 % 2;
                byte thirdPosition = positions[2];
                int value2;
                try {
                    Object[] args = {30};
                    byte first = (byte) -table[42];
                    byte second = (byte) table[7];
                    Class<?> loadedClass = Class.forName(lookupString(first, second, (byte) second));
                    byte third = (byte) table[13];
                    byte fourth = (byte) table[35];
                    value2 = (Integer) loadedClass.getMethod(lookupString(third, fourth, (byte) (fourth - 2)), intType).invoke(instance, args);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // With alternate, the result for argument 30 is stored as it is.
                key[thirdPosition] = (byte) value2;
                int curB1 = cursorB;
                int i10 = (curB1 & 0x3f) + (curB1 | 0x3f);
                cursorA = i10 % 128;
                int i11 = i10 % 2;
            }
            int curA2 = cursorA;
            int i8 = curA2 & 1;
            int i9 = curA2 | 1;
            int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
            cursorB = i10 % 128;
            if ((i10 % 2 == 0 ? 1 : i2) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable ex) {
                throw ex;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs requireNonNull on each element, so the first null element throws
     * IllegalArgumentException with a decoded message. A null varargs array itself fails at
     * values.length with NullPointerException.
     */
    public static void requireAllNonNull(Object... values) {
        int i = cursorA + 12 - 1;
        cursorB = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        int index;
        if (i1 == 0) {
            index = 1;
        } else {
            index = 0;
        }
        while ((index < values.length ? 89 : 27) != 27) {
            int i4 = cursorA + 77 - 1 - 0 - 1;
            cursorB = i4 % 128;
            if ((i4 % 2 == 0 ? 14 : 85) != 85) {
                requireNonNull(values[index],
                        decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                        -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                        1398632792}, 9).intern());
                int i5 = index & 0x1b;
                int i6 = index ^ 0x1b | i5;
                index = (i5 ^ i6) + ((i6 & i5) << 1);
            } else {
                requireNonNull(values[index],
                        decodeInts(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686,
                        -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350,
                        1398632792}, 29).intern());
                int i5 = index & 0x40;
                int i6 = i5 - ~(index ^ 0x40 | i5) - 1;
                int i7 = i6 & ~0x3e;
                // index + 0x40 (64), then adding ~0x3e (-63), gives index + 1.
                index = ((i6 | 0xffffffc1) & ~i7) - ~-(-(i7 << 1)) - 1;
            }
            int i5 = cursorB + 58 - 1;
            cursorA = i5 % 128;
            int i6 = i5 % 2;
        }
        int i4 = cursorB + 78 - 1;
        cursorA = i4 % 128;
        if ((i4 % 2 == 0 ? 1 : i2) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Throws any Throwable without wrapping it. The cast to T is unchecked and erased, so a
     * checked exception passes through methods that do not declare it. Callers write throw
     * rethrow(x) so the compiler sees the path end; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
