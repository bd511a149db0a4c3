/*
 * Holds four Fraction stages (left, right, middle, root) and an integer level behind getters and
 * setters. refresh calls prepare on each stage that is set, in the order left, right, middle,
 * root. Every public method except the constructor also advances the static counters cycleCounter
 * and cycleOffset, each time by adding a constant and reducing modulo 128. The parity of the new
 * value picks between branches. Because the counters are static, the branch taken depends on calls
 * made on every instance, not only this one. Property keys and the name from getName are produced
 * at run time by decrypt and interned.
 */
package unnamed;

class StateHolder extends BaseComponent implements RuleSet {

    /**
     * A null stage is skipped by refresh; only non-null stages get prepare called.
     */
    private Fraction leftStage = null;
    private Fraction rightStage = null;
    /**
     * Defaults to 10; setLevel stores any int without range checks.
     */
    private int level = 10;
    private Fraction middleStage = null;
    /**
     * The only stage assigned in the constructor; left, right and middle start null.
     */
    private Fraction rootStage;

    // Data and state used by the string decoder below.
    private static byte[] encodedBytes = null;
    private static int encodedSeed;
    /**
     * cycleCounter and cycleOffset always stay in 0..127. They start at 0 and 1, and every update
     * is a non-negative sum reduced modulo 128.
     */
    private static int cycleCounter;
    private static int cycleOffset;
    private static char xorChar;
    /**
     * These three values are XORed into every output character of decrypt. After the cast to char,
     * only the low 16 bits of xorMask affect the result.
     */
    private static long xorMask;
    private static int xorInt;

    static {
        // Runs once when the class loads, so these values are shared by all instances.
        initData();
        cycleCounter = 0;
        cycleOffset = 1;
        xorChar = '\0';
        xorMask = -4106607709274381124L;
        xorInt = 0;
    }

    /**
     * On a fresh holder, refresh can prepare at most the root stage, since the other three are
     * still null.
     */
    public StateHolder() {
        this.rootStage = Factory.create();
    }

