/*
 * Adds, doubles and negates curve points held as X, Y and one Z coordinate, with field values
 * stored as int arrays. add and twice read the coordinates as ArrayElement values and do the
 * arithmetic through FieldMath in scratch arrays from IntArrays. Several of those arrays are
 * reused for later results once their earlier value has been consumed, so the order of steps
 * matters. Each result is a new CurvePoint that carries over this point's compressed flag. The
 * static counters stateIndex and seedIndex are shared by all instances and advanced modulo 128 on
 * most paths, and their parity picks between branches.
 */
package unnamed;

public class CurvePoint extends Point6.BasePoint {
    /**
     * Delegates with compressed set to false.
     */
    public CurvePoint(Cipher2 curve, FieldElement x, FieldElement y) {
        this(curve, x, y, false);
    }

    public CurvePoint(Cipher2 curve, FieldElement x, FieldElement y, boolean flag) {
        super(curve, x, y);
        // X and Y must be both null or both present; a mix throws IllegalArgumentException.
        if ((x == null) != (y == null))
            throw new IllegalArgumentException(decryptString("").intern());
        else {
            compressed = flag;
            return;
        }
    }

    /**
     * Package-private constructor that takes the Z coordinates; add, twice and negate build their
     * results through it.
     */
    CurvePoint(Cipher2 curve, FieldElement x, FieldElement y, FieldElement zs[], boolean flag) {
        super(curve, x, y, zs);
        compressed = flag;
    }

