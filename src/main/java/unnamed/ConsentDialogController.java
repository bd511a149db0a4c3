/*
 * Drives a keypad dialog. It pushes layout, color and length settings into the shared BoardModel,
 * builds the dialog in createDialog, collects key presses in onKey and hands the entered values to
 * a ResultCallback4. The constructor needs the KEYPAD feature, initializes BoardModel and applies
 * defaults; after that the setters validate their arguments and forward them to the model.
 * createDialog must run before onKey, because it stores the callback and creates the two selection
 * lists that onKey appends to and that reset sets to null. Submission goes through createInput,
 * which pairs the entered bytes with the model's typed characters and enforces the model's length
 * range. Most members also update the static counters stateA and stateB, and the parity of those
 * counters chooses between branches that mostly repeat the same model call.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-dialog state (selections, callback, title, display flags) in instance fields, while
 * two static counters are shared by every instance; the class is marked deprecated.
 */
@Deprecated
public class ConsentDialogController implements PresenterContract, Cloneable, ValueVisitor {
    /**
     * Character source for decodeText, read at off plus the current position; initCharTable
     * assigns it during static initialization.
     */
    private static char[] charTable;
    /**
     * Multiplier for decodeText: each output character mixes the position times this value into
     * the table entry before the mask is applied.
     */
    private static long seed;
    /**
     * Byte source for decodeString; initByteTable replaces the null initial value during static
     * initialization, before any string is rebuilt.
     */
    private static byte[] byteTable = null;
    /**
     * Set to 44 in initByteTable together with the table.
     */
    private static int byteLength;
    // Counters advanced by the arithmetic spread through every member of this class.
    private static int stateA;
    private static int stateB;
    /**
     * Assigned null in the static initializer and not assigned anywhere else in this class.
     */
    private static ConsentDialogController instance;
    /**
     * Holds values from key presses made while maxSelections is 0. createDialog creates it fresh,
     * the submit path turns it into bytes, and reset sets it to null when it held entries.
     */
    private List<Integer> firstSelection;
    /**
     * Holds values from key presses made while maxSelections is nonzero. It is delivered as the
     * second context when the model requires confirmation, and follows the same lifecycle as
     * firstSelection.
     */
    private List<Integer> secondSelection;
    /**
     * Receives the NativeContext results on submit. createDialog sets it and rejects null, so
     * submission in onKey depends on createDialog having run first.
     */
    private ResultCallback4 callback;
    /**
     * The fragment most recently built by createDialog, which also returns it to the caller.
     */
    private DialogFragment dialog;
    /**
     * Title key from setTitleKey. When it is still null at createDialog time, the default title
     * key is resolved instead.
     */
    private String title;
    /**
     * Starts from a decoded constant and can be replaced through setEncoding; no other member here
     * reads it.
     */
    private String encoding = decodeText(5, '\0', 0).intern();
    /**
     * Together with cancelable, this flag picks the model's display mode in applyVisibility;
     * fullScreen takes precedence.
     */
    private boolean fullScreen = false;
    /**
     * Defaults to true here and applyDefaults sets it to true again, so a new controller ends in
     * CANCELABLE mode.
     */
    private boolean cancelable = true;
    /**
     * The board state shared with the dialog, obtained after BoardModel.initialize(); every setter
     * forwards into it.
     */
    private BoardModel model;
    /**
     * Supplies the messages for invalid spacing, padding and length errors.
     */
    private ActionHandler helper;

