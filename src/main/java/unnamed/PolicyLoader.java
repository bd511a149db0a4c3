/*
 * Turns an input string into a TokenPolicy: loadPolicy parses it with TokenParser, and buildPolicy
 * copies each parser setting into a MutableTokenPolicy in a fixed order. Boolean settings are
 * stored as 0 or 1 by branches that also advance the static counters stateA and stateB; for three
 * of them the stored value also depends on a counter's parity. buildPolicy, decryptString and
 * loadPolicy all read and write these counters, so the order of calls decides their values.
 * Failures while parsing or filling the policy are logged through DebugLog and give null, and
 * checked throwables are passed up through rethrow.
 */
package unnamed;

public class PolicyLoader {
    /**
     * Filled by initKeys during class initialization and read by decodeBytes as its table of
     * per-byte deltas.
     */
    private static byte[] keyBytes = null;
    private static int keySeed;
    // counters that are mixed on every branch
    private static int stateA;
    private static int stateB;
    /**
     * Seed handed to CharShuffler.shuffle and also mixed into each character in decryptString.
     */
    private static long key;

    static {
        // Runs before the counters and key are assigned, so keyBytes is set before any static
        // method can use it.
        initKeys();
        stateA = 0;
        stateB = 1;
        key = -5126014481614198154L;
    }

    // builds a string from the key bytes
    private static String decodeBytes(int length, int seed, short offset) {
        // Output has length*2+8 bytes: the first is 116 - seed*2, and each later byte is the
        // previous one minus the next keyBytes entry plus 2, reading from offset+5 on; with length
        // 0 the output is 8 bytes and the loop ends once position 7 is written.
        int index = offset + 4;
        int value = 116 - seed * 2;
        byte[] source = PolicyLoader.keyBytes;
        int size = length * 2 + 8;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        if (source == null) {
            value = last + -index + 2;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            int next = pos + 1;
            if (pos == last) {
                // The String(byte[], int) constructor puts 0 in each char's high byte, so each
                // output byte becomes one char from 0 to 255.
                return new String(out, 0);
            }
            byte delta = source[index];
            pos = next;
            value = value + -delta + 2;
        }
    }