    // Builds a method name from the encoded byte data.
    private static String decodeName(short lengthKey, int offsetKey, int startKey) {
        byte[] data = StateHolder.encodedBytes;
        // The output length is 8 - 2*lengthKey, e.g. lengthKey 1 gives 6 bytes. lengthKey must
        // stay below 4 so that at least one byte is written.
        int length = 8 - lengthKey * 2;
        // The first byte is 104 - 4*startKey, e.g. startKey 1 gives 100. Each later byte adds
        // data[index] + 3 to the previous one, reading encodedBytes from index 4*offsetKey + 4
        // onward.
        int value = 104 - startKey * 4;
        int index = offsetKey * 4 + 4;
        byte[] bytes = new byte[length];
        int position;
        if (data == null) {
            // Without data, the start value comes from index + length + 3 instead of startKey.
            value = index + length + 3;
            position = 0;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            // The byte cast keeps the low 8 bits, so the running sum wraps modulo 256.
            bytes[position] = (byte) value;
            if (next == length) {
                // new String(bytes, 0) turns each byte into a char with high byte 0, so byte -1
                // becomes char 255.
                return new String(bytes, 0);
            }
            value = value + data[index] + 3;
            position = next;
            index++;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(int shift, String seed, char mask, String input, String key) {
        try {
            Object keyChars = key;
            Object inputChars = input;
            Object seedChars = seed;
            // cycleOffset becomes (cycleCounter + 59) mod 128, and its parity decides whether the
            // reflective call below runs first.
            int step = cycleCounter + 59;
            cycleOffset = step % 128;
            int parity = step % 2;
            int index = 0;
            convert: {
                if (parity == 0) {
                    try {
                        // Looks up a public no-argument method on Object by the name decodeName
                        // builds, invokes it statically and reads the result as an Integer.
                        Class<Object> type = Object.class;
                        byte first = (byte) encodedBytes[0];
                        byte arg = (byte) first;
                        ((Integer) type.getMethod(decodeName(first, arg, (byte) arg), null).invoke(null, null)).intValue();
                    } catch (Throwable e) {
                        try {
                            // Reflection wraps an exception thrown by the invoked method in
                            // InvocationTargetException; throwing getCause lets the method's own
                            // exception propagate instead.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    }
                    if (key == null) {
                        break convert;
                    }
                } else if (key == null) {
                    break convert;
                }
                int check = cycleOffset + 43;
                cycleCounter = check % 128;
                if (check % 2 != 0) {
                    key.toCharArray();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                keyChars = key.toCharArray();
            }
            char[] keyArray = (char[]) keyChars;
            // seedArray and state are the working copies that the mask, the shift and
            // KeyStream.advance modify.
            char[] inputArray = (char[]) ((input != null ? 91 : 44) != 44 ? input.toCharArray() : inputChars);
            char[] seedArray = (char[]) ((char[]) ((seed != null ? 81 : 49) == 81 ? seed.toCharArray() : seedChars)).clone();
            char[] state = (char[]) keyArray.clone();
            // The seed needs at least four chars, because the loop reads seedArray[(index+3)%4].
            // The key needs at least three, because shift is added to state[2].
            seedArray[0] = (char) (mask ^ seedArray[0]);
            state[2] += (char) shift;
            int length = inputArray.length;
            // The output has exactly one char per input char.
            char[] result = new char[length];
            int loopStep = cycleOffset + 107;
            cycleCounter = loopStep % 128;
            int loopParity = loopStep % 2;
            // The ternary comparison is equivalent to index < length.
            for (; (index < length ? 4 : 8) == 4; index++) {
                int roundStep = cycleOffset + 15;
                cycleCounter = roundStep % 128;
                int roundParity = roundStep % 2;
                // KeyStream.advance gets the index each round. The output char is the input char
                // XOR seedArray[(index+3)%4] XOR the three xor fields, so index 0 uses
                // seedArray[3], index 1 uses seedArray[0], and so on.
                KeyStream.advance(seedArray, state, index);
                char value = inputArray[index];
                result[index] = (char) (int) (seedArray[(index + 3) % 4] ^ value ^ xorMask ^ xorInt ^ xorChar);
            }
            return new String(result);
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions from reflection leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    private static void initData() {
        encodedBytes = new byte[]{};
        encodedSeed = 48;
    }

    public void setLabel(String value) {
        // ((a|b)<<1) - (a^b) equals a + b, so sum is counter + 21. For example, counter 0 sets
        // cycleOffset to 21.
        int counter = cycleCounter;
        int xor = counter ^ 0x15;
        int carry = (counter & 0x15) << 1;
        int sum = ((xor | carry) << 1) - (carry ^ xor);
        cycleOffset = sum % 128;
        int parity = sum % 2;
        // intern returns the canonical String instance, so every call passes the same key object.
        setProperty(decrypt(0, "", '\0', "", "").intern(), value);
        int counterAfter = cycleCounter;
        // The counter is re-read because decrypt changes it. The same addition identity gives
        // counter + 117 for the new cycleOffset.
        int xorAfter = counterAfter ^ 0x75;
        int carryAfter = -(-((counterAfter & 0x75) << 1));
        int sumAfter = (xorAfter & carryAfter) + (carryAfter | xorAfter);
        cycleOffset = sumAfter % 128;
        int parityAfter = sumAfter % 2;
    }

    public Fraction getLeftStage() {
        try {
            int counter = cycleCounter;
            // The expression equals counter + 113. check then equals offset + 67, since
            // (a&b)+(a|b) is a+b. Example: counter 0 gives offset 113 and check 180; 180 is even,
            // so the field is returned directly and cycleCounter ends at 52.
            int sum = ((counter | 0x71) << 1) - (counter ^ 0x71);
            int offset = sum % 128;
            cycleOffset = offset;
            int parity = sum % 2;
            Fraction leftStage = this.leftStage;
            int and = offset & 0x43;
            int or = offset | 0x43;
            int check = (and & or) + (or | and);
            cycleCounter = check % 128;
            // An odd check runs the reflective call before returning the value read above.
            if ((check % 2 != 0 ? 1 : 0) != 1) {
                return leftStage;
            }
            try {
                Class<Object> type = Object.class;
                byte first = (byte) encodedBytes[0];
                byte arg = (byte) first;
                ((Integer) type.getMethod(decodeName(first, arg, (byte) arg), null).invoke(null, null)).intValue();
                return leftStage;
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (Throwable e1) {
                    throw e1;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void setLeftStage(Fraction leftStage) {
        try {
            int counter = cycleCounter;
            int and = counter & 0x15;
            // and + (c^21 | and) equals c + 21. The field is written before the parity test, so
            // the new stage is stored even when an even sum leads into the reflective call and
            // that call throws.
            int sum = and + (counter ^ 0x15 | and);
            cycleOffset = sum % 128;
            int marker = sum % 2 == 0 ? 60 : 25;
            this.leftStage = leftStage;
            if (marker != 25) {
                try {
                    Class<Object> type = Object.class;
                    byte first = (byte) encodedBytes[0];
                    byte arg = (byte) first;
                    ((Integer) type.getMethod(decodeName(first, arg, (byte) arg), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public Fraction getMiddleStage() {
        try {
            int offset = cycleOffset;
            // This method starts from cycleOffset, not cycleCounter. Here xor plus carry is offset
            // + 9, and check is counter + 107, both modulo 128. An even check takes the reflective
            // path.
            int and = offset & 9;
            int xor = (offset | 9) & ~and;
            int carry = and << 1;
            int sum = (xor & carry) + (xor | carry);
            int counter = sum % 128;
            cycleCounter = counter;
            int parity = sum % 2;
            Fraction middleStage = this.middleStage;
            int check = (counter ^ 0x6b) + ((counter & 0x6b) << 1);
            cycleOffset = check % 128;
            if ((check % 2 != 0 ? 0 : 1) != 0) {
                try {
                    Class<Object> type = Object.class;
                    byte first = (byte) encodedBytes[0];
                    byte arg = (byte) first;
                    ((Integer) type.getMethod(decodeName(first, arg, (byte) arg), null).invoke(null, null)).intValue();
                    return middleStage;
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
            }
            return middleStage;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void setRootStage(Fraction rootStage) {
        int counter = cycleCounter;
        // xor plus carry equals counter + 125. The later line resolves to counter + 87 and
        // overwrites cycleOffset, because - ~-(-x) - 1 reduces to + x. Both values come from the
        // counter read on entry.
        int xor = counter & ~0x7d | ~counter & 0x7d;
        int carry = (counter & 0x7d) << 1;
        int sum = (xor ^ carry) + ((xor & carry) << 1);
        cycleOffset = sum % 128;
        int parity = sum % 2;
        this.rootStage = rootStage;
        int sumAfter = (counter ^ 0x57) - ~-(-((counter & 0x57) << 1)) - 1;
        cycleOffset = sumAfter % 128;
        int parityAfter = sumAfter % 2;
    }

    public void setSecondaryLabel(String value) {
        int offset = cycleOffset;
        int and = offset & 0x57;
        // and - ~(x) - 1 equals and + x, so cycleCounter becomes cycleOffset + 87 modulo 128. Both
        // branches store value under the same decrypted, interned key.
        int sum = and - ~(offset ^ 0x57 | and) - 1;
        cycleCounter = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) != 1) {
            setProperty(decrypt(1856163404, "", '\0', "", "").intern(), value);
        } else {
            setProperty(decrypt(1856163404, "", '\0', "", "").intern(), value);
            try {
                int trap = 56 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public void setLevel(int level) {
        int counter = cycleCounter;
        int and = counter & 0x37;
        // This reduces to counter + 55. level is assigned before the marker test.
        int sum = ((counter | 0x37) & ~and) - ~-(-(and << 1)) - 1;
        cycleOffset = sum % 128;
        int marker = sum % 2 == 0 ? 19 : 82;
        this.level = level;
        if (marker == 19) {
            try {
                int trap = 24 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public void setRightStage(Fraction rightStage) {
        int counter = cycleCounter;
        int and = counter & 0x4f;
        // or equals counter | 0x4f, so sum is counter + 79. sumAfter is counter + 13 and replaces
        // it, so only the second value stays in cycleOffset.
        int or = counter ^ 0x4f | and;
        int sum = ((and | or) << 1) - (and ^ or);
        cycleOffset = sum % 128;
        int parity = sum % 2;
        this.rightStage = rightStage;
        int sumAfter = (counter ^ 0xd) + ((counter & 0xd) << 1);
        cycleOffset = sumAfter % 128;
        int parityAfter = sumAfter % 2;
    }

    public Fraction getRightStage() {
        int counter = cycleCounter;
        // offset is counter + 15 and next is offset + 83, both modulo 128, with no branch.
        // Example: counter 0 leaves cycleOffset 15 and cycleCounter 98.
        int sum = ((counter ^ 0xf | counter & 0xf) << 1) - (~counter & 0xf | counter & ~0xf);
        int offset = cycleOffset = sum % 128;
        int parity = sum % 2;
        Fraction rightStage = this.rightStage;
        int next = offset + 85 - 1 + 0 - 1;
        cycleCounter = next % 128;
        int parityAfter = next % 2;
        return rightStage;
    }

    @Override
    public boolean isValid() {
        int counter = cycleCounter;
        int and = counter & 0x19;
        // offset is counter + 25 and check is offset + 37. Example: counter 0 gives offset 25 and
        // check 62, which is even, so the method returns false.
        int sum = ((counter ^ 0x19 | and) << 1) - ((counter | 0x19) & ~and);
        int offset = sum % 128;
        cycleOffset = offset;
        int parity = sum % 2;
        int xor = offset ^ 0x25;
        int carry = -(-((offset & 0x25) << 1));
        int check = ((xor | carry) << 1) - (carry ^ xor);
        cycleCounter = check % 128;
        if ((check % 2 != 0 ? 0 : 1) != 0) {
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void refresh() {
        int offset = cycleOffset;
        // shifted + negated equals offset + 17, which becomes the new cycleCounter.
        int shifted = (offset ^ 0x11 | offset & 0x11) << 1;
        int negated = -(~offset & 0x11 | offset & ~0x11);
        int sum = (shifted & negated) + (negated | shifted);
        int counter = sum % 128;
        cycleCounter = counter;
        int parity = sum % 2;
        // Each stage is read into a local and prepared only if non-null, in the fixed order left,
        // right, middle, root. The counters advance between stages, so the parity at each step
        // depends on the stages before it.
        Fraction leftStage = this.leftStage;
        if ((leftStage != null ? 1 : 0) != 0) {
            int and = counter & 0x55;
            int or = -(-(counter ^ 0x55 | and));
            // This step is counter + 85.
            int step = (and ^ or) + ((or & and) << 1);
            cycleOffset = step % 128;
            int marker = step % 2 == 0 ? 1 : 0;
            leftStage.prepare();
            if (marker != 0) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        Fraction rightStage = this.rightStage;
        if ((rightStage != null ? 0 : 1) != 1) {
            int currentOffset = cycleOffset;
            int and = currentOffset & 0x7d;
            // shiftedOr + negatedOr equals cycleOffset + 125.
            int shiftedOr = (currentOffset ^ 0x7d | and) << 1;
            int negatedOr = -((currentOffset | 0x7d) & ~and);
            int step = (shiftedOr & negatedOr) + (negatedOr | shiftedOr);
            cycleCounter = step % 128;
            int marker = step % 2 != 0 ? 1 : 0;
            rightStage.prepare();
            if (marker == 1) {
                try {
                    int trap = 71 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int currentCounter = cycleCounter;
            int andAfter = currentCounter & 0x37;
            int shiftedAfter = (currentCounter ^ 0x37 | andAfter) << 1;
            int negatedAfter = -((currentCounter | 0x37) & ~andAfter);
            int stepAfter = ((shiftedAfter | negatedAfter) << 1) - (negatedAfter ^ shiftedAfter);
            cycleOffset = stepAfter % 128;
            int parityAfter = stepAfter % 2;
        }
        Fraction middleStage = this.middleStage;
        if ((middleStage != null ? 45 : 77) != 77) {
            int currentOffset = cycleOffset;
            // - ~-x - 1 reduces to -x, so step is cycleOffset + 49.
            int step = ((currentOffset ^ 0x31 | currentOffset & 0x31) << 1) - ~-(~currentOffset & 0x31 | currentOffset & ~0x31) - 1;
            cycleCounter = step % 128;
            int stepParity = step % 2;
            middleStage.prepare();
            int stepAfter = cycleOffset + 67;
            cycleCounter = stepAfter % 128;
            int parityAfter = stepAfter % 2;
        }
        Fraction rootStage = this.rootStage;
        if ((rootStage != null ? 15 : 67) != 67) {
            int currentCounter = cycleCounter;
            int and = currentCounter & 0xb;
            // xor plus carry gives counter + 11.
            int xor = (currentCounter | 0xb) & ~and;
            int carry = and << 1;
            int step = ((xor | carry) << 1) - (xor ^ carry);
            cycleOffset = step % 128;
            int marker = step % 2 == 0 ? 73 : 14;
            rootStage.prepare();
            if (marker == 73) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        int finalCounter = cycleCounter;
        int finalAnd = finalCounter & 0x29;
        // finalStep reduces to counter + 41; an odd value returns normally.
        int finalStep = ((finalCounter ^ 0x29 | finalAnd) << 1) - ~-((finalCounter | 0x29) & ~finalAnd) - 1;
        cycleOffset = finalStep % 128;
        if ((finalStep % 2 == 0 ? 59 : 66) != 59) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public Fraction getRootStage() {
        try {
            int counter = cycleCounter;
            int sum = (counter ^ 0x78) + ((counter & 0x78) << 1);
            // sum is counter + 120, and sum | 0xffffffff is -1, so adjusted is counter + 119.
            // check then overwrites cycleOffset with counter + 75. An odd check returns without
            // the reflective call.
            int adjusted = (sum & ~0) + (sum | 0xffffffff);
            cycleOffset = adjusted % 128;
            int parity = adjusted % 2;
            Fraction rootStage = this.rootStage;
            int check = (counter ^ 0x4c) + ((counter & 0x4c) << 1) - 0 - 1;
            cycleOffset = check % 128;
            if ((check % 2 == 0 ? 0 : 1) != 0) {
                return rootStage;
            }
            try {
                Class<Object> type = Object.class;
                byte first = (byte) encodedBytes[0];
                byte arg = (byte) first;
                ((Integer) type.getMethod(decodeName(first, arg, (byte) arg), null).invoke(null, null)).intValue();
                return rootStage;
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (Throwable e1) {
                    throw e1;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public int getLevel() {
        int counter = cycleCounter;
        // sum reduces to counter + 121 and check to counter + 25, both from the counter read on
        // entry. Example: counter 0 gives check 25, which is odd, so level is returned directly.
        int sum = ((counter ^ 0x79 | counter & 0x79) << 1) - ~-(counter & ~0x79 | ~counter & 0x79) - 1;
        cycleOffset = sum % 128;
        int parity = sum % 2;
        int level = this.level;
        int shifted = (counter | 0x19) << 1;
        int negated = -(counter ^ 0x19);
        int check = (shifted ^ negated) + ((negated & shifted) << 1);
        cycleOffset = check % 128;
        if ((check % 2 == 0 ? 76 : 26) != 76) {
            return level;
        }
        try {
            int trap = 83 / 0;
            return level;
        } catch (Throwable e) {
            throw e;
        }
    }

    public void setMiddleStage(Fraction middleStage) {
        int offset = cycleOffset;
        // Both values derive from cycleOffset. sum is offset + 5, then check is offset + 83 and
        // replaces it in cycleCounter.
        int sum = (offset & 5) - ~-(-(offset | 5)) - 1;
        cycleCounter = sum % 128;
        int parity = sum % 2;
        this.middleStage = middleStage;
        int and = offset & 0x53;
        int xor = (offset | 0x53) & ~and;
        int carry = and << 1;
        int check = (xor & carry) + (carry | xor);
        cycleCounter = check % 128;
        int parityAfter = check % 2;
    }

    @Override
    public String getName() {
        int offset = cycleOffset;
        // (a&b)+(a|b) equals a+b, so cycleCounter becomes cycleOffset + 29. An even sum calls
        // decrypt with shift 0, an odd sum with shift 1; the two calls differ only in shift.
        int sum = (offset & 0x1d) + (offset | 0x1d);
        cycleCounter = sum % 128;
        String name = ((sum % 2 != 0 ? 0 : 1) != 0
                ? decrypt(0, "", '\0',
                "",
                "")
                : decrypt(1, "", '\0',
                "",
                "")).intern();
        int offsetAfter = cycleOffset;
        // check is the current cycleOffset + 29; an even check returns the interned name.
        int xor = offsetAfter ^ 0x1d;
        int carry = -(-((offsetAfter & 0x1d) << 1));
        int check = (xor & carry) + (carry | xor);
        cycleCounter = check % 128;
        if ((check % 2 != 0 ? 31 : 20) != 31) {
            return name;
        }
        try {
            int trap = 71 / 0;
            return name;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so the unchecked cast lets any
        // Throwable pass the compiler. The RuntimeException return type lets callers write throw
        // rethrow(e), though the method never returns normally.
        throw (T) thrown;
    }
}