    static {
        // The byte table is set first so that it is in place before any member that rebuilds
        // strings can run.
        initByteTable();
        stateA = 0;
        stateB = 1;
        // Runs after the counters are seeded, so the char table and seed are ready before
        // decodeText is first used.
        initCharTable();
        instance = null;
        // With stateA at 0, sum is 64.
        int sum = stateA + 64;
        // ((x | -1) << 1) - ~x equals -2 + x + 1, which is x - 1; this form recurs throughout the
        // class. Here it gives 63, so stateB becomes 63, which is odd, and the branch below is
        // skipped.
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        stateB = next % 128;
        if ((next % 2 != 0 ? 1 : 0) == 0) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Construction is refused unless the KEYPAD feature is enabled; the refusal is a
     * FeatureUnavailableException with a decoded message.
     */
    public ConsentDialogController() {
        if (!Registry.getFeatures().isEnabled(Feature.KEYPAD)) {
            throw new FeatureUnavailableException(decodeText(60, '\u6c51', 5).intern());
        }
        // initialize must come before getInstance so that the model fetched next is ready.
        // applyDefaults then writes every default setting into that model.
        BoardModel.initialize();
        model = BoardModel.getInstance();
        helper = ActionHandler.getInstance();
        applyDefaults();
    }

    private static void initByteTable() {
        byteTable = new byte[]{};
        byteLength = 44;
    }

    /**
     * Maps the two flags to one display mode. fullScreen true gives FULL_SCREEN whatever
     * cancelable is; fullScreen false with cancelable true gives CANCELABLE; both false gives
     * DEFAULT. Callers store the flag first and then call this.
     */
    private void applyVisibility() {
        int state = stateB;
        // (x ^ k) + ((x & k) << 1) equals x + k, so sum is stateB + 35 before the modulo.
        int sum = (state ^ 0x23) + ((state & 0x23) << 1);
        int next = sum % 128;
        stateA = next;
        int parity = sum % 2;
        boolean full = this.fullScreen;
        int zero = 0;
        int sum2;
        if ((full ? 1 : 0) != 0) {
            int masked = next & 0x13;
            // masked - ~(x ^ k | masked) - 1 reduces to (x & k) + (x | k), which is x + 0x13.
            int sum3 = masked - ~(next ^ 0x13 | masked) - 1;
            int next2 = sum3 % 128;
            stateB = next2;
            if ((sum3 % 2 == 0 ? 1 : zero) == 1) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // cancelable true takes this branch and false takes the else, yet both set
            // FULL_SCREEN; only the counter updates and the odd-parity exit differ.
            if ((cancelable ? 14 : 55) != 55) {
                next2 += 100;
                // next2 was raised by 100, so after the x - 1 form stateA gets stateB + 118 modulo
                // 128.
                int sum4 = ((next2 | 0xffffffff) << 1) - ~next2;
                stateA = sum4 % 128;
                if ((sum4 % 2 != 0 ? 86 : 22) == 86) {
                    model.setDisplayMode(Mode.FULL_SCREEN);
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                model.setDisplayMode(Mode.FULL_SCREEN);
            } else {
                model.setDisplayMode(Mode.FULL_SCREEN);
                int current = stateA;
                // (c & k) + (c | k) equals c + k, so this adds 55.
                sum2 = (current & 0x37) + (current | 0x37);
                stateB = sum2 % 128;
                int parity2 = sum2 % 2;
            }
        } else if ((cancelable ? 1 : zero) != 0) {
            // state + 12 followed by the x - 1 form gives stateB + 11 for stateA.
            state += 12;
            int sum3 = ((state | 0xffffffff) << 1) - ~state;
            stateA = sum3 % 128;
            int parity2 = sum3 % 2;
            // This is the mode reached by applyDefaults, where setCancelable(true) runs while
            // fullScreen is still false.
            model.setDisplayMode(Mode.CANCELABLE);
            int sum4 = stateA + 53 - 1 - 1;
            stateB = sum4 % 128;
            int parity3 = sum4 % 2;
        } else {
            // Reached only when both flags are false.
            model.setDisplayMode(Mode.DEFAULT);
            int current = stateA;
            // 2(c | k) - (c ^ k) equals c + k, so stateB gets stateA + 119 modulo 128.
            sum2 = ((current | 0x77) << 1) - (~current & 0x77 | current & ~0x77);
            stateB = sum2 % 128;
            int parity2 = sum2 % 2;
        }
        int current = stateB;
        // Final counter step: stateA gets stateB + 51 modulo 128, and only an even sum returns
        // normally.
        int sumEnd = (current ^ 0x33) + ((current & 0x33) << 1);
        stateA = sumEnd % 128;
        if ((sumEnd % 2 != 0 ? 71 : 67) != 71) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Sets the seed and the char table that decodeText reads; the static initializer calls it
     * after the counters are seeded.
     */
    static void initCharTable() {
        seed = -1586997418310005866L;
        charTable = new char[]{};
    }

    // Rebuilds an embedded string from the static byte table.
    private static String decodeString(short sizeKey, short startKey, byte indexKey) {
        // index starts 4 past indexKey and is incremented before each table read, so the first
        // table entry used is at indexKey + 5.
        int index = indexKey + 4;
        // The output shrinks by two bytes per sizeKey step: sizeKey 0 gives 10 bytes and 1 gives
        // 8.
        int length = 10 - sizeKey * 2;
        // The first output byte depends on startKey alone; each later byte is the previous value
        // minus the next table entry minus 9.
        int value = startKey * 4 + 103;
        byte[] table = byteTable;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = value + -index - 9;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            index++;
            int nextPos = pos + 1;
            // Returns once the last slot is written, so the table is read length - 1 times.
            if (pos == last) {
                // The String(byte[], int) constructor puts the given high byte 0 above each byte,
                // so each byte b becomes the char b & 0xff.
                return new String(bytes, 0);
            }
            value = value + -table[index] - 9;
            pos = nextPos;
        }
    }

    // Rebuilds an embedded string from the static char table.
    private static String decodeText(int length, char mask, int off) {
        // Counter step only; the empty if below has no effect beyond what is already stored in
        // stateB.
        int sum = stateA + 77;
        stateB = sum % 128;
        if (sum % 2 == 0) {}
        int pos = 0;
        char[] chars = new char[length];
        // Loops while pos < length; the 48 and 50 values only encode that test.
        while ((pos < length ? 48 : 50) == 48) {
            int sum2 = stateA + 103;
            stateB = sum2 % 128;
            // On an even counter sum the position jumps by 63 instead of 1.
            if (sum2 % 2 == 0) {
                chars[pos] = (char) (int) ((charTable[off << pos] | pos * seed) / mask);
                pos += 63;
                continue;
            }
            // Usual path: the table entry at off + pos is XORed with pos * seed and with mask, and
            // the result is narrowed to a char. At pos 0 the seed term is 0, so the first char is
            // the entry XOR mask.
            chars[pos] = (char) (int) (charTable[off + pos] ^ pos * seed ^ mask);
            pos++;
        }
        return new String(chars);
    }

    @Override
    public void setKeyPressedBackgroundColor(int color) {
        int state = stateA;
        int flipped = state ^ 0x11;
        // (s & k | s ^ k) is s | k, and doubling it then adding -(s ^ k) and subtracting 1 gives s
        // + 0x11 - 1, so stateB gets stateA + 16.
        int sum = ((state & 0x11 | flipped) << 1) - ~-flipped - 1;
        stateB = sum % 128;
        int parity = sum % 2;
        BoardModel model = this.model;
        // Replaces only the pressed key color. The current normal color is read back and passed
        // first, so setKeyBackgroundColors keeps it.
        model.setKeyBackgroundColors(model.getKeyBackgroundColor(), color);
        int current = stateB;
        // (x & ~k | ~x & k) is x ^ k, so by the add-with-carry identity this is x + 63.
        int sum2 = (current & ~0x3f | ~current & 0x3f) + ((current & 0x3f) << 1);
        stateA = sum2 % 128;
        if ((sum2 % 2 != 0 ? 35 : 80) != 80) {
            try {
                int fault = 72 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void setPressedBorderColor(int color) {
        int state = stateB;
        // doubled is 2(state | 0x73) and negated is -(state ^ 0x73); their sum is state + 0x73 by
        // the identity a + b = 2(a | b) - (a ^ b).
        int doubled = (state | 0x73) << 1;
        int negated = -(~state & 0x73 | state & ~0x73);
        int sum = (doubled & negated) + (negated | doubled);
        stateA = sum % 128;
        if ((sum % 2 != 0 ? 89 : 88) != 88) {
            BoardModel model = this.model;
            // Keeps the normal border color and replaces the pressed one, mirroring
            // setBorderColor.
            model.setBorderColors(model.getBorderColor(), color);
            try {
                int fault = 39 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            BoardModel model = this.model;
            model.setBorderColors(model.getBorderColor(), color);
        }
    }

    @Override
    public void setKeySpacing(int spacing) {
        int state = stateA;
        // sum is state + 0x34, and ~sum + 2 * sum equals sum - 1, so next is state + 51.
        int sum = (state & 0x34) + (state | 0x34);
        int one = 1;
        int next = ~sum + ((sum & ~0) << 1);
        stateB = next % 128;
        // Only an odd next reaches validation and the model call. spacing must be positive: 0 or
        // -4 throws with the helper's spacing message before the model changes.
        if ((next % 2 == 0 ? 87 : 45) != 87) {
            if ((spacing > 0 ? 0 : 1) == 1) {
                throw new IllegalArgumentException(helper.getInvalidSpacingMessage());
            }
            // 2(state | 0x29) - (state ^ 0x29) equals state + 41.
            int sum2 = ((state | 0x29) << 1) - (state ^ 0x29);
            stateB = sum2 % 128;
            int even = sum2 % 2 != 0 ? 0 : one;
            // The model is updated before the parity test below, so the spacing stays applied even
            // on the path that then throws.
            model.setKeySpacing(spacing);
            if (even != 0) {
                try {
                    int fault = 3 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int sum3 = stateB + 33;
            stateA = sum3 % 128;
            if ((sum3 % 2 != 0 ? 82 : 75) != 82) {
                return;
            }
            try {
                int fault = 31 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setFeedbackEnabled(boolean enabled) {
        // Forwards the flag unchanged; the counter steps around it do not branch.
        int sum = stateB + 56 - 1;
        stateA = sum % 128;
        int parity = sum % 2;
        model.setFeedbackEnabled(enabled);
        int state = stateA;
        int sum2 = (state & 0x15) + (state | 0x15);
        stateB = sum2 % 128;
        int parity2 = sum2 % 2;
    }

    @Override
    public void setButtonBackgroundColor(int color) {
        int sum = stateB + 105;
        stateA = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) != 0) {
            BoardModel model = this.model;
            // Sets the normal button color while reading back the pressed one and keeping it.
            model.setButtonBackgroundColors(color, model.getButtonPressedBackgroundColor());
            try {
                int fault = 32 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            BoardModel model = this.model;
            model.setButtonBackgroundColors(color, model.getButtonPressedBackgroundColor());
        }
        int sum2 = stateB + 12;
        // (x & ~0) + (x | -1) is x + (-1), so stateA gets stateB + 11.
        int sum3 = (sum2 & ~0) + (sum2 | 0xffffffff);
        stateA = sum3 % 128;
        int parity = sum3 % 2;
    }

    @Override
    public void setKeyTextColor(int color) {
        int sum = stateA + 84 - 1;
        stateB = sum % 128;
        int parity = sum % 2;
        // Forwards the color unchanged to the model.
        model.setKeyTextColor(color);
        int state = stateA;
        int low = state & 0x53;
        int high = state | 0x53;
        // (low ^ high) + 2(low & high) equals low + high, which is state + 0x53.
        int sum2 = (low ^ high) + ((high & low) << 1);
        stateB = sum2 % 128;
        if ((sum2 % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onScreenSizeChanged(int screenWidth, int screenHeight) {
        // Ignores both sizes. It only sets stateA to stateB + 17 modulo 128: the sum is state +
        // 18, then the ~sum + 2 * sum form subtracts one.
        int state = stateB;
        int sum = (state & 0x12) + (state | 0x12);
        int next = ~sum + ((sum & ~0) << 1);
        stateA = next % 128;
        int parity = next % 2;
    }

    // Pairs the entered bytes with the typed characters, enforcing the model's length limits.
    @RuntimeMethodAnnotation
    NativeContext createInput(byte[] bytes) {
        int state = stateB;
        int masked = state & 0x23;
        // masked + (state ^ k | masked) equals (s & k) + (s | k), which is state + 35.
        int sum = masked + (state ^ 0x23 | masked);
        stateA = sum % 128;
        int parity = sum % 2;
        // The typed characters come from the model, not from bytes. Their char values are copied
        // into codes, so a later reset that clears the model's list leaves the built context
        // intact.
        List<Character> chars = model.getInputChars();
        short[] codes = new short[chars.size()];
        int zero = 0;
        // Null bytes and an empty character list each get their own decoded ColorFormatException
        // message, and both are checked before any copying.
        if (bytes == null) {
            throw new ColorFormatException(decodeText(11, '\0', 214).intern());
        }
        if (chars.size() <= 0) {
            throw new ColorFormatException(decodeText(33, '\0', 225).intern());
        }
        int state2 = stateB;
        int masked2 = state2 & 0x41;
        int merged = state2 | 0x41;
        int sum2 = (masked2 ^ merged) + ((merged & masked2) << 1);
        stateA = sum2 % 128;
        int parity2 = sum2 % 2;
        int index = 0;
        // Copies each character's code until index reaches the list size.
        while ((index < chars.size() ? 0 : 1) != 1) {
            int current = stateA;
            int low = current & 3;
            int sum3 = low - ~(current ^ 3 | low) - 1;
            stateB = sum3 % 128;
            if ((sum3 % 2 == 0 ? 82 : 13) != 13) {
                codes[index] = (short) chars.get(index).charValue();
                // (x ^ k) + 2(x & k) equals x + 0x37, so on this path the index jumps by 55.
                index = (index ^ 0x37) + ((index & 0x37) << 1);
            } else {
                codes[index] = (short) chars.get(index).charValue();
                // step is index + 78. 0xffffffb3 is ~0x4c, or -77, and (s ^ ~0x4c) + 2(s & ~0x4c)
                // adds -77, so the index advances by exactly one. For example, index 2 gives step
                // 80 and then 3.
                int step = (index ^ 0x4e) + ((index & 0x4e) << 1);
                index = (step ^ 0xffffffb3) + ((step & ~0x4c) << 1);
            }
            int sum4 = stateA + 36 - 1;
            stateB = sum4 % 128;
            int parity3 = sum4 % 2;
        }
        check: {
            // Accepts only min <= length <= max, both read from the model. With the defaults 4 and
            // 8, a 6-byte entry passes, while 3 or 9 bytes reach the final exception.
            if ((bytes.length >= model.getMinLength() ? 80 : 93) == 80) {
                int current = stateA;
                int sum5 = (current & 0x7b) + (current | 0x7b);
                stateB = sum5 % 128;
                if ((sum5 % 2 == 0 ? 1 : 0) != 1) {
                    // Going over the maximum leaves the labeled block and lands on the
                    // ColorFormatException after it.
                    if (bytes.length > model.getMaxLength()) {
                        break check;
                    }
                } else {
                    int length = bytes.length;
                    int max = model.getMaxLength();
                    try {
                        int fault = 2 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (length > max) {
                        break check;
                    }
                }
                // The context pairs the raw bytes with the copied character codes.
                NativeContext result = new NativeContext(bytes, codes);
                int state3 = stateA;
                int sum6 = (state3 ^ 8) + ((state3 & 8) << 1) - 0 - 1;
                stateB = sum6 % 128;
                int parity4 = sum6 % 2;
                int low2 = state3 & 0x37;
                int high2 = state3 | 0x37;
                int sum7 = ((low2 | high2) << 1) - (low2 ^ high2);
                stateB = sum7 % 128;
                int parity5 = sum7 % 2;
                int sum8 = ((state3 | 0x40) << 1) - (state3 ^ 0x40);
                int sum9 = ((sum8 | 0xffffffff) << 1) - ~sum8;
                stateB = sum9 % 128;
                if ((sum9 % 2 == 0 ? 1 : zero) == 0) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // Reached for input that is too short or too long, with its own decoded message.
        throw new ColorFormatException(decodeText(19, '\u5f13', 258).intern());
    }

    /**
     * Writes a complete default configuration into the model: the default title, three columns,
     * colors, feedback, font, text style, padding and spacing of 4, and a length range of 4 to 8.
     * Most values go straight to the model and skip the controller's own range checks. The two
     * display flags go through setCancelable and setFullScreen so that applyVisibility runs.
     */
    public void applyDefaults() {
        int state = stateA;
        int flipped = state ^ 0x29;
        int doubled = (state & 0x29 | flipped) << 1;
        int negated = -flipped;
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        stateB = sum % 128;
        int parity = sum % 2;
        // The default title key is decoded and then resolved through StringUtils.resolve;
        // createDialog uses the same key when no title was set.
        this.model.setTitle(StringUtils.resolve(decodeText(10, '\ua1d1', 65).intern()));
        this.model.setColumnCount(3);
        // As ARGB ints, -16777216 is opaque black and -1 is opaque white.
        this.model.setTitleTextColor(-16777216);
        this.model.setKeyTextColor(-16777216);
        this.model.setBackgroundColor(-1);
        this.model.setButtonBackgroundColors(-2697511, -2697511);
        this.model.setKeyBackgroundColors(-2697511, -487662);
        this.model.setBorderColors(-12303292, -12303292);
        this.model.setFeedbackEnabled(true);
        this.model.setInputFieldColor(-1);
        BoardModel model = this.model;
        int zero = 0;
        model.setFontPath(decodeText(24, '\0', 75).intern());
        this.model.setTextStyle(decodeText(22, '\0', 99).intern());
        this.model.setKeyPadding(4);
        this.model.setKeySpacing(4);
        // Max is set before min; with 8 and 4 the range is valid in either order.
        this.model.setMaxLength(8);
        this.model.setMinLength(4);
        // Order matters. setCancelable(true) runs applyVisibility while fullScreen is still false,
        // which gives CANCELABLE, and setFullScreen(false) recomputes the mode and keeps
        // CANCELABLE.
        setCancelable(true);
        setFullScreen(false);
        this.model.setAccentColor(-16750900);
        this.model.setSecondaryTextColor(-5658199);
        int state2 = stateA;
        int sum2 = ((state2 | 0xe) << 1) - (state2 ^ 0xe);
        int sum3 = (sum2 & ~0) + (0xffffffff | sum2);
        stateB = sum3 % 128;
        if ((sum3 % 2 == 0 ? 1 : zero) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Handles one key. modeType -10 submits and -20 deletes. Any other modeType is appended as an
     * Integer, to firstSelection when maxSelections is 0 and to secondSelection otherwise. Any
     * Throwable, checked ones included, leaves through rethrow.
     */
    @Override
    @RuntimeMethodAnnotation
    public void onKey(int modeType, int maxSelections, int index) {
        try {
            int state = stateB;
            int one = 1;
            int sum = ((state | 0x11) << 1) - (~state & 0x11 | state & ~0x11);
            stateA = sum % 128;
            int parity = sum % 2;
            // Keys are refused while the environment reports itself blocked, with a
            // ConfigException that carries a decoded message and an empty argument array.
            if (Registry.getEnvironment().isBlocked()) {
                String message = decodeText(17, '\0', 197).intern();
                Object[] args = new Object[0];
                throw new ConfigException(message, args);
            }
            int marker = 33;
            handled: {
                int low;
                int high;
                int next;
                // The 33/61 and 0/1 values only encode the tests modeType == -10 and modeType ==
                // -20.
                if ((modeType == -10 ? 33 : 61) != 33) {
                    if ((modeType == -20 ? 0 : 1) != 0) {
                        // maxSelections picks the target list: 0 means the first value and
                        // anything else means the confirmation value.
                        if ((maxSelections == 0 ? 35 : 97) == 35) {
                            int current = stateB;
                            int sum2 = (current & ~0x19 | ~current & 0x19) + ((current & 0x19) << 1);
                            stateA = sum2 % 128;
                            if ((sum2 % 2 != 0 ? 1 : 0) == 1) {
                                this.firstSelection.add(Integer.valueOf(modeType));
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            // For example, a key with modeType 7 and maxSelections 0 appends 7
                            // here.
                            this.firstSelection.add(Integer.valueOf(modeType));
                            int state2 = stateA;
                            int merged = state2 | 0x35;
                            int doubled = merged << 1;
                            int negated = -(~(state2 & 0x35) & merged);
                            next = (doubled ^ negated) + ((negated & doubled) << 1);
                            stateB = next % 128;
                        } else {
                            // The appended value is modeType itself, as in the first list.
                            this.secondSelection.add(Integer.valueOf(modeType));
                            int current = stateB;
                            low = current ^ 0x75;
                            high = current & 0x75;
                            next = low + (high << 1);
                            stateA = next % 128;
                        }
                    } else {
                        int state2 = stateA;
                        int sum2 = state2 + 58;
                        // sum2 is stateA + 58, and the x - 1 form makes sum3 equal stateA + 57.
                        int sum3 = ((sum2 | 0xffffffff) << 1) - ~sum2;
                        stateB = sum3 % 128;
                        deleteFirst: {
                            if ((sum3 % 2 == 0 ? 50 : 78) != 78) {
                                int choice;
                                try {
                                    int fault = 54 / 0;
                                    choice = maxSelections == 0 ? 69 : marker;
                                } catch (Throwable e) {
                                    throw e;
                                }
                                if (choice == 69) {
                                    break deleteFirst;
                                }
                            } else if ((maxSelections == 0 ? 0 : 1) == 0) {
                                break deleteFirst;
                            }
                            List<Integer> second = this.secondSelection;
                            int size = second.size();
                            int count = (size & 0) + (size | 0);
                            // count equals size, and ((count | -1) << 1) - ~count is count - 1, so
                            // the last element is removed. On an empty list the index is -1, which
                            // List.remove rejects with IndexOutOfBoundsException.
                            second.remove(((count | 0xffffffff) << 1) - ~count);
                            int state3 = stateA;
                            int flipped = state3 ^ 0xb;
                            int doubled = (state3 & 0xb | flipped) << 1;
                            int negated = -flipped;
                            int sum4 = (doubled ^ negated) + ((doubled & negated) << 1);
                            stateB = sum4 % 128;
                            int parity2 = sum4 % 2;
                            // Deleting from the second list ends key handling here.
                            break handled;
                        }
                        int flipped = state2 ^ 0x5b;
                        int doubled = (state2 & 0x5b | flipped) << 1;
                        int negated = -flipped;
                        int sum4 = (doubled ^ negated) + ((doubled & negated) << 1);
                        stateB = sum4 % 128;
                        int parity2 = sum4 % 2;
                        List<Integer> first = this.firstSelection;
                        int size = first.size();
                        int count = ((size | 0) << 1) - (size ^ 0);
                        // count is size, and ~count + 2 * count is count - 1, so the last entry is
                        // removed again; for example, [1, 2, 3] becomes [1, 2].
                        first.remove(~count + ((count & ~0) << 1));
                        int sum5 = stateB + 86;
                        low = ~sum5;
                        high = sum5 & ~0;
                        next = low + (high << 1);
                        stateA = next % 128;
                    }
                } else {
                    int sum2 = stateB + 45;
                    stateA = sum2 % 128;
                    int parity2 = sum2 % 2;
                    // Submit path: the first list is turned into bytes and validated by
                    // createInput before any callback. A length error escapes as a
                    // ColorFormatException without resetting anything.
                    NativeContext first = createInput(StringUtils.toByteArray(this.firstSelection));
                    int low2;
                    int high2;
                    finished: {
                        Exception error;
                        failed: {
                            firstOnly: {
                                try {
                                    // Without required confirmation, reset runs before the
                                    // callback, so the typed characters and the selections are
                                    // cleared first; the context already holds its own copy of the
                                    // codes.
                                    if ((model.isConfirmationRequired() ? 1 : 0) != 0) {
                                        break firstOnly;
                                    }
                                    reset();
                                    // The second argument is null when there is no confirmation
                                    // value.
                                    this.callback.onResult(first, null);
                                } catch (Exception e) {
                                    error = e;
                                    break failed;
                                }
                                int sum3 = stateA + 116;
                                low2 = sum3 & ~0;
                                high2 = sum3 | 0xffffffff;
                                break finished;
                            }
                            int sum3 = stateA + 68;
                            int sum4 = ~sum3 + ((sum3 & ~0) << 1);
                            stateB = sum4 % 128;
                            int parity3 = sum4 % 2;
                            try {
                                // With confirmation required, both lists must pass createInput
                                // before anything is reset; if the second fails, the first is not
                                // delivered either.
                                NativeContext second = createInput(StringUtils.toByteArray(this.secondSelection));
                                reset();
                                // The callback gets both contexts, first entry before
                                // confirmation.
                                this.callback.onResult(first, second);
                            } catch (Exception e) {
                                error = e;
                                break failed;
                            }
                            int current = stateA;
                            low2 = current ^ 0x41;
                            high2 = (current & 0x41) << 1;
                            break finished;
                        }
                        // Any Exception from validation, reset or the callback arrives here and is
                        // rewrapped rather than rethrown as it is.
                        byte causeKey = (byte) 1;
                        byte causeOffset = (byte) (causeKey - 1);
                        byte causeIndex = (byte) (causeOffset | 8);
                        Throwable cause;
                        byte messageKey;
                        byte messageOffset;
                        byte messageIndex;
                        try {
                            // Two no-argument methods of Exception are looked up by names rebuilt
                            // with decodeString and invoked on the caught exception; the first
                            // result is cast to Throwable and the second to String. When
                            // reflection fails, the underlying cause, if any, is thrown instead of
                            // the reflective wrapper.
                            cause = (Throwable) Exception.class.getMethod(decodeString(causeKey, causeOffset, causeIndex), null).invoke(error, null);
                            messageKey = (byte) 0;
                            messageOffset = (byte) messageKey;
                            messageIndex = (byte) (messageOffset - 1);
                        } catch (Throwable failure) {
                            Throwable root = failure.getCause();
                            if (root != null) {
                                throw root;
                            }
                            throw failure;
                        }
                        String message;
                        try {
                            message = (String) Exception.class.getMethod(decodeString(messageKey, messageOffset, messageIndex), null).invoke(error, null);
                        } catch (Throwable failure) {
                            Throwable root = failure.getCause();
                            if (root != null) {
                                throw root;
                            }
                            throw failure;
                        }
                        // The new ColorFormatException carries those two reflected values.
                        throw new ColorFormatException(cause, message);
                    }
                    int sum5 = low2 + high2;
                    stateB = sum5 % 128;
                    int parity4 = sum5 % 2;
                    int current = stateB;
                    int masked = current & 0x19;
                    int rest = ~masked & (current | 0x19);
                    int doubled = masked << 1;
                    int sum6 = ((rest | doubled) << 1) - (doubled ^ rest);
                    stateA = sum6 % 128;
                    int parity5 = sum6 % 2;
                    low = current ^ 0x4d;
                    high = current & 0x4d;
                    next = low + (high << 1);
                    stateA = next % 128;
                }
                int parity3 = next % 2;
            }
            int current = stateB;
            int masked = current & 0x35;
            int sumEnd = ((current | 0x35) & ~masked) - ~-(-(masked << 1)) - 1;
            stateA = sumEnd % 128;
            if ((sumEnd % 2 == 0 ? 0 : one) != 0) {
                try {
                    int fault = 22 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow hides the checked type, so any Throwable can escape this method even though
            // it declares no exceptions.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void setAnimationDuration(int duration) {
        // Ignores duration. Only stateB changes, and only an odd sum returns normally.
        int state = stateA;
        int doubled = (state ^ 0x79 | state & 0x79) << 1;
        int negated = -(~state & 0x79 | state & ~0x79);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        stateB = sum % 128;
        if ((sum % 2 == 0 ? 43 : 18) == 18) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setSecondaryTextColor(int strokeColor) {
        int state = stateB;
        int sum = (state ^ 0xf) + ((state & 0xf) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        // Forwards the color unchanged to the model.
        model.setSecondaryTextColor(strokeColor);
        int current = stateA;
        int doubled = (current ^ 0x27 | current & 0x27) << 1;
        int negated = -(~current & 0x27 | current & ~0x27);
        int sum2 = (doubled ^ negated) + ((negated & doubled) << 1);
        stateB = sum2 % 128;
        if ((sum2 % 2 != 0 ? 0 : 1) != 0) {
            try {
                int fault = 55 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Clears the session: include-all is turned off, the model's typed characters are emptied, and
     * each selection list that is non-empty is cleared and set to null. An empty list is kept, so
     * onKey can still append to it. A list set to null must be recreated by createDialog before
     * keys are appended again.
     */
    @Override
    public void reset() {
        int state = stateA;
        int sum = (state & 0x35) + (state | 0x35);
        stateB = sum % 128;
        int parity = sum % 2;
        BoardModel model = this.model;
        int zero = 0;
        model.setIncludeAll(false);
        // This clears the list object the model returns, which is the same list createInput reads
        // on the next submit.
        this.model.getInputChars().clear();
        List<Integer> first = this.firstSelection;
        // Null lists are skipped, so calling reset twice in a row is allowed.
        if ((first != null ? 21 : 34) == 21) {
            int current = stateB;
            int masked = current & 0xf;
            int sum2 = masked - ~(current ^ 0xf | masked) - 1;
            stateA = sum2 % 128;
            int parity2 = sum2 % 2;
            if ((!first.isEmpty() ? 43 : 68) == 43) {
                int current2 = stateB;
                int sum3 = (current2 & 0x62) + (current2 | 0x62) - 0 - 1;
                stateA = sum3 % 128;
                if ((sum3 % 2 != 0 ? 0 : 1) != 0) {
                    this.firstSelection.clear();
                    this.firstSelection = null;
                } else {
                    this.firstSelection.clear();
                    this.firstSelection = null;
                    try {
                        int fault = 76 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int sum4 = stateB + 123;
                stateA = sum4 % 128;
                int parity3 = sum4 % 2;
            }
        }
        List<Integer> second = this.secondSelection;
        if ((second != null ? 17 : 39) == 17) {
            int sum2 = stateB + 30 - 1;
            stateA = sum2 % 128;
            if ((sum2 % 2 != 0 ? 1 : 0) == 1) {
                second.isEmpty();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The second list follows the same rule: it is cleared and dropped only when it has
            // entries.
            if ((!second.isEmpty() ? 94 : 79) != 79) {
                int current = stateA;
                int flipped = current & ~0x67 | ~current & 0x67;
                int carry = -(-((current & 0x67) << 1));
                int sum3 = (flipped & carry) + (carry | flipped);
                stateB = sum3 % 128;
                if ((sum3 % 2 == 0 ? 1 : 0) != 0) {
                    this.secondSelection.clear();
                    this.secondSelection = null;
                    try {
                        int fault = 12 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    this.secondSelection.clear();
                    this.secondSelection = null;
                }
                int current2 = stateB;
                int sum4 = (current2 ^ 0x72) + ((current2 & 0x72) << 1) - 0 - 1;
                stateA = sum4 % 128;
                int parity3 = sum4 % 2;
            }
        }
        int current = stateB;
        int sumEnd = (current ^ 0x38) + ((current & 0x38) << 1) - 1;
        stateA = sumEnd % 128;
        if ((sumEnd % 2 != 0 ? 1 : zero) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setTextSize(int size) {
        int state = stateB;
        int sum = (state & 0x2d) + (state | 0x2d);
        int next = sum % 128;
        stateA = next;
        // Only an even sum validates and forwards. size must be positive, so 0 throws
        // IllegalArgumentException before the model changes.
        if ((sum % 2 != 0 ? 26 : 14) != 26) {
            if ((size > 0 ? 1 : 0) == 0) {
                throw new IllegalArgumentException();
            }
            int flipped = next ^ 0x2d;
            int carry = (next & 0x2d) << 1;
            int sum2 = ((flipped | carry) << 1) - (carry ^ flipped);
            stateB = sum2 % 128;
            int parity = sum2 % 2;
            model.setTextSize(size);
            int current = stateB;
            int sum3 = (current ^ 0x49) + ((current & 0x49) << 1);
            int next2 = sum3 % 128;
            stateA = next2;
            int parity2 = sum3 % 2;
            int masked = next2 & 0x47;
            // ((x | k) & ~(x & k)) is x ^ k; adding 2(x & k) gives x + 0x47.
            int sum4 = ((next2 | 0x47) & ~masked) + (masked << 1);
            stateB = sum4 % 128;
            if ((sum4 % 2 == 0 ? 57 : 46) == 46) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Turns any reported value directly into a ColorFormatException, so this method never returns
     * normally.
     */
    @Override
    public void reportError(String value) {
        throw new ColorFormatException(value);
    }

    /**
     * Accepts 1 to 16: 8 is stored, while 0 or 17 end in an IllegalArgumentException with the
     * helper's length message. Any exception collected into error along the way is discarded, so
     * callers see only the one with the helper's message.
     */
    @Override
    public void setMaxLength(int value) {
        int state = stateB;
        // sum is stateB + 71. Only an even sum checks the value; an odd sum goes straight to the
        // error.
        int sum = (state ^ 0x47) + ((state & 0x47) << 1);
        int next = sum % 128;
        stateA = next;
        int parity = sum % 2;
        int zero = 0;
        invalid: {
            Exception error;
            if ((parity != 0 ? 1 : 0) != 1) {
                if ((value > 0 ? 20 : 15) != 15) {
                    int masked = next & 0x33;
                    int sum2 = masked + (next ^ 0x33 | masked);
                    int next2 = sum2 % 128;
                    stateB = next2;
                    int parity2 = sum2 % 2;
                    if ((value > 16 ? 1 : zero) != 1) {
                        int sum3 = ((next2 | 0x6b) << 1) - (next2 ^ 0x6b);
                        stateA = sum3 % 128;
                        int parity3 = sum3 % 2;
                        try {
                            // A model exception is caught here as well and replaced by the
                            // helper's length message.
                            model.setMaxLength(value);
                        } catch (Exception e) {
                            error = e;
                            break invalid;
                        }
                        int current = stateA;
                        int flipped = current ^ 0x77;
                        int carry = (current & 0x77) << 1;
                        int sum4 = (flipped & carry) + (carry | flipped);
                        int next3 = stateB = sum4 % 128;
                        int parity4 = sum4 % 2;
                        int sum5 = next3 + 81;
                        int next4 = sum5 % 128;
                        stateA = next4;
                        int parity5 = sum5 % 2;
                        int sum6 = ((next4 | 0x2a) << 1) - (next4 ^ 0x2a);
                        int sum7 = (sum6 & ~0) + (sum6 | 0xffffffff);
                        stateB = sum7 % 128;
                        if ((sum7 % 2 == 0 ? 97 : 85) != 97) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                }
                try {
                    throw new IllegalArgumentException();
                } catch (Exception e) {
                    error = e;
                }
            } else {
                try {
                    try {
                        throw null;
                    } catch (Exception e) {
                        error = e;
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        throw new IllegalArgumentException(helper.getInvalidLengthMessage());
    }

    @Override
    public void setTitleTextColor(int textColor) {
        int state = stateA;
        int flipped = state ^ 0x63;
        int carry = (state & 0x63) << 1;
        // 2(f | c) - (c ^ f) equals f + c, which is state + 0x63.
        int sum = ((flipped | carry) << 1) - (carry ^ flipped);
        stateB = sum % 128;
        if ((sum % 2 == 0 ? 15 : 74) == 74) {
            // Both branches apply the color before the parity decides how the method exits.
            model.setTitleTextColor(textColor);
            int current = stateB;
            int masked = current & 0x13;
            int merged = current ^ 0x13 | masked;
            int sum2 = (masked ^ merged) + ((merged & masked) << 1);
            stateA = sum2 % 128;
            if ((sum2 % 2 != 0 ? 39 : 53) == 53) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        model.setTitleTextColor(textColor);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setBorderColor(int chevronBackground) {
        int state = stateB;
        int sum = (state & ~0x6b | ~state & 0x6b) + ((state & 0x6b) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        BoardModel model = this.model;
        // Replaces the normal border color and keeps the pressed one read back from the model.
        model.setBorderColors(chevronBackground, model.getPressedBorderColor());
        int current = stateA;
        int masked = current & 5;
        int merged = current ^ 5 | masked;
        int sum2 = (masked ^ merged) + ((merged & masked) << 1);
        stateB = sum2 % 128;
        int parity2 = sum2 % 2;
    }

    @Override
    public void setInputFieldColor(int backgroundColor) {
        int state = stateB;
        int masked = state & 0x63;
        int sum = masked + (state ^ 0x63 | masked);
        stateA = sum % 128;
        int parity = sum % 2;
        // Forwards the color unchanged to the model.
        model.setInputFieldColor(backgroundColor);
        int current = stateA;
        int sum2 = (current ^ 0x43) + ((current & 0x43) << 1);
        stateB = sum2 % 128;
        int parity2 = sum2 % 2;
    }

    @Override
    public void setTextStyle(String textStyle) {
        int state = stateA;
        int masked = state & 0x59;
        int merged = -(-(state | 0x59));
        int sum = ((masked | merged) << 1) - (merged ^ masked);
        int next = sum % 128;
        stateB = next;
        // Only an odd sum accepts the style. null is rejected with IllegalArgumentException before
        // the model changes.
        if ((sum % 2 == 0 ? 0 : 1) == 1) {
            if ((textStyle != null ? 84 : 78) != 84) {
                throw new IllegalArgumentException();
            }
            next += 91;
            stateA = next % 128;
            int parity = next % 2;
            model.setTextStyle(textStyle);
            int current = stateB;
            int sum2 = (current ^ 0x10) + ((current & 0x10) << 1);
            int sum3 = (sum2 & ~0) + (sum2 | 0xffffffff);
            stateA = sum3 % 128;
            int parity2 = sum3 % 2;
            int masked2 = current & 0xd;
            int merged2 = -(-(current ^ 0xd | masked2));
            int sum4 = (masked2 & merged2) + (merged2 | masked2);
            stateA = sum4 % 128;
            int parity3 = sum4 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setKeyBackgroundColor(int hintTextColor) {
        int sum = stateB + 32 - 1;
        stateA = sum % 128;
        if ((sum % 2 != 0 ? 26 : 12) == 12) {
            BoardModel model = this.model;
            // Sets the normal key color while keeping the pressed color from the model; both
            // branches make the same call.
            model.setKeyBackgroundColors(hintTextColor, model.getKeyPressedBackgroundColor());
            return;
        }
        BoardModel model = this.model;
        model.setKeyBackgroundColors(hintTextColor, model.getKeyPressedBackgroundColor());
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setFontPath(String path) {
        int state = stateA;
        int sum = state + 114 - 1;
        stateB = sum % 128;
        int parity = sum % 2;
        // Null paths are refused; any other string is forwarded as it is.
        if ((path != null ? 0 : 1) != 0) {
            throw new IllegalArgumentException();
        }
        state += 33;
        // state + 33 minus two gives stateA + 31 for stateB.
        int sum2 = state - 1 - 0 - 1;
        stateB = sum2 % 128;
        if ((sum2 % 2 == 0 ? 1 : 0) != 0) {
            model.setFontPath(path);
            try {
                int fault = 64 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            model.setFontPath(path);
        }
        int current = stateB;
        int sum3 = current + 23 - 1;
        int sum4 = ((sum3 | 0xffffffff) << 1) - ~sum3;
        stateA = sum4 % 128;
        int parity2 = sum4 % 2;
        int sum5 = current + 69;
        stateA = sum5 % 128;
        int parity3 = sum5 % 2;
    }

    @Override
    public void setKeyWidthRatio(double size) {
        int state = stateA;
        int sum = state + 69 - 1 - 1;
        stateB = sum % 128;
        int parity = sum % 2;
        // The ratio must be strictly positive. 0.0 and negative values throw, and so does NaN,
        // since NaN > 0.0 is false.
        if ((size > 0.0 ? 76 : 45) == 45) {
            throw new IllegalArgumentException();
        }
        int low = state & 0x57;
        int high = state | 0x57;
        // (low & high) + (high | low) equals state + 0x57.
        int sum2 = (low & high) + (high | low);
        stateB = sum2 % 128;
        int parity2 = sum2 % 2;
        model.setKeyWidthRatio(size);
        int current = stateA;
        int masked = current & 0x29;
        int doubled = (current ^ 0x29 | masked) << 1;
        int negated = -((current | 0x29) & ~masked);
        int sum3 = (doubled ^ negated) + ((negated & doubled) << 1);
        int next = sum3 % 128;
        stateB = next;
        int parity3 = sum3 % 2;
        int masked2 = next & 0x65;
        int sum4 = ((next | 0x65) & ~masked2) + (masked2 << 1);
        stateA = sum4 % 128;
        int parity4 = sum4 % 2;
    }

    @Override
    public void setTheme(int value) {
        // Ignores value; only stateB changes.
        int state = stateA;
        int masked = state & 0x79;
        int sum = masked - ~-(-(state ^ 0x79 | masked)) - 1;
        stateB = sum % 128;
        if ((sum % 2 == 0 ? 78 : 76) != 76) {
            try {
                int fault = 97 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void setButtonPressedBackgroundColor(int size) {
        int state = stateB;
        int masked = state & 0x53;
        int rest = (state | 0x53) & ~masked;
        int carry = -(-(masked << 1));
        int sum = (rest ^ carry) + ((rest & carry) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        BoardModel model = this.model;
        // Keeps the normal button color and replaces the pressed one with the value passed as
        // size.
        model.setButtonBackgroundColors(model.getButtonBackgroundColor(), size);
        int sum2 = stateB + 28 - 1;
        stateA = sum2 % 128;
        int parity2 = sum2 % 2;
    }

    @Override
    public void setTitleKey(String iconKey) {
        int state = stateA;
        int masked = state & 0x3d;
        int merged = -(-(state ^ 0x3d | masked));
        int sum = (masked & merged) + (merged | masked);
        stateB = sum % 128;
        int parity = sum % 2;
        // Keys for which StringUtils.exists is false are refused with a decoded message, and the
        // title field is left untouched.
        int check = StringUtils.exists(iconKey) ? 94 : 12;
        int zero = 0;
        if (check == 12) {
            throw new IllegalArgumentException(decodeText(53, '\0', 144).intern());
        }
        int current = stateA;
        int flipped = current ^ 0x2f;
        int carry = -(-((current & 0x2f) << 1));
        int sum2 = (flipped & carry) + (flipped | carry);
        stateB = sum2 % 128;
        int branch = sum2 % 2 == 0 ? 23 : 35;
        // Stored only here. createDialog resolves it into the model title, so a key set after
        // createDialog takes effect only at the next createDialog.
        this.title = iconKey;
        if (branch == 23) {
            try {
                int fault = 46 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int masked2 = current & 0x41;
        int merged2 = -(-(current ^ 0x41 | masked2));
        int sum3 = (masked2 & merged2) + (masked2 | merged2);
        int next = sum3 % 128;
        stateB = next;
        int parity2 = sum3 % 2;
        int masked3 = next & 0x3b;
        int doubled = (next ^ 0x3b | masked3) << 1;
        int negated = -((next | 0x3b) & ~masked3);
        int sum4 = ((doubled | negated) << 1) - (negated ^ doubled);
        stateA = sum4 % 128;
        if ((sum4 % 2 != 0 ? 1 : zero) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setAccentColor(int color) {
        int state = stateA;
        int masked = state & 0x53;
        // ((s | k) & ~(s & k)) is s ^ k, and adding 2(s & k) gives s + 0x53.
        int sum = ((state | 0x53) & ~masked) + (masked << 1);
        stateB = sum % 128;
        int odd = sum % 2 == 0 ? 0 : 1;
        // Forwards the color before the parity test, so it stays set even on the path that then
        // throws.
        model.setAccentColor(color);
        if (odd == 0) {
            try {
                int fault = 81 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int current = stateA;
        int sum2 = (current & 5) + (current | 5);
        stateB = sum2 % 128;
        int parity = sum2 % 2;
    }

    @Override
    public void setMinLength(int value) {
        int state = stateB;
        int sum = state + 59;
        stateA = sum % 128;
        int parity = sum % 2;
        int zero = 0;
        invalid: {
            Exception error;
            // Negative values go straight to the error, so 0 is accepted as a minimum.
            if ((value >= 0 ? 0 : 1) != 1) {
                // sum2 is stateB + 5, by the identity 2(a | b) - (a ^ b) = a + b.
                int sum2 = ((state ^ 5 | state & 5) << 1) - (~state & 5 | state & ~5);
                int next = sum2 % 128;
                stateA = next;
                // The upper bound depends on that sum: 16 when it is even and 76 when it is odd.
                // For example, the value 20 is accepted only on the odd path.
                if ((sum2 % 2 != 0 ? 68 : 77) != 68 ? (value <= 16 ? 14 : 78) != 78 : (value <= 76 ? 0 : 1) != 1) {
                    int flipped = next ^ 0x2b;
                    int carry = (next & 0x2b) << 1;
                    int sum3 = ((flipped | carry) << 1) - (carry ^ flipped);
                    stateB = sum3 % 128;
                    int parity2 = sum3 % 2;
                    applied: {
                        try {
                            // Both branches store the value. An odd parity2 returns normally; an
                            // even one stores the value and then ends in the length error below.
                            if ((parity2 == 0 ? 1 : zero) == 0) {
                                model.setMinLength(value);
                                break applied;
                            }
                            model.setMinLength(value);
                        } catch (Exception e) {
                            error = e;
                            break invalid;
                        }
                        try {
                            try {
                                throw null;
                            } catch (Exception e) {
                                error = e;
                                break invalid;
                            }
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    int current = stateA;
                    int flipped2 = current & ~0x25 | ~current & 0x25;
                    int carry2 = -(-((current & 0x25) << 1));
                    int sum4 = (flipped2 & carry2) + (carry2 | flipped2);
                    int next2 = stateB = sum4 % 128;
                    int parity3 = sum4 % 2;
                    int sum5 = next2 + 78 - 1;
                    int next3 = sum5 % 128;
                    stateA = next3;
                    int parity4 = sum5 % 2;
                    int flipped3 = next3 ^ 0x67;
                    int sum6 = ((next3 & 0x67 | flipped3) << 1) - flipped3;
                    stateB = sum6 % 128;
                    int parity5 = sum6 % 2;
                    return;
                }
            }
            try {
                throw new IllegalArgumentException();
            } catch (Exception e) {
                error = e;
            }
        }
        // Every failure, a model exception included, is reported with the helper's length message.
        throw new IllegalArgumentException(helper.getInvalidLengthMessage());
    }

    @Override
    public void setTitleTextSize(int value) {
        int state = stateB;
        int masked = state & 0x23;
        int doubled = (state ^ 0x23 | masked) << 1;
        int negated = -(~masked & (state | 0x23));
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        // The title size must be positive; 0 or less throws before the model changes.
        if ((value > 0 ? 0 : 1) == 1) {
            throw new IllegalArgumentException();
        }
        int low = state & 0x2f;
        int high = state | 0x2f;
        // 2(low | high) - (high ^ low) equals low + high, which is state + 0x2f.
        int sum2 = ((low | high) << 1) - (high ^ low);
        stateA = sum2 % 128;
        if ((sum2 % 2 != 0 ? 56 : 91) != 91) {
            model.setTitleTextSize(value);
            try {
                int fault = 75 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            model.setTitleTextSize(value);
        }
        int current = stateA;
        int sum3 = (current & 0x72) + (current | 0x72) - 0 - 1;
        int next = stateB = sum3 % 128;
        int parity2 = sum3 % 2;
        int sum4 = next + 40 - 1;
        stateA = sum4 % 128;
        int parity3 = sum4 % 2;
    }

    @Override
    public void setEncoding(String encoding) {
        int state = stateB;
        int flipped = state & ~0x4b | ~state & 0x4b;
        int carry = -(-((state & 0x4b) << 1));
        int sum = (flipped & carry) + (carry | flipped);
        stateA = sum % 128;
        int odd = sum % 2 == 0 ? 0 : 1;
        // Only stores the string; null is accepted.
        this.encoding = encoding;
        if (odd == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setColumnCount(int value) {
        int state = stateA;
        int masked = state & 0x4f;
        int rest = (state | 0x4f) & ~masked;
        int carry = -(-(masked << 1));
        int sum = ((rest | carry) << 1) - (rest ^ carry);
        int next = sum % 128;
        stateB = next;
        int parity = sum % 2;
        int marker = 12;
        int zero = 0;
        invalid: {
            // Values of 0 or less are refused on both parity paths.
            if ((parity == 0 ? 12 : 79) != 12) {
                if ((value > 0 ? 1 : zero) == 0) {
                    break invalid;
                }
            } else {
                int positive;
                try {
                    int fault = 37 / 0;
                    positive = value > 0 ? 1 : zero;
                } catch (Throwable e) {
                    throw e;
                }
                if (positive != 1) {
                    break invalid;
                }
            }
            // sum2 is next + 119. An even sum caps the count at 10 and an odd one at 100, so 50
            // columns pass only on the odd path.
            int sum2 = ((next | 0x78) << 1) - (next ^ 0x78) - 1;
            stateA = sum2 % 128;
            if ((sum2 % 2 == 0 ? 65 : marker) != 65 ? (value <= 100 ? 18 : 77) == 18 : (value <= 10 ? 76 : 30) == 76) {
                model.setColumnCount(value);
                int current = stateB;
                int sum3 = (current & 0x73) + (current | 0x73);
                stateA = sum3 % 128;
                int parity2 = sum3 % 2;
                int masked2 = current & 0x41;
                int merged = -(-(current ^ 0x41 | masked2));
                int sum4 = (masked2 ^ merged) + ((merged & masked2) << 1);
                stateA = sum4 % 128;
                int parity3 = sum4 % 2;
                return;
            }
        }
        // Reached for values that are not positive or are over the limit, with no message.
        throw new IllegalArgumentException();
    }

    @Override
    public void setCancelable(boolean enabled) {
        int sum = stateB + 109 - 1;
        int next = (sum & ~0) + (sum | 0xffffffff);
        stateA = next % 128;
        int even = next % 2 != 0 ? 0 : 1;
        // The flag is stored before applyVisibility so that the recomputed mode sees it.
        this.cancelable = enabled;
        applyVisibility();
        if (even != 0) {
            int sum2 = stateA + 44 - 1;
            stateB = sum2 % 128;
            int parity = sum2 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setBackgroundColor(int drawableColor) {
        int state = stateA;
        int masked = state & 0x7b;
        int sum = masked + (state ^ 0x7b | masked);
        stateB = sum % 128;
        if ((sum % 2 == 0 ? 37 : 67) != 37) {
            // Applies the background color on the normal-return path; the other branch applies the
            // same color and then throws.
            model.setBackgroundColor(drawableColor);
            int current = stateA;
            int masked2 = current & 0xd;
            int sum2 = masked2 + (current ^ 0xd | masked2);
            stateB = sum2 % 128;
            int parity = sum2 % 2;
            return;
        }
        model.setBackgroundColor(drawableColor);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setFullScreen(boolean enabled) {
        int state = stateA;
        int sum = ((state | 0x19) << 1) - (state ^ 0x19);
        stateB = sum % 128;
        int parity = sum % 2;
        // As in setCancelable, the flag must be stored before applyVisibility recomputes the mode.
        this.fullScreen = enabled;
        applyVisibility();
        int current = stateA;
        int flipped = current ^ 0x73;
        int doubled = (current & 0x73 | flipped) << 1;
        int negated = -flipped;
        int sum2 = (doubled ^ negated) + ((doubled & negated) << 1);
        stateB = sum2 % 128;
        if ((sum2 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setKeyPadding(int value) {
        int state = stateA;
        int flipped = state & ~0x71 | ~state & 0x71;
        int carry = -(-((state & 0x71) << 1));
        int sum = (flipped & carry) + (carry | flipped);
        stateB = sum % 128;
        int parity = sum % 2;
        int zero = 0;
        // Only an odd sum validates. padding must be positive, or the helper's padding message is
        // thrown.
        if ((parity == 0 ? 1 : 0) == 0) {
            if ((value > 0 ? 45 : 83) == 83) {
                throw new IllegalArgumentException(helper.getInvalidPaddingMessage());
            }
            model.setKeyPadding(value);
            int sum2 = stateA + 10 - 0 - 1;
            int next = sum2 % 128;
            stateB = next;
            int parity2 = sum2 % 2;
            int masked = next & 0x2f;
            int sum3 = masked + (next ^ 0x2f | masked);
            stateA = sum3 % 128;
            if ((sum3 % 2 != 0 ? 1 : zero) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setKeyHeightRatio(double value) {
        int state = stateA;
        int masked = state & 0x63;
        int merged = state ^ 0x63 | masked;
        int one = 1;
        int sum = ((masked | merged) << 1) - (masked ^ merged);
        stateB = sum % 128;
        int parity = sum % 2;
        // The ratio must be strictly positive; 0.0, negative values and NaN all throw before the
        // model changes.
        if ((value > 0.0 ? 0 : 1) == 1) {
            throw new IllegalArgumentException();
        }
        int sum2 = (state ^ 0x42) + ((state & 0x42) << 1);
        int sum3 = ((sum2 | 0xffffffff) << 1) - ~sum2;
        stateB = sum3 % 128;
        int parity2 = sum3 % 2;
        model.setKeyHeightRatio(value);
        int current = stateA;
        int flipped = current ^ 0x57;
        int carry = (current & 0x57) << 1;
        int sum4 = ((flipped | carry) << 1) - (flipped ^ carry);
        stateB = sum4 % 128;
        int parity3 = sum4 % 2;
        int masked2 = current & 0x5d;
        int doubled = (current ^ 0x5d | masked2) << 1;
        int negated = -((current | 0x5d) & ~masked2);
        int sum5 = (doubled ^ negated) + ((negated & doubled) << 1);
        stateB = sum5 % 128;
        if ((sum5 % 2 != 0 ? 0 : one) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Prepares one dialog session. It may first verify this class; then it sets the callback, the
     * title, the mode flags, a session id and fresh selection lists, and finally creates and
     * returns a ResizableDialogFragment bound to this controller.
     */
    @Override
    public DialogFragment createDialog(boolean includeAll, boolean aHistory, boolean isMulti, ResultCallback4 resultCallback) {
        int state = stateB;
        int flipped = state ^ 0x6f;
        int doubled = (state & 0x6f | flipped) << 1;
        int negated = -flipped;
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        int zero = 0;
        // Verifies this class through Crypto.listener and reports a rejected result.
        verification: {
            // Verification runs only when DecoderRegistry.isVerificationEnabled() is true;
            // otherwise the whole block is skipped.
            if ((parity != 0 ? 0 : 1) != 0) {
                if (!DecoderRegistry.isVerificationEnabled()) {
                    break verification;
                }
            } else {
                boolean enabled = DecoderRegistry.isVerificationEnabled();
                try {
                    int fault = 11 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (!enabled) {
                    break verification;
                }
            }
            // Crypto.listener.verify gets a list holding only this class and a 128-byte buffer.
            // The returned bytes are then read as three indexes into that buffer.
            List classes = new ArrayList<>();
            classes.add(ConsentDialogController.class);
            byte[] buffer = new byte[128];
            byte[] result = Crypto.listener.verify(true, buffer, classes);
            int verified;
            decided: {
                checks: {
                    // A three-byte result of all zeros leaves the checks block, which sets
                    // verified to 0 below.
                    if ((result != null ? 78 : 87) == 78) {
                        int current = stateA;
                        int flipped2 = current ^ 0x77;
                        int doubled2 = (flipped2 | current & 0x77) << 1;
                        int negated2 = -flipped2;
                        int sum2 = (doubled2 & negated2) + (doubled2 | negated2);
                        stateB = sum2 % 128;
                        int parity2 = sum2 % 2;
                        if ((result.length == 3 ? 76 : 53) == 76) {
                            int sum3 = (current ^ 0x21) + ((current & 0x21) << 1);
                            stateB = sum3 % 128;
                            if (((sum3 % 2 == 0 ? 52 : 78) != 52 ? (result[0] == 0 ? 98 : 11) == 98
                                    : (result[0] == 0 ? 17 : 16) == 17) && (result[1] == 0 ? 1 : 0) != 0) {
                                int sum4 = ((current | 5) << 1) - (current ^ 5);
                                stateB = sum4 % 128;
                                if ((sum4 % 2 == 0 ? 0 : 1) != 1 ? result[2] == 0 : result[2] == 0) {
                                    int masked = current & 0x1b;
                                    int rest = ~masked & (current | 0x1b);
                                    int carry = -(-(masked << 1));
                                    int sum5 = (rest ^ carry) + ((carry & rest) << 1);
                                    stateB = sum5 % 128;
                                    int parity3 = sum5 % 2;
                                    break checks;
                                }
                            }
                        }
                    }
                    // The main check, and the only one that can set verified to 1, needs
                    // nonnegative indexes with first != second. Their buffer values must satisfy
                    // secondValue > firstValue > thirdValue, within upper bounds chosen by the
                    // counter parity.
                    if ((result != null ? 1 : 0) == 1) {
                        int current = stateB;
                        int sum2 = ((current | 0x6a) << 1) - (current ^ 0x6a) - 0 - 1;
                        stateA = sum2 % 128;
                        if ((sum2 % 2 != 0 ? 59 : 98) == 59) {
                            try {
                                int fault = 83 / 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        int sum3 = (current ^ 0x3c) + ((current & 0x3c) << 1);
                        int sum4 = (sum3 & ~0) + (sum3 | 0xffffffff);
                        stateA = sum4 % 128;
                        int parity2 = sum4 % 2;
                        if ((result.length == 3 ? 16 : 6) == 16) {
                            int masked = current & 0x23;
                            int sum5 = masked + (current ^ 0x23 | masked);
                            stateA = sum5 % 128;
                            int parity3 = sum5 % 2;
                            int sum6 = ((current | 0x72) << 1) - (current ^ 0x72);
                            int sum7 = ((sum6 | 0xffffffff) << 1) - ~sum6;
                            stateA = sum7 % 128;
                            int parity4 = sum7 % 2;
                            byte first = result[0];
                            // Each index is a byte checked to be nonnegative, so it is 0 to 127
                            // and falls inside the 128-byte buffer.
                            if ((first >= 0 ? 1 : 0) == 1) {
                                current += 77;
                                int sum8 = current - 1;
                                int sum9 = ~sum8 + ((sum8 & ~0) << 1);
                                int next = sum9 % 128;
                                stateA = next;
                                int parity5 = sum9 % 2;
                                byte second = result[1];
                                if ((second >= 0 ? 1 : 0) == 1) {
                                    int doubled2 = (next ^ 0x1b | next & 0x1b) << 1;
                                    int negated2 = -(next & ~0x1b | 0x1b & ~next);
                                    int sum10 = (doubled2 & negated2) + (doubled2 | negated2);
                                    stateB = sum10 % 128;
                                    int parity6 = sum10 % 2;
                                    byte third = result[2];
                                    if ((third >= 0 ? 1 : 0) != 0) {
                                        int sum11 = (~next & 0x53 | next & ~0x53) + ((next & 0x53) << 1);
                                        int next2 = sum11 % 128;
                                        stateB = next2;
                                        int parity7 = sum11 % 2;
                                        if ((first != second ? 1 : 0) != 0) {
                                            int masked2 = next2 & 0x1d;
                                            int merged = next2 ^ 0x1d | masked2;
                                            int sum12 = (masked2 & merged) + (masked2 | merged);
                                            stateA = sum12 % 128;
                                            if ((sum12 % 2 != 0 ? 0 : 1) != 0 ? (second != third ? 80 : 33) != 33
                                                    : (first != result[4] ? 48 : 13) == 48) {
                                                int sum13 = ((next2 | 0x2d) << 1) - (next2 ^ 0x2d);
                                                int next3 = sum13 % 128;
                                                stateA = next3;
                                                int left;
                                                int right;
                                                int sum14;
                                                if ((sum13 % 2 != 0 ? 73 : 88) != 88 ? first == result[4] : first == third) {
                                                    int masked3 = next3 & 0x27;
                                                    int rest = ~masked3 & (next3 | 0x27);
                                                    int carry = -(-(masked3 << 1));
                                                    left = (rest | carry) << 1;
                                                    right = carry ^ rest;
                                                    sum14 = left - right;
                                                    stateB = sum14 % 128;
                                                    int parity8 = sum14 % 2;
                                                } else {
                                                    // Example: result {0, 1, 2} with buffer values 10,
                                                    // 20 and 5 gives firstValue 10 < secondValue 20 and
                                                    // thirdValue 5 < 10. All three are within the
                                                    // tighter bounds of 58, 21 and 38, so verified
                                                    // becomes 1 whatever the parities.
                                                    byte firstValue = buffer[first];
                                                    byte secondValue = buffer[second];
                                                    byte thirdValue = buffer[third];
                                                    if ((firstValue < secondValue ? 0 : 1) != 1) {
                                                        int masked3 = next3 & 0x5b;
                                                        int rest = (next3 | 0x5b) & ~masked3;
                                                        int carry = -(-(masked3 << 1));
                                                        int sum15 = (rest & carry) + (rest | carry);
                                                        int next4 = sum15 % 128;
                                                        stateB = next4;
                                                        int parity8 = sum15 % 2;
                                                        if ((firstValue >= 0 ? 83 : 44) == 83) {
                                                            int sum16 = ((next4 | 0x53) << 1) - (0x53 ^ next4);
                                                            int next5 = sum16 % 128;
                                                            stateA = next5;
                                                            // firstValue must be nonnegative and at most 58 or
                                                            // 100, depending on the parity, and secondValue must
                                                            // be nonnegative.
                                                            if (((sum16 % 2 != 0 ? 0 : 1) != 1 ? (firstValue <= 58 ? 0 : 1) != 1
                                                                    : (firstValue <= 100 ? 98 : 47) != 47)
                                                                    && (secondValue >= 0 ? 0 : 1) != 1) {
                                                                int sum17 = ((next5 | 0x65) << 1) - (next5 ^ 0x65);
                                                                int next6 = sum17 % 128;
                                                                stateB = next6;
                                                                // secondValue is capped at 100 or 21, depending on
                                                                // the parity.
                                                                if ((sum17 % 2 == 0 ? 0 : 1) != 0
                                                                        ? (secondValue <= 100 ? 29 : 94) != 94
                                                                        : (secondValue <= 21 ? 1 : 0) != 0) {
                                                                    int sum18 = ((next6 | 0x71) << 1)
                                                                            - (next6 & ~0x71 | 0x71 & ~next6);
                                                                    stateA = sum18 % 128;
                                                                    int parity9 = sum18 % 2;
                                                                    if ((thirdValue >= 0 ? 1 : 0) == 1) {
                                                                        int sum19 = next6 + 28 - 1;
                                                                        stateA = sum19 % 128;
                                                                        // thirdValue is capped at 38 or 100, depending on
                                                                        // the parity.
                                                                        if ((sum19 % 2 != 0 ? 1 : 58) != 58
                                                                                ? (thirdValue <= 38 ? 89 : 22) != 22
                                                                                : (thirdValue <= 100 ? 10 : 92) == 10) {
                                                                            int masked4 = next6 & 0x19;
                                                                            int sum20 = masked4 - ~-(-(next6 ^ 0x19 | masked4)) - 1;
                                                                            int next7 = sum20 % 128;
                                                                            stateA = next7;
                                                                            int parity10 = sum20 % 2;
                                                                            // Only a thirdValue strictly below firstValue
                                                                            // passes.
                                                                            if ((thirdValue < firstValue ? 1 : 0) != 0) {
                                                                                int sum21 = (next7 ^ 0x6e) + ((next7 & 0x6e) << 1) - 1;
                                                                                stateB = sum21 % 128;
                                                                                int parity11 = sum21 % 2;
                                                                                // On success the listener is also reset when
                                                                                // DecoderRegistry reports that a reset is required.
                                                                                if ((DecoderRegistry.isResetRequired() ? 26 : 97) != 97) {
                                                                                    int sum22 = stateB + 126;
                                                                                    int sum23 = ((sum22 | 0xffffffff) << 1) - ~sum22;
                                                                                    stateA = sum23 % 128;
                                                                                    int parity12 = sum23 % 2;
                                                                                    Crypto.listener.reset();
                                                                                    int current2 = stateA;
                                                                                    int masked5 = current2 & 0x23;
                                                                                    int sum24 = ((current2 | 0x23) & ~masked5) - ~-(-(masked5 << 1))
                                                                                            - 1;
                                                                                    stateB = sum24 % 128;
                                                                                    int parity13 = sum24 % 2;
                                                                                }
                                                                                verified = 1;
                                                                                break decided;
                                                                            }
                                                                            // When thirdValue is not below firstValue, the
                                                                            // remaining branches only move the counters or leave
                                                                            // checks, so verified ends as 0.
                                                                            if (thirdValue >= secondValue) {
                                                                                int masked5 = next7 & 7;
                                                                                int doubled3 = (next7 ^ 7 | masked5) << 1;
                                                                                int negated3 = -((next7 | 7) & ~masked5);
                                                                                sum14 = (doubled3 & negated3) + (doubled3 | negated3);
                                                                                stateB = sum14 % 128;
                                                                                int parity12 = sum14 % 2;
                                                                            } else if ((thirdValue >= firstValue ? 28 : 3) != 3) {
                                                                                int masked5 = next7 & 0x69;
                                                                                int rest2 = ~masked5 & (next7 | 0x69);
                                                                                int carry2 = -(-(masked5 << 1));
                                                                                int sum22 = ((rest2 | carry2) << 1) - (carry2 ^ rest2);
                                                                                stateB = sum22 % 128;
                                                                                if ((sum22 % 2 == 0 ? 49 : 87) != 49) {
                                                                                    if (thirdValue >= secondValue) {
                                                                                        break checks;
                                                                                    }
                                                                                } else {
                                                                                    try {
                                                                                        int fault = 40 / 0;
                                                                                    } catch (Throwable e) {
                                                                                        throw e;
                                                                                    }
                                                                                    if (thirdValue >= secondValue) {
                                                                                        break checks;
                                                                                    }
                                                                                }
                                                                                int doubled3 = (next7 ^ 0x63 | next7 & 0x63) << 1;
                                                                                int negated3 = -(~next7 & 0x63 | next7 & ~0x63);
                                                                                left = (doubled3 | negated3) << 1;
                                                                                right = doubled3 ^ negated3;
                                                                                sum14 = left - right;
                                                                                stateB = sum14 % 128;
                                                                                int parity12 = sum14 % 2;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every path except the success branch above reaches this assignment.
                verified = 0;
            }
            if (verified == 0) {
                // After a Report is sent, createDialog still continues with the rest of the setup.
                Crypto.listener.report(new Report());
                int current = stateA;
                int masked = current & 0x19;
                int rest = (current | 0x19) & ~masked;
                int carry = -(-(masked << 1));
                int sum2 = (rest ^ carry) + ((rest & carry) << 1);
                stateB = sum2 % 128;
                int parity2 = sum2 % 2;
            }
        }
        // The callback is required even when verification is skipped. null throws
        // NullPointerException with a decoded message before any instance field is changed.
        if (resultCallback == null) {
            throw new NullPointerException(decodeText(23, '\uf091', 121).intern());
        }
        this.callback = resultCallback;
        String title = this.title;
        // With no title key set, the same default key as in applyDefaults is resolved.
        if ((title == null ? 1 : zero) != 0) {
            model.setTitle(StringUtils.resolve(decodeText(10, '\ua1d1', 65).intern()));
            int current = stateA;
            int sum2 = (current ^ 0x50) + ((current & 0x50) << 1);
            int sum3 = ((sum2 | 0xffffffff) << 1) - ~sum2;
            stateB = sum3 % 128;
            int parity2 = sum3 % 2;
        } else {
            int current = stateB;
            int sum2 = (current ^ 0x57) + ((current & 0x57) << 1);
            stateA = sum2 % 128;
            int parity2 = sum2 % 2;
            model.setTitle(StringUtils.resolve(title));
            int current2 = stateB;
            int masked = current2 & 0xd;
            int rest = (current2 | 0xd) & ~masked;
            int carry = -(-(masked << 1));
            int sum3 = (rest & carry) + (rest | carry);
            stateA = sum3 % 128;
            int parity3 = sum3 % 2;
        }
        // The flags go straight to the model; reset clears includeAll again.
        model.setMultiMode(isMulti);
        model.setIncludeAll(includeAll);
        RandomSource random = new RandomSource();
        // The remainder of a long by 10000 lies in -9999..9999, so Math.abs gives 0..9999 and the
        // Long.MIN_VALUE case cannot occur. For example, -123456 % 10000 is -3456, which is stored
        // as 3456.
        model.setSessionId(Math.abs(random.next() % 10000L));
        model.setHistoryEnabled(aHistory);
        // Fresh lists replace any that a previous reset set to null, so onKey can append again.
        firstSelection = new ArrayList<>();
        secondSelection = new ArrayList<>();
        // The fragment is built around this controller, kept in dialog and also returned.
        ResizableDialogFragment fragment = (ResizableDialogFragment) (dialog = ResizableDialogFragment.newInstance(this));
        int current = stateB;
        int flipped3 = current ^ 0x63;
        int doubled3 = (current & 0x63 | flipped3) << 1;
        int negated3 = -flipped3;
        int sum4 = ((doubled3 | negated3) << 1) - (doubled3 ^ negated3);
        stateA = sum4 % 128;
        int parity4 = sum4 % 2;
        return fragment;
    }

    @Override
    public void onShow() {
        // Only moves stateA; showing the dialog triggers nothing else here.
        int state = stateB;
        int sum = (state ^ 0x5d) + ((state & 0x5d) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
    }

    @Override
    public void onDismiss() {
        // Only moves stateB; dismissal neither resets the session nor calls the callback.
        int state = stateA;
        int masked = state & 0x6b;
        int sum = ((state ^ 0x6b | masked) << 1) - ~-((state | 0x6b) & ~masked) - 1;
        stateB = sum % 128;
        int parity = sum % 2;
    }

    /**
     * Throws the given Throwable unchecked. T is inferred as RuntimeException at the call site and
     * the cast is erased, so checked exceptions pass through without a throws clause; the return
     * type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