    /**
     * Any CryptoException4 or other Exception raised while setting values is logged and makes the
     * method return null.
     */
    private static TokenPolicy buildPolicy(TokenParser tokenParser) {
        try {
            MutableTokenPolicy policy = new MutableTokenPolicy();
            try {
                policy.set(TokenPolicy.Setting.ATTACK_DELAY, tokenParser.getAttackDelay());
                policy.set(TokenPolicy.Setting.CHALLENGE_LEN, tokenParser.getChallengeLength());
                policy.set(TokenPolicy.Setting.MAX_ATTACKS, tokenParser.getMaxAttacks());
                policy.set(TokenPolicy.Setting.MODE, tokenParser.getMode());
                policy.set(TokenPolicy.Setting.OTP_PROTECTIVE_SUSPEND, tokenParser.getOtpProtectiveSuspend());
                policy.set(TokenPolicy.Setting.PIN_LEN, tokenParser.getPinLength());
                // Each boolean is first mapped to one of two marker numbers, and the branch taken
                // both chooses the stored 0 or 1 and advances stateA and stateB.
                int useChangesChoice = tokenParser.isPinUseChanges() ? 2 : 46;
                int pinUseChanges;
                if (useChangesChoice != 46) {
                    int current = stateB;
                    int both = current & 0x6d;
                    int either = -(-(current ^ 0x6d | both));
                    // both|either equals current|0x6d and either^both equals current^0x6d, so sum
                    // is current+109; with stateB 1 the sum is 110, even, and pinUseChanges
                    // becomes 1, while an even stateB gives an odd sum and 0.
                    int sum = ((both | either) << 1) - (either ^ both);
                    stateA = sum % 128;
                    if ((sum % 2 != 0 ? 28 : 31) != 28) {
                        pinUseChanges = 1;
                    } else {
                        pinUseChanges = 0;
                    }
                } else {
                    int current = stateB;
                    int diff = current ^ 0x77;
                    int carry = (current & 0x77) << 1;
                    // Carry-add form of current+119; only stateA takes the result, and this false
                    // case stores 0.
                    int sum = (diff ^ carry) + ((carry & diff) << 1);
                    stateA = sum % 128;
                    int parity = sum % 2;
                    pinUseChanges = 0;
                }
                policy.set(TokenPolicy.Setting.PIN_USE_CHANGES, pinUseChanges);
                policy.set(TokenPolicy.Setting.PASS_CODE_LEN, tokenParser.getPassCodeLength());
                int secureChoice = tokenParser.isSecureMode() ? 42 : 91;
                int secureMode;
                if (secureChoice != 42) {
                    int current = stateA;
                    // (current^0x53) plus twice (current&0x53) is current+83.
                    int sum = (current & ~0x53 | ~current & 0x53) + ((current & 0x53) << 1);
                    stateB = sum % 128;
                    int parity = sum % 2;
                    secureMode = 0;
                } else {
                    int current = stateB;
                    // stateA becomes (stateB+89)%128, then stateB becomes that plus 71, reduced;
                    // true stores 1.
                    int sum = (current & ~0x59 | ~current & 0x59) + ((current & 0x59) << 1);
                    int reduced = sum % 128;
                    stateA = reduced;
                    int parity = sum % 2;
                    int next = ((reduced | 0x47) << 1) - (reduced ^ 0x47);
                    stateB = next % 128;
                    int nextParity = next % 2;
                    secureMode = 1;
                }
                policy.set(TokenPolicy.Setting.SECURE_MODE, secureMode);
                policy.set(TokenPolicy.Setting.TOTP_TIME_INTERVAL, tokenParser.getTotpTimeInterval());
                policy.set(TokenPolicy.Setting.POLICY_LEVEL, tokenParser.getPolicyLevel());
                int signChoice = tokenParser.isTransactionSign() ? 0 : 1;
                int transactionSign;
                if (signChoice != 0) {
                    int current = stateA;
                    // (a&b)+(a|b) equals a+b, so stateB becomes (stateA+117)%128.
                    int sum = (current & 0x75) + (current | 0x75);
                    stateB = sum % 128;
                    int parity = sum % 2;
                    transactionSign = 0;
                } else {
                    int current = stateA;
                    int both = current & 0x1b;
                    // Reduces to current+27; an even sum stores 0 and an odd one 1, so stateA 4
                    // gives 31 and 1, after which stateA becomes stateB+13, reduced.
                    int sum = ((current | 0x1b) & ~both) - ~(both << 1) - 1;
                    int reduced = sum % 128;
                    stateB = reduced;
                    transactionSign = (sum % 2 == 0 ? 49 : 69) != 69 ? 0 : 1;
                    int next = ((reduced | 0xd) << 1) - (reduced ^ 0xd);
                    stateA = next % 128;
                    int nextParity = next % 2;
                }
                policy.set(TokenPolicy.Setting.TRANSACTION_SIGN, transactionSign);
                int trivialChoice = tokenParser.isTrivialPinAllowed() ? 0 : 1;
                int trivialPinAllowed;
                if (trivialChoice != 1) {
                    int shifted = stateB + 108;
                    // shifted | 0xffffffff is -1, so sum is stateB+107; next then adds 47, and
                    // true stores 1.
                    int sum = (shifted & ~0) + (shifted | 0xffffffff);
                    int reduced = sum % 128;
                    stateA = reduced;
                    int parity = sum % 2;
                    int both = reduced & 0x2f;
                    int rest = (reduced | 0x2f) & ~both;
                    int carry = -(-(both << 1));
                    int next = (rest ^ carry) + ((rest & carry) << 1);
                    stateB = next % 128;
                    int nextParity = next % 2;
                    trivialPinAllowed = 1;
                } else {
                    int current = stateB;
                    int sum = (current ^ 0x79) + ((current & 0x79) << 1);
                    stateA = sum % 128;
                    int parity = sum % 2;
                    trivialPinAllowed = 0;
                }
                policy.set(TokenPolicy.Setting.TRIVIAL_PIN_ALLOWED, trivialPinAllowed);
                int numericChoice = tokenParser.isNumericOnlyPinAllowed() ? 41 : 25;
                int numericOnlyPinAllowed;
                if (numericChoice != 41) {
                    // The false case sets stateB to (stateA+119)%128.
                    int sum = stateA + 120 - 0 - 1;
                    stateB = sum % 128;
                    int parity = sum % 2;
                    numericOnlyPinAllowed = 0;
                } else {
                    int shifted = stateA + 116;
                    // ~shifted plus 2*shifted is shifted-1, giving stateA+115; next adds 33 more,
                    // and true stores 1.
                    int sum = ~shifted + ((shifted & ~0) << 1);
                    int reduced = sum % 128;
                    stateB = reduced;
                    int parity = sum % 2;
                    int both = reduced & 0x21;
                    int next = both - ~(reduced ^ 0x21 | both) - 1;
                    stateA = next % 128;
                    int nextParity = next % 2;
                    numericOnlyPinAllowed = 1;
                }
                policy.set(TokenPolicy.Setting.NUMERIC_ONLY_PIN_ALLOWED, numericOnlyPinAllowed);
                int verificationChoice = tokenParser.isPinVerificationActive() ? 43 : 32;
                int pinVerificationActive;
                if (verificationChoice != 32) {
                    int current = stateB;
                    int diff = current ^ 0x35;
                    int doubled = (current & 0x35 | diff) << 1;
                    int negated = -diff;
                    // doubled is 2*(current|0x35) and negated is -(current^0x35), so sum is
                    // current+53, and next is reduced+15.
                    int sum = (doubled ^ negated) + ((doubled & negated) << 1);
                    int reduced = sum % 128;
                    stateA = reduced;
                    int parity = sum % 2;
                    int doubledNext = (reduced ^ 0xf | reduced & 0xf) << 1;
                    int negatedNext = -(~reduced & 0xf | reduced & ~0xf);
                    int next = (doubledNext & negatedNext) + (negatedNext | doubledNext);
                    stateB = next % 128;
                    int nextParity = next % 2;
                    pinVerificationActive = 1;
                } else {
                    int sum = stateB + 93;
                    stateA = sum % 128;
                    int parity = sum % 2;
                    pinVerificationActive = 0;
                }
                policy.set(TokenPolicy.Setting.PIN_VERIFICATION_ACTIVE, pinVerificationActive);
                int cachingChoice = tokenParser.isPinCaching() ? 72 : 62;
                int pinCaching;
                if (cachingChoice != 62) {
                    int current = stateA;
                    int sum = (current & 0x24) + (current | 0x24);
                    // sum is stateA+36 and ~sum+2*sum is sum-1, so next is stateA+35; an odd next
                    // stores 1 and an even one 0, e.g. stateA 2 gives 37 and 1.
                    int next = ~sum + ((sum & ~0) << 1);
                    stateB = next % 128;
                    if (next % 2 != 0) {
                        pinCaching = 1;
                    } else {
                        pinCaching = 0;
                    }
                } else {
                    int sum = stateA + 84 - 1;
                    stateB = sum % 128;
                    int parity = sum % 2;
                    pinCaching = 0;
                }
                policy.set(TokenPolicy.Setting.PIN_CACHING, pinCaching);
                policy.set(TokenPolicy.Setting.OTP_COMPLEXITY, tokenParser.getOtpComplexity());
            } catch (CryptoException4 e) {
                // Catch clauses are tried in order, so a CryptoException4 is logged with its
                // reason; the log tag and prefix come from decryptString.
                String tag = decryptString("").intern();
                StringBuilder builder = new StringBuilder();
                builder.append(decryptString("").intern());
                builder.append(e.getReason());
                DebugLog.log(true, tag, builder.toString());
                return null;
            } catch (Exception e) {
                String tag = decryptString("").intern();
                StringBuilder builder = new StringBuilder();
                builder.append(decryptString("").intern());
                String message;
                try {
                    Class<?> exceptionClass = Exception.class;
                    byte zero = (byte) 0;
                    byte seed = (byte) zero;
                    // The message comes from a reflective no-argument call on the caught
                    // exception, whose method name decodeBytes builds from length 0, seed 0 and
                    // offset -1.
                    message = (String) exceptionClass.getMethod(decodeBytes(zero, seed, (byte) (seed - 1)), null).invoke(e, null);
                } catch (Throwable t) {
                    // Method.invoke wraps failures in InvocationTargetException, so its cause is
                    // unwrapped and thrown; other reflection errors are thrown as they are and
                    // reach the outer catch and rethrow.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                builder.append(message);
                DebugLog.log(true, tag, builder.toString());
                return null;
            }
            int current = stateA;
            int diff = current ^ 0x75;
            int doubled = (current & 0x75 | diff) << 1;
            int negated = -diff;
            // Once every setting is stored, stateB becomes (stateA+117)%128 by the 2*(a|b)-(a^b)
            // identity, and stateA then gets stateB+23.
            int sum = (doubled ^ negated) + ((doubled & negated) << 1);
            int reduced = sum % 128;
            stateB = reduced;
            int parity = sum % 2;
            int both = reduced & 0x17;
            int next = (~both & (reduced | 0x17)) + (both << 1);
            stateA = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 0) {
                try {
                    int trap = 83 / 0;
                } catch (Throwable t) {
                    throw t;
                }
            }
            // stateA finally becomes (stateB+33)%128 before the filled policy is returned.
            int last = (reduced ^ 0x21) + ((reduced & 0x21) << 1);
            stateA = last % 128;
            int lastParity = last % 2;
            return policy;
        } catch (Throwable undeclared) {
            // Checked throwables from the handlers leave unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Advances the counters, turns the input into chars, lets CharShuffler.shuffle rework them
     * with key, then XORs chars from index 4 on and returns all but the first four.
     */
    private static String decryptString(String encrypted) {
        Object source = encrypted;
        int step = stateA + 79;
        int next = step % 128;
        stateB = next;
        int parity = step % 2;
        // For non-null input stateA is advanced twice by 31 and the string becomes a char array; a
        // null input reaches CharShuffler as a null array.
        if ((encrypted != null ? 0 : 1) == 0) {
            next += 31;
            stateA = next % 128;
            int nextParity = next % 2;
            source = encrypted.toCharArray();
            int after = stateB + 31;
            stateA = after % 128;
            int afterParity = after % 2;
        }
        char[] chars = (char[]) source;
        char[] cArr = CharShuffler.shuffle(key, chars);
        int i = 4;
        while ((i < cArr.length ? 1 : 0) == 1) {
            // stateA does not change inside the loop, so counter and therefore the branch taken
            // are the same on every pass.
            int counter = stateA + 3;
            stateB = counter % 128;
            if ((counter % 2 == 0 ? 43 : 83) != 43) {
                // With an odd counter each char is XORed with one of the first four chars and with
                // (i-4)*key, cut to 16 bits; i=6 uses cArr[2] and 2*key.
                cArr[i] = (char) (int) (cArr[i] ^ cArr[i % 4] ^ (i - 4) * key);
                i++;
                continue;
            }
            cArr[i] = (char) (int) (cArr[i] ^ cArr[i << 2] ^ (i >>> 3 | key));
            i += 34;
        }
        // The first four chars act as mixing input and are dropped from the result.
        return new String(cArr, 4, cArr.length - 4);
    }

    private static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 148;
    }

    /**
     * Exceptions from the TokenParser constructor or from buildPolicy are logged the same way as
     * in buildPolicy and give null; getter failures caught inside buildPolicy also arrive here as
     * null.
     */
    public static TokenPolicy loadPolicy(String input) {
        try {
            TokenPolicy policy;
            try {
                policy = buildPolicy(new TokenParser(input));
            } catch (Exception e) {
                String tag = decryptString("").intern();
                StringBuilder builder = new StringBuilder()
                        .append(decryptString("").intern());
                String message;
                try {
                    Class<?> exceptionClass = Exception.class;
                    byte zero = (byte) 0;
                    byte seed = (byte) zero;
                    message = (String) exceptionClass.getMethod(decodeBytes(zero, seed, (byte) (seed - 1)), null).invoke(e, null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                DebugLog.log(true, tag, builder.append(message).toString());
                return null;
            }
            // counter is stateA+95; an odd value returns the policy at once.
            int counter = stateA + 96 - 1;
            stateB = counter % 128;
            if ((counter % 2 == 0 ? 0 : 72) != 0) {
                return policy;
            }
            try {
                int trap = 19 / 0;
                return policy;
            } catch (Throwable t) {
                throw t;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the erased cast never checks, so
        // the original throwable leaves unchanged; the return type only lets callers write throw
        // rethrow(x).
        throw (T) thrown;
    }
}
