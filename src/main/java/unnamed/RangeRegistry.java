/*
 * Parses a string of back-to-back records into a sorted map from integer keys to strings, and
 * offers static checks on whether a sorted map holds keys inside a KeyRange. parseEntry runs a
 * lazily compiled static pattern over the input, stores one record, and calls itself on the rest.
 * The pattern and message formats come from decryptString, which depends on the seed that the
 * static initializer sets first. Two static counters, state and slot, are rewritten on most calls,
 * and the parity of those sums picks branches. They are shared by every instance and thread
 * without synchronization.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RangeRegistry {
    /**
     * The key that decryptString XORs into every output character. It is set only by initSeed.
     */
    private static long seed;
    /**
     * Written as a sum reduced % 128 by most methods, alternating with state; only its parity is
     * tested.
     */
    private static int slot;
    /**
     * TreeMap keeps records ordered by key. parseEntry rejects a key that is already present.
     */
    private final NavigableMap<Integer, String> entries = new TreeMap<Integer, String>();
    /**
     * Null until the first parseEntry call compiles it; then it is reused by every instance.
     */
    private static Pattern pattern;
    /**
     * Starts at 1; together with slot it feeds the parity tests.
     */
    private static int state = 1;

    static {
        // Must run before anything calls decryptString, since every decoded character depends on
        // seed.
        RangeRegistry.initSeed();
        RangeRegistry.pattern = null;
        final int current = RangeRegistry.state;
        // With state 1 and mask 0x7b, xored is 122 and carry is 2. The next line adds them, since
        // AND plus OR of two numbers equals their sum. So next is 124, slot becomes 124, and the
        // even value skips the branch.
        final int xored = current & ~0x7b | ~current & 0x7b;
        final int carry = -(-((current & 0x7b) << 1));
        final int next = (xored & carry) + (carry | xored);
        RangeRegistry.slot = next % 128;
        if ((next % 2 != 0 ? 72 : 36) != 36) {
            try {
                final int trap = 69 / 0;
            }
            catch (final Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Throws FormattedMessage when values holds at least one key in the checked range, and returns
     * normally when that range is empty. This is the opposite of requireEntriesInRangeStrict,
     * which throws on an empty range.
     */
    public static void requireEntriesInRange(final SortedMap<Integer, TreeNode> values, final KeyRange range) throws FormattedMessage {
        final int current = RangeRegistry.state;
        final int xored = current & ~0x45 | ~current & 0x45;
        final int carry = -(-((current & 0x45) << 1));
        // XOR plus twice the AND equals the sum, so next is state + 0x45.
        final int next = (xored ^ carry) + ((carry & xored) << 1);
        RangeRegistry.slot = next % 128;
        check: {
            if ((next % 2 != 0 ? 46 : 64) != 64) {
                // On an odd counter the exclusive upper bound is end doubled; for end 10 that is
                // 20.
                if (!values.subMap(range.getStart(), range.getEnd() << 1).isEmpty()) {
                    break check;
                }
            }
            else {
                final Integer start = range.getStart();
                final int end = range.getEnd();
                // ((end | 1) << 1) - (end ^ 1) equals end + 1. For end 10 the bound is 22 - 11 =
                // 11, so keys start through 10 are checked.
                if (!values.subMap(start, ((end | 1) << 1) - (end ^ 1)).isEmpty()) {
                    break check;
                }
            }
            final int after = RangeRegistry.state;
            final int xoredAfter = after ^ 0x43;
            // Twice the OR minus the XOR equals the sum, so nextAfter is state + 0x43.
            final int nextAfter = ((after & 0x43 | xoredAfter) << 1) - xoredAfter;
            RangeRegistry.slot = nextAfter % 128;
            if ((nextAfter % 2 != 0 ? 53 : 52) != 53) {
                return;
            }
            try {
                final int trap = 24 / 0;
                return;
            }
            catch (final Throwable t) {
                throw t;
            }
        }
        throw new FormattedMessage(range);
    }

    // Each character after the first is XOR-ed with its index times the first character and the seed.
    private static String decryptString(final String s) {
        final char[] codePoints = (char[])((s != null ? 79 : 25) == 79 ? s.toCharArray() : s);
        final int zero = 0;
        final char c = codePoints[0];
        // The output is one character shorter than the input; the first input character is never
        // emitted and only scales the XOR in the loop.
        final char[] array = new char[codePoints.length - 1];
        final int next = RangeRegistry.slot + 89;
        RangeRegistry.state = next % 128;
        final int parity = next % 2;
        int n = 1;
        while (true) {
            if ((n < codePoints.length ? 1 : 0) != 1) {
                final String s2 = new String(array);
                final int after = RangeRegistry.slot + 39;
                RangeRegistry.state = after % 128;
                if ((after % 2 != 0 ? 1 : zero) == 1) {
                    return s2;
                }
                try {
                    throw null;
                }
                catch (final Throwable t) {
                    throw t;
                }
            }
            // The long XOR result is narrowed to char, keeping only its low 16 bits.
            array[n - 1] = (char)(int)(codePoints[n] ^ n * c ^ RangeRegistry.seed);
            n++;
        }
    }

    /**
     * Throws MissingRangeException when values holds no key from start through end inclusive;
     * otherwise it only updates the counters.
     */
    public static void requireEntriesInRangeStrict(final SortedMap<Integer, TreeNode> values, final KeyRange range) throws MissingRangeException {
        final int current = RangeRegistry.state;
        final int sum = (current ^ 0x32) + ((current & 0x32) << 1);
        // ((sum | -1) << 1) is -2 and -~sum is sum + 1, so next is sum - 1, which is state + 49.
        final int next = ((sum | 0xffffffff) << 1) - ~sum;
        RangeRegistry.slot = next % 128;
        final int parity = next % 2;
        final Integer start = range.getStart();
        final int bound = range.getEnd() + 3 - 1;
        // ~bound + (bound << 1) equals bound - 1, which is end + 1. For end 10, bound is 12 and
        // the exclusive bound is 11, so keys up to 10 count.
        if (values.subMap(start, ~bound + ((bound & ~0) << 1)).isEmpty()) {
            throw new MissingRangeException(range);
        }
        final int after = RangeRegistry.slot;
        final int sumAfter = ((after | 0x44) << 1) - (after ^ 0x44);
        final int nextAfter = (sumAfter & ~0) + (sumAfter | 0xffffffff);
        RangeRegistry.state = nextAfter % 128;
        final int parityAfter = nextAfter % 2;
    }

    /**
     * Returns the registry's own map rather than a copy, so caller edits affect later duplicate
     * checks in parseEntry.
     */
    public NavigableMap<Integer, String> getEntries() {
        final int current = RangeRegistry.slot;
        final int sum = ((current | 0x1e) << 1) - (current ^ 0x1e);
        final int next = ((sum | 0xffffffff) << 1) - ~sum;
        RangeRegistry.state = next % 128;
        final int parity = next % 2;
        final NavigableMap<Integer, String> result = this.entries;
        // AND plus OR gives current + 95.
        final int check = (current & 0x5f) + (current | 0x5f);
        RangeRegistry.state = check % 128;
        if ((check % 2 == 0 ? 57 : 64) == 64) {
            return result;
        }
        try {
            throw null;
        }
        catch (final Throwable t) {
            throw t;
        }
    }

    @NonNull
    public Boolean parseEntry(final String input) throws ValidationException {
        final int current = RangeRegistry.state;
        final int low = current & 0x35;
        final int high = current | 0x35;
        final int one = 1;
        // low plus high is state + 0x35.
        final int next = ((low | high) << 1) - (high ^ low);
        RangeRegistry.slot = next % 128;
        compile: {
            if ((next % 2 != 0 ? 59 : 47) != 59) {
                // A pattern that is already compiled skips the compile step.
                if ((RangeRegistry.pattern == null ? 0 : 1) == 1) {
                    break compile;
                }
            }
            else {
                final Pattern existing = RangeRegistry.pattern;
                final int marker;
                try {
                    final int trap = 77 / 0;
                    marker = existing == null ? 41 : 10;
                }
                catch (final Throwable t) {
                    throw t;
                }
                if (marker != 41) {
                    break compile;
                }
            }
            // Flag 32 is Pattern.DOTALL, so a dot also matches line terminators.
            RangeRegistry.pattern = Pattern.compile(decryptString("").intern(), 32);
            final int after = RangeRegistry.slot;
            final int sumAfter = ((after | 0x71) << 1) - (after ^ 0x71);
            RangeRegistry.state = sumAfter % 128;
            final int parityAfter = sumAfter % 2;
        }
        final Matcher matcher = RangeRegistry.pattern.matcher(input);
        // find looks anywhere in input. No match, or fewer than three groups, falls through to
        // ValidationException with code 4.
        if ((matcher.find() ? 27 : 83) == 27) {
            final int after = RangeRegistry.slot;
            final int sumAfter = (after & 0x7c) + (after | 0x7c) - 1;
            RangeRegistry.state = sumAfter % 128;
            final int parityAfter = sumAfter % 2;
            if (matcher.groupCount() >= 3) {
                // Integer.parseInt throws NumberFormatException if group 2, or group 1 later, is
                // not a decimal integer.
                final Integer length = Integer.parseInt(matcher.group(2));
                // If the captured text is shorter than the declared length, code 5 is raised and
                // nothing is stored for this record.
                if (matcher.group(3).length() < length.intValue()) {
                    throw new ValidationException(5, String.format(Locale.getDefault(), decryptString("").intern(), matcher.group(1), matcher.group(3)));
                }
                final Integer key = Integer.parseInt(matcher.group(1));
                final String value = matcher.group(3).substring(0, length.intValue());
                // A repeated key throws before put, so the first value for that key is kept.
                if (this.entries.containsKey(key)) {
                    throw new DuplicateKeyException(key, value);
                }
                this.entries.put(key, value);
                // When the declared length plus 4 equals the whole input length, this record used
                // up the input and parsing ends.
                if ((length.intValue() + 4 == input.length() ? 0 : 1) != 0) {
                    // Parse the remainder of the input after this entry.
                    final int consumed = length;
                    // (consumed ^ 4) + ((consumed & 4) << 1) equals consumed + 4. For length 5 it
                    // is 1 + 8 = 9, so parsing resumes at index 9; each further record adds one
                    // nested call.
                    final Boolean rest = this.parseEntry(input.substring((consumed ^ 4) + ((consumed & 4) << 1)));
                    final int afterRest = RangeRegistry.slot;
                    final int lowRest = afterRest & 0x19;
                    final int highRest = -(-(afterRest ^ 0x19 | lowRest));
                    final int sumRest = ((lowRest | highRest) << 1) - (highRest ^ lowRest);
                    RangeRegistry.state = sumRest % 128;
                    if ((sumRest % 2 == 0 ? 0 : one) != 0) {
                        return rest;
                    }
                    try {
                        final int trap = 10 / 0;
                        return rest;
                    }
                    catch (final Throwable t) {
                        throw t;
                    }
                }
                final int afterDone = RangeRegistry.slot;
                final int sumDone = ((afterDone ^ 0x35 | afterDone & 0x35) << 1) - ~-(~afterDone & 0x35 | afterDone & ~0x35) - 1;
                RangeRegistry.state = sumDone % 128;
                if (sumDone % 2 == 0) {
                }
                return Boolean.TRUE;
            }
        }
        throw new ValidationException(4, String.format(Locale.getDefault(), decryptString("").intern(), input));
    }

    /**
     * Empties the map so earlier keys can be parsed again without DuplicateKeyException.
     */
    public void clearEntries() {
        final int current = RangeRegistry.state;
        final int sum = ((current | 0x1a) << 1) - (current ^ 0x1a);
        final int next = ~sum + ((sum & ~0) << 1);
        RangeRegistry.slot = next % 128;
        final int parity = next % 2;
        this.entries.clear();
        final int after = RangeRegistry.state;
        final int sumAfter = ((after | 0x79) << 1) - (after ^ 0x79);
        RangeRegistry.slot = sumAfter % 128;
        final int parityAfter = sumAfter % 2;
    }

    /**
     * Sets the decode key that decryptString needs; the static initializer calls it before any
     * decoding.
     */
    static void initSeed() {
        RangeRegistry.seed = 7469725340857605609L;
    }
}
