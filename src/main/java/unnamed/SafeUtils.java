/*
 * Static helpers that check arguments for null, join a header's name and value, copy a map to
 * strings, check the calling thread, and route a client payload either to an immediate dispatch or
 * to a scheduled DeferredDispatch. Each public method advances primaryCounter or secondaryCounter
 * by a constant modulo 128. In most of them, the parity of that new value picks which branch runs,
 * so the result of one call depends on the counter state that earlier calls left behind. Messages
 * and lookup names come from decodeString, which maps codes through charTable. Failures inside
 * decodeString are rethrown as they are through sneakyThrow.
 */
package unnamed;

import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SafeUtils {
    /**
     * Subtracted from every looked-up table entry in decodeString before the result is cast to
     * char.
     */
    private static int charOffset = 276;
    // Rolling counters whose parity steers the control flow below.
    private static int primaryCounter;
    /**
     * Starts at 1 while primaryCounter starts at 0; each update takes the remainder by 128 of a
     * possibly negative int, so both counters stay within -127 to 127.
     */
    private static int secondaryCounter = 1;
    /**
     * Indexed by an input code plus or minus the shift; it is assigned only in the static block.
     */
    private static char[] charTable;
    /**
     * Checked first in decodeString; while it is true the byte path runs and the char and
     * code-array paths are skipped.
     */
    private static boolean useByteInput;
    /**
     * Consulted only when useByteInput is false; it then picks the char-array path over the int
     * code array.
     */
    private static boolean useCharInput;

    static {
        charTable = new char[0];
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * Acts on the registry mode for a client and payload, then leaves by an exception on both
     * branches: an odd step runs the switch and then throws NoSuchCodeException, and an even step
     * calls ordinal, which fails on a null mode, and then executes throw null, which raises a
     * NullPointerException.
     */
    private static void dispatchMode(Registry.RegistryAction mode, ServiceClient client, byte[] payload) {
        int current = primaryCounter;
        int mixed = current ^ 0x47;
        // Equals current plus 0x47: for current 0, mixed is 71, (0 | 71) << 1 is 142, ~-71 is 70,
        // and 142 - 70 - 1 gives 71, which is odd.
        int next = ((current & 0x47 | mixed) << 1) - ~-mixed - 1;
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            switch (mode) {
                case UNREGISTER:
                    // Only UNREGISTER with a non-null client hands the payload to the client's
                    // handler; other modes and a null client do nothing before the throw below.
                    if (client != null) {
                        int base = primaryCounter;
                        int sum = (base & 0x1c) + (base | 0x1c);
                        // ~sum + 2 * sum is sum - 1, so step is base + 27.
                        int step = ~sum + ((sum & ~0) << 1);
                        secondaryCounter = step % 128;
                        try {
                            client.getHandler().handle(payload);
                        } catch (ServiceException ignored) {
                            // A ServiceException from the handler leaves the switch at once,
                            // skipping the primaryCounter update that follows a successful handle.
                            break;
                        }
                        int after = secondaryCounter;
                        int common = after & 0x79;
                        // Reduces to after + 0x79: the masked part is after ^ 0x79, and
                        // subtracting ~(common << 1) adds 2 * common + 1, which the trailing - 1
                        // cancels.
                        int following = ((after | 0x79) & ~common) - ~-(-(common << 1)) - 1;
                        primaryCounter = following % 128;
                    }
                    break;
                default:
                    break;
            }
            throw new NoSuchCodeException();
        }
        mode.ordinal();
        throw null;
    }

    /**
     * When obj is null, throws WrappedException2 whose message is a decoded prefix followed by the
     * field name; otherwise it only moves the counters.
     */
    public static void requireNonNull(Object obj, String field) throws WrappedException2 {
        int current = secondaryCounter;
        // The xor part plus twice the and part is current + 0x63, so a secondaryCounter of 1
        // yields 100.
        int next = (current & ~0x63 | ~current & 0x63) + ((current & 0x63) << 1);
        int reduced = next % 128;
        primaryCounter = reduced;
        if (obj == null) {
            throw new WrappedException2(decodeString(null, null, "", 127).intern() + field);
        }
        // Twice the or minus the xor equals reduced + 0x2f; this runs only after the null check
        // passes.
        int following = ((reduced | 0x2f) << 1) - (reduced ^ 0x2f);
        secondaryCounter = following % 128;
    }

    /**
     * Concatenates the header's name, a decoded separator and the header's value, then returns the
     * string only when primaryCounter + 0x6d is odd; from the starting value 0 that sum is 109, so
     * the string is returned. A null header fails on getName.
     */
    public static String buildKey(Header3 header) {
        StringBuilder sb = new StringBuilder(header.getName()).append(decodeString(null, null, "", 127).intern());
        String body = sb.append(header.getValue()).toString();
        int current = primaryCounter;
        int mixed = current ^ 0x6d;
        int carry = -(-((current & 0x6d) << 1));
        // mixed & carry plus mixed | carry equals mixed + carry, which is current + 0x6d.
        int next = (mixed & carry) + (carry | mixed);
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            return body;
        }
        throw null;
    }

    // Reverses the input and maps each code through charTable, shifted by the given amount.
    private static String decodeString(String chars, int[] codes, String encoded, int shift) {
        try {
            // getBytes with a charset name declares the checked UnsupportedEncodingException; that
            // and any other failure here reach the catch below.
            byte[] bytes = encoded != null ? encoded.getBytes("") : null;
            char[] input = null;
            if (chars != null) {
                int next = primaryCounter + 121;
                secondaryCounter = next % 128;
                // Odd primaryCounter values make this sum even, and that branch throws instead of
                // keeping the chars.
                if (next % 2 == 0) {
                    chars.toCharArray();
                    throw null;
                }
                input = chars.toCharArray();
            }
            char[] table = charTable;
            int offset = charOffset;
            boolean byteInput = useByteInput;
            if (byteInput) {
                // Every caller passes a shift of 127, so a signed byte from -128 to 127 selects
                // table entries 0 to 254.
                int length = bytes.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    // Worked case: for bytes {a, b}, result[0] comes from b and result[1] from a,
                    // each as table[byte + shift] - charOffset.
                    result[index] = (char) (table[bytes[length - 1 - index] + shift] - offset);
                }
                return new String(result);
            }
            if (useCharInput) {
                int next = primaryCounter + 111;
                secondaryCounter = next % 128;
                int length = input.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    // Unlike the byte path, the char and code-array paths subtract shift from each
                    // code before indexing.
                    result[index] = (char) (table[input[length - 1 - index] - shift] - offset);
                }
                String decoded = new String(result);
                int after = primaryCounter + 103;
                secondaryCounter = after % 128;
                if (after % 2 != 0) {
                    return decoded;
                }
                throw null;
            }
            int length = codes.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = (char) (table[codes[length - 1 - index] - shift] - offset);
            }
            return new String(result);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unwrapped; the throw keyword in front
            // marks this path as ending, because the declared RuntimeException result is never
            // actually returned.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets primaryCounter to secondaryCounter + 15 and takes its parity before calling process
     * with a null client and payload. An even value returns, so from the initial secondaryCounter
     * of 1 the value is 16 and init returns, provided process itself completes.
     */
    public static void init() {
        int current = secondaryCounter;
        int next = (current & 0x10) + (current | 0x10) - 1;
        primaryCounter = next % 128;
        boolean even = next % 2 == 0;
        process(null, null);
        if (even) {
            return;
        }
        throw null;
    }

    /**
     * Looks up a module descriptor by a decoded name. Unless its action is IGNORE, it reads into a
     * 128-byte buffer and uses the returned index array to choose between calling dispatchMode now
     * and scheduling a DeferredDispatch through Telemetry. Three zero indices, or three distinct
     * non-negative indices whose buffer values pass the range checks with the third value at least
     * the first, lead to scheduling. A third value smaller than the first, or a failed index or
     * value check, dispatches immediately.
     */
    public static void process(ServiceClient client, byte[] payload) {
        int start = primaryCounter;
        int startCommon = start & 0x61;
        int startUnion = -(-(start | 0x61));
        // startCommon + startUnion is start + 0x61; the -(-x) wrappers leave values unchanged.
        int startNext = (startCommon & startUnion) + (startUnion | startCommon);
        secondaryCounter = startNext % 128;
        // The looked-up module is cast to ServiceDescriptor, so a module of another type raises
        // ClassCastException and a null result fails on getAction.
        Registry.RegistryAction action = ((ServiceDescriptor) ModuleRegistry.getInstance()
                .findModule(decodeString(null, null, "", 127).intern())).getAction();
        done: {
            // IGNORE skips every read and dispatch and only advances secondaryCounter before the
            // shared final counter update.
            if (action == Registry.RegistryAction.IGNORE) {
                int ignoreBase = primaryCounter;
                int mixed = ignoreBase ^ 0x19;
                int carry = -(-((ignoreBase & 0x19) << 1));
                int ignoreNext = ((mixed | carry) << 1) - (carry ^ mixed);
                secondaryCounter = ignoreNext % 128;
            } else {
                // values is the 128-byte buffer passed to the read call; the returned array is
                // then treated as positions into values.
                byte[] values = new byte[128];
                byte[] indices = Crypto.cipher.read(values, decodeString(null, null, "", 127).intern(), false);
                deferred: {
                    // A null result skips this zero-index test and goes straight to the checked
                    // block, where it ends in the dispatch at the end of that block.
                    if (indices != null) {
                        int base = secondaryCounter;
                        int step = ((base ^ 0x17 | base & 0x17) << 1) - (base & ~0x17 | ~base & 0x17);
                        primaryCounter = step % 128;
                        // Only a three-element result can take this shortcut; the base + 0x7d and
                        // reduced + 95 steps only move the counters.
                        if (indices.length == 3) {
                            int doubled = (base | 0x7d) << 1;
                            int negated = -(base ^ 0x7d);
                            int sum = (doubled ^ negated) + ((doubled & negated) << 1);
                            int reduced = sum % 128;
                            primaryCounter = reduced;
                            if (indices[0] == 0) {
                                int shifted = reduced + 96 - 1;
                                secondaryCounter = shifted % 128;
                                if (indices[1] == 0) {
                                    int mixed = (reduced ^ 0x41) - ~-(-((reduced & 0x41) << 1)) - 1;
                                    secondaryCounter = mixed % 128;
                                    // With an odd counter sum the third index is tested, so three
                                    // zero indices jump past the remaining checks to the
                                    // DeferredDispatch scheduling.
                                    if (mixed % 2 != 0 ? indices[2] == 0 : indices[3] == 0) {
                                        reduced += 12;
                                        int adjusted = reduced - 1;
                                        secondaryCounter = adjusted % 128;
                                        break deferred;
                                    }
                                }
                            }
                        }
                    }
                    // Falling out of this block, after a failed index check or a null result,
                    // calls dispatchMode once at its end; paths that dispatch earlier leave with
                    // break checked so that no second call happens.
                    checked: {
                        if (indices != null) {
                            int base = secondaryCounter;
                            int mixed = base ^ 0x71;
                            int carry = -(-((base & 0x71) << 1));
                            int sum = (mixed & carry) + (mixed | carry);
                            primaryCounter = sum % 128;
                            int shifted = base + 62 - 1;
                            primaryCounter = shifted % 128;
                            // shifted is base + 61; an odd value accepts five indices and an even
                            // value accepts three.
                            if (shifted % 2 != 0 ? indices.length == 5 : indices.length == 3) {
                                int raised = base + 18;
                                int flipped = ~raised + ((raised & ~0) << 1);
                                primaryCounter = flipped % 128;
                                // Each of the first three indices must be non-negative, because
                                // they are used directly as positions into values.
                                if (indices[0] >= 0) {
                                    int bumped = base + 29;
                                    primaryCounter = bumped % 128;
                                    if (indices[1] >= 0) {
                                        byte third = indices[2];
                                        if (third >= 0) {
                                            int combined = (base ^ 0x23) - ~((base & 0x23) << 1) - 1;
                                            int reduced = combined % 128;
                                            primaryCounter = reduced;
                                            // The first two positions must differ.
                                            if (indices[0] != indices[1]) {
                                                int toggled = ((reduced | 0x4d) << 1)
                                                        - (~reduced & 0x4d | reduced & ~0x4d);
                                                secondaryCounter = toggled % 128;
                                                if (toggled % 2 != 0 ? indices[1] != third
                                                        : indices[0] != indices[5]) {
                                                    byte first = indices[0];
                                                    // Once this passes on the odd-step branch, the three
                                                    // positions are pairwise distinct.
                                                    if (first != third) {
                                                        // Every index here is a non-negative byte from 0 to
                                                        // 127 and values holds 128 entries, so these reads
                                                        // stay in bounds.
                                                        byte low = values[first];
                                                        byte middle = values[indices[1]];
                                                        byte high = values[third];
                                                        // The value rules are low < middle, low and middle
                                                        // both within 0 to 100, and high at least 0 and at
                                                        // most 61 or 100 depending on the counter parity;
                                                        // failing any of them drops to the immediate
                                                        // dispatch after this chain.
                                                        if (low < middle) {
                                                            int orderStep = (reduced ^ 0x6b) + ((reduced & 0x6b) << 1);
                                                            secondaryCounter = orderStep % 128;
                                                            if (low >= 0) {
                                                                int lowMask = reduced & 0x23;
                                                                int lowStep = lowMask - ~(reduced ^ 0x23 | lowMask) - 1;
                                                                secondaryCounter = lowStep % 128;
                                                                if (low <= 100) {
                                                                    int lowRangeStep = (reduced & 9) + (reduced | 9);
                                                                    secondaryCounter = lowRangeStep % 128;
                                                                    if (middle >= 0) {
                                                                        int middleDoubled = (reduced ^ 0x27 | reduced & 0x27) << 1;
                                                                        int middleNegated = -(reduced & ~0x27 | ~reduced & 0x27);
                                                                        int middleSum = (middleDoubled & middleNegated)
                                                                                + (middleNegated | middleDoubled);
                                                                        int middleReduced = middleSum % 128;
                                                                        secondaryCounter = middleReduced;
                                                                        if (middle <= 100) {
                                                                            int rangeMixed = middleReduced & ~0x65 | 0x65 & ~middleReduced;
                                                                            int rangeCarry = -(-((middleReduced & 0x65) << 1));
                                                                            int rangeSum = (rangeMixed ^ rangeCarry)
                                                                                    + ((rangeCarry & rangeMixed) << 1);
                                                                            int rangeReduced = rangeSum % 128;
                                                                            primaryCounter = rangeReduced;
                                                                            if (rangeSum % 2 != 0) {
                                                                                throw null;
                                                                            }
                                                                            if (high >= 0) {
                                                                                int highMixed = rangeReduced ^ 1;
                                                                                int highStep = ((rangeReduced & 1 | highMixed) << 1)
                                                                                        - ~-highMixed - 1;
                                                                                secondaryCounter = highStep % 128;
                                                                                // highStep equals rangeReduced + 1; an even step
                                                                                // caps high at 61 and an odd step caps it at 100.
                                                                                if (highStep % 2 == 0 ? high <= 61 : high <= 100) {
                                                                                    int boundSum = (rangeReduced & ~7 | ~rangeReduced & 7)
                                                                                            - ~((rangeReduced & 7) << 1) - 1;
                                                                                    int boundReduced = boundSum % 128;
                                                                                    secondaryCounter = boundReduced;
                                                                                    // Inside this block, high >= low leads to the
                                                                                    // DeferredDispatch scheduling whether or not high
                                                                                    // reaches middle, while high < low breaks out to the
                                                                                    // immediate dispatch below. Example: low 10, middle
                                                                                    // 50, high 30 is scheduled; low 10, middle 50, high
                                                                                    // 5 is dispatched now.
                                                                                    inRange: {
                                                                                        if (boundSum % 2 == 0) {
                                                                                            int fault = 38 / 0;
                                                                                            if (high < low) {
                                                                                                break inRange;
                                                                                            }
                                                                                        } else if (high < low) {
                                                                                            break inRange;
                                                                                        }
                                                                                        if (high >= middle) {
                                                                                            int upperStep = (boundReduced & 0x4c)
                                                                                                    + (boundReduced | 0x4c) - 1;
                                                                                            primaryCounter = upperStep % 128;
                                                                                        } else {
                                                                                            if (high < low) {
                                                                                                break deferred;
                                                                                            }
                                                                                            int lowerMixed = boundReduced ^ 0x75;
                                                                                            int lowerDoubled = (boundReduced & 0x75 | lowerMixed) << 1;
                                                                                            int lowerNegated = -lowerMixed;
                                                                                            int lowerSum = (lowerDoubled & lowerNegated)
                                                                                                    + (lowerNegated | lowerDoubled);
                                                                                            int lowerReduced = lowerSum % 128;
                                                                                            primaryCounter = lowerReduced;
                                                                                            if (lowerSum % 2 != 0) {
                                                                                                throw null;
                                                                                            }
                                                                                            if (high >= middle) {
                                                                                                break deferred;
                                                                                            }
                                                                                            int lowerMask = lowerReduced & 0x15;
                                                                                            int lowerStep = ((lowerReduced | 0x15) & ~lowerMask)
                                                                                                    - ~-(-(lowerMask << 1)) - 1;
                                                                                            secondaryCounter = lowerStep % 128;
                                                                                        }
                                                                                        break deferred;
                                                                                    }
                                                                                    // Reached only when high < low; afterwards the
                                                                                    // parity of swapStep, which is boundReduced + 13,
                                                                                    // decides whether process ends normally or throws.
                                                                                    int swapStep = ((boundReduced ^ 0xd | boundReduced & 0xd) << 1)
                                                                                            - (boundReduced & ~0xd | ~boundReduced & 0xd);
                                                                                    primaryCounter = swapStep % 128;
                                                                                    boolean odd = swapStep % 2 != 0;
                                                                                    dispatchMode(action, client, payload);
                                                                                    if (!odd) {
                                                                                        break done;
                                                                                    }
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Reached when the positions are valid but a value
                                                        // rule fails; break checked then skips the fallback
                                                        // dispatch at the end of the block.
                                                        dispatchMode(action, client, payload);
                                                        int tail = secondaryCounter;
                                                        int tailMask = tail & 0x3d;
                                                        int tailStep = tailMask + (tail ^ 0x3d | tailMask);
                                                        primaryCounter = tailStep % 128;
                                                        break checked;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Fallback dispatch for a null result, a wrong length, a negative index or
                        // repeated positions.
                        dispatchMode(action, client, payload);
                        int fallback = primaryCounter;
                        int fallbackMask = fallback & 0x13;
                        int fallbackStep = fallbackMask + (fallback ^ 0x13 | fallbackMask);
                        secondaryCounter = fallbackStep % 128;
                    }
                    // Leaving through done skips the DeferredDispatch scheduling, which runs only
                    // after a break out of deferred.
                    break done;
                }
                // Hands a DeferredDispatch holding the same client and payload to Telemetry
                // instead of dispatching here.
                Telemetry.INSTANCE.schedule(new DeferredDispatch(client, payload), false);
                int postBase = secondaryCounter;
                int postMask = postBase & 0x5b;
                int postRest = (postBase | 0x5b) & ~postMask;
                int postCarry = -(-(postMask << 1));
                int postStep = (postRest & postCarry) + (postRest | postCarry);
                primaryCounter = postStep % 128;
            }
        }
        // Every path that does not throw ends here; the arithmetic reduces to secondaryCounter +
        // 7.
        int endBase = secondaryCounter;
        int endDoubled = (endBase ^ 7 | endBase & 7) << 1;
        int endNegated = -(~endBase & 7 | endBase & ~7);
        int endStep = ((endDoubled | endNegated) << 1) - (endNegated ^ endDoubled);
        primaryCounter = endStep % 128;
    }

    /**
     * Builds a new HashMap with the same keys and each Fraction value replaced by its toString
     * result; a null properties map or a null value fails with a NullPointerException.
     */
    public static Map<String, String> toStringMap(Map<String, Fraction> properties) {
        Map<String, String> result = new HashMap<>();
        Iterator<Map.Entry<String, Fraction>> it = properties.entrySet().iterator();
        int base = secondaryCounter;
        int common = base & 0x25;
        int rest = (base | 0x25) & ~common;
        int carry = common << 1;
        int next = (rest & carry) + (rest | carry);
        primaryCounter = next % 128;
        // The in-loop step reads secondaryCounter, which the loop never changes, so every
        // iteration sees the same parity: from secondaryCounter 1 the step is 1 + 0x4d = 78, which
        // is even, and all entries are copied.
        while (true) {
            if (!it.hasNext()) {
                int current = secondaryCounter;
                int mask = current & 0x55;
                // After the last entry the step is secondaryCounter + 0x55, which is 86 from the
                // starting value, and an even result returns the map.
                int step = mask + (current ^ 0x55 | mask);
                primaryCounter = step % 128;
                if (step % 2 == 0) {
                    return result;
                }
                throw null;
            }
            int current = secondaryCounter;
            int doubled = (current | 0x4d) << 1;
            int negated = -(~current & 0x4d | current & ~0x4d);
            int step = (doubled ^ negated) + ((negated & doubled) << 1);
            primaryCounter = step % 128;
            Map.Entry<String, Fraction> entry = it.next();
            result.put(entry.getKey(), entry.getValue().toString());
            if (step % 2 != 0) {
                throw null;
            }
        }
    }

    /**
     * When next is odd, a call on the main thread throws IllegalStateException with a decoded
     * message, while any other thread, including one with no looper, moves on to the counter step
     * below.
     */
    public static void ensureMainThread() {
        // next is primaryCounter + 53, so a primaryCounter of 0 gives 53 and takes the odd branch.
        int next = primaryCounter + 54 - 1;
        secondaryCounter = next % 128;
        onMainLooper: {
            if (next % 2 != 0) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    break onMainLooper;
                }
            } else {
                Looper looper = Looper.myLooper();
                Looper mainLooper = Looper.getMainLooper();
                int fault = 64 / 0;
                if (looper == mainLooper) {
                    break onMainLooper;
                }
            }
            int current = primaryCounter;
            // sum is current + 0x54, and ~sum + 2 * sum is sum - 1, so step is current + 83.
            int sum = (current & 0x54) + (current | 0x54);
            int step = ~sum + ((sum & ~0) << 1);
            secondaryCounter = step % 128;
            if (step % 2 != 0) {
                return;
            }
            int fault = 59 / 0;
            return;
        }
        throw new IllegalStateException(decodeString(null, null, "", 127).intern());
    }

    /**
     * When primaryCounter + 3 is odd and obj is null, throws WrappedException2 built from a
     * decoded prefix, the field name, a second decoded string and detail. An even sum throws
     * before obj is examined.
     */
    public static void requireNonNullWithDetail(Object obj, String field, String detail) throws WrappedException2 {
        int current = primaryCounter;
        int common = current & 3;
        // ~common & (current | 3) is current ^ 3, and adding twice the and part gives current + 3;
        // from 0 this is 3, which is odd.
        int next = (~common & (current | 3)) + (common << 1);
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            if (obj == null) {
                throw new WrappedException2(decodeString(null, null, "", 127).intern() + field
                        + decodeString(null, null, "", 127).intern() + detail);
            }
            // secondaryCounter becomes current + 0x19, computed from the primaryCounter value read
            // at entry.
            int mask = current & 0x19;
            int union = -(-(current | 0x19));
            int after = (mask & union) + (mask | union);
            secondaryCounter = after % 128;
            return;
        }
        throw null;
    }

    /**
     * Rethrows thrown unchanged: the cast to the type variable T is unchecked and erased, so even
     * a checked exception leaves without being wrapped or declared by the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