    @Override
    public Point6 add(Point6 other) {
        try {
            int counter = seedIndex + 121;
            stateIndex = counter % 128;
            int counterParity = counter % 2;
            // The infinity point is the identity, so the other operand is returned as the same
            // object.
            if (isInfinity())
                return other;
            if (other.isInfinity())
                return this;
            // This is a reference check, so equal coordinates in two separate objects do not take
            // this path; they reach the zero-h case below instead.
            if (this == other) {
                Point6 doubled = twice();
                int step = stateIndex + 73;
                seedIndex = step % 128;
                if (step % 2 != 0) {
                    return doubled;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            Cipher2 curve = getCurve();
            ArrayElement x1 = (ArrayElement) xCoord;
            ArrayElement y1 = (ArrayElement) yCoord;
            ArrayElement x2 = (ArrayElement) other.getXCoord();
            ArrayElement y2 = (ArrayElement) other.getYCoord();
            ArrayElement z1 = (ArrayElement) zCoords[0];
            ArrayElement z2 = (ArrayElement) other.getZCoord(0);
            // wide is a double-length buffer for products, and t2, t3 and t4 are single-length
            // scratch arrays.
            int wide[] = IntArrays.createWide();
            int t2[] = IntArrays.create();
            int t3[] = IntArrays.create();
            int t4[] = IntArrays.create();
            boolean z1IsOne = z1.isOne();
            int u2[];
            int s2[];
            // With z1 not one, t3 goes from z1² to z1³ to y2·z1³, giving u2 = x2·z1² in t2 and s2
            // = y2·z1³ in t3.
            if (!z1IsOne) {
                FieldMath.square(z1.values, t3);
                FieldMath.multiply(t3, x2.values, t2);
                FieldMath.multiply(t3, z1.values, t3);
                FieldMath.multiply(t3, y2.values, t3);
                u2 = t2;
                s2 = t3;
            } else {
                // When z1 is one, the other point's own arrays are used directly; below they are
                // only read.
                u2 = x2.values;
                s2 = y2.values;
            }
            boolean z2IsOne = z2.isOne();
            int u1[];
            int s1[];
            if (z2IsOne) {
                int step = seedIndex + 119;
                stateIndex = step % 128;
                int stepParity = step % 2;
                // When z2 is one, this point's arrays serve as u1 and s1; below they are only
                // read.
                u1 = x1.values;
                s1 = y1.values;
            } else {
                // u1 = x1·z2² is written into wide and s1 = y1·z2³ into t4.
                FieldMath.square(z2.values, t4);
                FieldMath.multiply(t4, x1.values, wide);
                FieldMath.multiply(t4, z2.values, t4);
                FieldMath.multiply(t4, y1.values, t4);
                u1 = wide;
                s1 = t4;
            }
            int h[] = IntArrays.create();
            // h combines u1 with u2, and t2 combines s1 with s2. A zero h means the two points
            // have the same scaled x.
            FieldMath.add(u1, u2, h);
            FieldMath.add(s1, s2, t2);
            // When h is zero, a zero t2 leads to twice(), and any other t2 leads to the curve's
            // infinity point.
            if (IntArrays.isZero(h)) {
                int step = seedIndex + 35;
                stateIndex = step % 128;
                if (step % 2 != 0) {
                    boolean rIsZero = IntArrays.isZero(t2);
                    int doubling;
                    try {
                        Class<Object> objectClass = Object.class;
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        ((Integer) objectClass.getMethod(decodeLabel(b, b1, (byte) b1), null).invoke(null, null)).intValue();
                        doubling = rIsZero ? 1 : 0;
                    } catch (Throwable throwable) {
                        try {
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw throwable;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                    if (doubling == 1) {
                        return twice();
                    }
                } else if (IntArrays.isZero(t2)) {
                    return twice();
                }
                return curve.infinity();
            }
            // t3 becomes h², hCubed becomes h³, and then t3 becomes u1·h². This must happen before
            // wide is overwritten on the divide line, because wide may still hold u1.
            FieldMath.square(h, t3);
            int hCubed[] = IntArrays.create();
            FieldMath.multiply(t3, h, hCubed);
            FieldMath.multiply(t3, u1, t3);
            // hCubed is inverted in place, and then it and s1 go to IntArrays.divide with wide as
            // output. s1 is last read here, so t4 is free for x3 afterwards.
            FieldMath.invert(hCubed, hCubed);
            IntArrays.divide(s1, hCubed, wide);
            // Combines two copies of u1·h² with hCubed and reduces the result back into hCubed.
            FieldMath.reduce(IntArrays.combine(t3, t3, hCubed), hCubed);
            // x3 takes over t4's storage and becomes t2² plus the hCubed value.
            ArrayElement x3 = new ArrayElement(t4);
            FieldMath.square(t2, x3.values);
            FieldMath.add(x3.values, hCubed, x3.values);
            // y3 takes over hCubed's storage only after x3 has read it. It is set to u1·h² + x3,
            // multiplied by t2 and accumulated into wide, then normalized back.
            ArrayElement y3 = new ArrayElement(hCubed);
            FieldMath.add(t3, x3.values, y3.values);
            FieldMath.multiplyAccumulate(y3.values, t2, wide);
            FieldMath.normalize(wide, y3.values);
            // z3 starts as h and picks up a factor of z1 or z2 only when that Z is not one. With
            // both Z one, z3 = h.
            ArrayElement z3 = new ArrayElement(h);
            if (!z1IsOne) {
                FieldMath.multiply(z3.values, z1.values, z3.values);
                int step = stateIndex + 47;
                seedIndex = step % 128;
                int stepParity = step % 2;
            }
            if (!z2IsOne) {
                int step = stateIndex + 89;
                seedIndex = step % 128;
                int stepParity = step % 2;
                FieldMath.multiply(z3.values, z2.values, z3.values);
            }
            FieldElement zs[] = {z3};
            CurvePoint result = new CurvePoint(curve, x3, y3, zs, compressed);
            int exitStep = stateIndex + 115;
            seedIndex = exitStep % 128;
            if ((exitStep % 2 == 0 ? 61 : 49) != 49) {
                try {
                    int trap = 49 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public Point6 twice() {
        // Doubling the infinity point returns this point itself.
        if ((isInfinity() ? 46 : 9) != 9) {
            return this;
        }
        Cipher2 curve = getCurve();
        ArrayElement y1 = (ArrayElement) yCoord;
        // A zero y skips the arithmetic and goes to the tail at the end, which returns the curve's
        // infinity point on an odd step.
        int branch = y1.isZero() ? 37 : 87;
        int zero = 0;
        if (branch != 37) {
            ArrayElement x1 = (ArrayElement) xCoord;
            ArrayElement z1 = (ArrayElement) zCoords[0];
            int t1[] = IntArrays.create();
            int t2[] = IntArrays.create();
            int ySquared[] = IntArrays.create();
            // ySquared = y² and t4 = y⁴.
            FieldMath.square(y1.values, ySquared);
            int t4[] = IntArrays.create();
            FieldMath.square(ySquared, t4);
            boolean z1IsOne = z1.isOne();
            // When z1 is one, its own array stands in for z1², since 1² = 1; otherwise z1² is
            // computed into t2.
            int z1Squared[] = z1.values;
            if (!z1IsOne) {
                int step = stateIndex + 119;
                seedIndex = step % 128;
                int stepParity = step % 2;
                FieldMath.square(z1Squared, t2);
                z1Squared = t2;
            }
            // t1 = x + z1² and t2 = x − z1². Their product is then combined with itself through
            // IntArrays.combine and reduced back into t2.
            FieldMath.add(x1.values, z1Squared, t1);
            FieldMath.subtract(x1.values, z1Squared, t2);
            FieldMath.multiply(t2, t1, t2);
            FieldMath.reduce(IntArrays.combine(t2, t2, t2), t2);
            // ySquared becomes x·y² and is then scaled by FieldArrays.squareTimes. t1 is reused
            // for the value built from y⁴.
            FieldMath.multiply(ySquared, x1.values, ySquared);
            FieldMath.reduce(FieldArrays.squareTimes(4, ySquared, 2, 0), ySquared);
            FieldMath.reduce(FieldArrays.squareTimesMul(4, t4, 3, 0, t1), t1);
            // x3 reuses t4 now that y⁴ has been consumed into t1. x3 = t2² plus the scaled x·y²
            // added twice.
            ArrayElement x3 = new ArrayElement(t4);
            FieldMath.square(t2, x3.values);
            FieldMath.add(x3.values, ySquared, x3.values);
            FieldMath.add(x3.values, ySquared, x3.values);
            // y3 reuses ySquared's storage: it is set to (ySquared + x3)·t2 + t1.
            ArrayElement y3 = new ArrayElement(ySquared);
            FieldMath.add(ySquared, x3.values, y3.values);
            FieldMath.multiply(y3.values, t2, y3.values);
            FieldMath.add(y3.values, t1, y3.values);
            // z3 reuses t2 only after its last read on the line above. z3 = −y1, multiplied by z1
            // when z1 is not one.
            ArrayElement z3 = new ArrayElement(t2);
            FieldMath.negate(y1.values, z3.values);
            if ((!z1IsOne ? 80 : 75) != 75) {
                int step = stateIndex + 107;
                seedIndex = step % 128;
                if (step % 2 == 0) {
                    FieldMath.multiply(z3.values, z1.values, z3.values);
                    try {
                        int trap = 96 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    FieldMath.multiply(z3.values, z1.values, z3.values);
                }
            }
            CurvePoint result = new CurvePoint(curve, x3, y3, new FieldElement[]{z3}, compressed);
            int step = seedIndex + 105;
            stateIndex = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 1) {
                try {
                    int trap = 4 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        }
        int step = stateIndex + 57;
        seedIndex = step % 128;
        if ((step % 2 != 0 ? 1 : zero) == 1) {
            return curve.infinity();
        }
        curve.infinity();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Point6 negate() {
        // The negation of the infinity point is that point itself.
        if ((isInfinity() ? 36 : 25) != 25) {
            int step = stateIndex + 95;
            seedIndex = step % 128;
            int stepParity = step % 2;
            return this;
        }
        // Only y is negated; x, the Z coordinates and the compressed flag go into the new point as
        // they are.
        CurvePoint result = new CurvePoint(curve, xCoord, yCoord.negate(), zCoords, compressed);
        int step = seedIndex + 57;
        stateIndex = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            return result;
        }
        try {
            int trap = 27 / 0;
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static String decryptString(String s) {
        Object obj = s;
        int i = seedIndex + 47;
        stateIndex = i % 128;
        if ((i % 2 != 0 ? 0 : 31) != 0) {
            // A non-null input is turned into a char array, which CharShuffler then permutes using
            // cipherKey.
            char chars[] = (char[]) ((s != null ? 0 : 1) == 0 ? s.toCharArray() : obj);
            char ac[] = CharShuffler.shuffle(cipherKey, chars);
            // From index 4 on, each char is XORed with one of the first four chars and with (j −
            // 4)·cipherKey. The returned string drops those first four.
            for (int j = 4; j < ac.length; j++) {
                int step = seedIndex + 5;
                stateIndex = step % 128;
                int stepParity = step % 2;
                ac[j] = (char) (int) (ac[j] ^ ac[j % 4] ^ (j - 4) * cipherKey);
            }
            return new String(ac, 4, ac.length - 4);
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static void initTable() {
        // Runs from the static block, which comes after the field initializer of labelTable. So
        // this assignment is not reset to null afterwards.
        labelTable = new byte[] {};
        labelBase = 144;
    }

    // Builds a name by walking the delta table from the given start offsets.
    private static String decodeLabel(short start, short lengthSeed, byte offsetSeed) {
        byte table[] = labelTable;
        // start, lengthSeed and offsetSeed are scaled into the first byte value, the output length
        // and the table index. Each later byte is the previous one minus the next table entry plus
        // 3. The loop returns once length bytes are written.
        int value = start * 3 + 104;
        int index = 4 - offsetSeed * 2;
        int length = lengthSeed * 3 + 8;
        byte bytes[] = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = last + -index + 3;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                // With high byte 0, this String constructor maps each byte to the char of its
                // unsigned value.
                return new String(bytes, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + -delta + 3;
        }
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable passes through as is. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Stays null until initTable runs in the static block. decodeLabel takes a separate starting
     * path when it is null.
     */
    private static byte labelTable[] = null;
    private static int labelBase;
    /**
     * stateIndex and seedIndex are class-wide counters kept in 0..127 by the modulo steps
     * throughout.
     */
    private static int stateIndex;
    private static int seedIndex;
    /**
     * Key used by decryptString, both for the shuffle and for the per-char mixing.
     */
    private static long cipherKey;

    static {
        initTable();
        // The counters start at 0 and 1 before any method can advance them.
        stateIndex = 0;
        seedIndex = 1;
        cipherKey = -8981284049989244427L;
    }
}
