/*
 * Deprecated holder of constant values for editor colors, PIN entry hints and layout spacing. Its
 * private constructor stops it from being instantiated.
 */
package unnamed;

@Deprecated
public final class EditorColors {
    @Deprecated
    public static final boolean ENABLED = false;
    @Deprecated
    public static final String DIGITS = "0123456789";
    @Deprecated
    public static final int MAX_DIGITS = 3;
    /**
     * Each color is a 32-bit int whose top byte is 0xFF, which is fully opaque in ARGB packing.
     */
    @Deprecated
    public static final int COLOR_BLACK = 0xFF000000;
    /**
     * Same value as COLOR_BLACK. COLOR_GRAY, COLOR_GRAY_DARK and COLOR_GRAY_DARKER also share one
     * value, as do COLOR_BLUE_GRAY and COLOR_BLUE_GRAY_ALT.
     */
    @Deprecated
    public static final int COLOR_BLACK_ALT = 0xFF000000;
    @Deprecated
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    @Deprecated
    public static final int COLOR_GRAY_LIGHT = 0xFFCCCCCC;
    @Deprecated
    public static final int COLOR_GRAY = 0xFFD6D6D9;
    @Deprecated
    public static final int COLOR_GRAY_DARK = 0xFFD6D6D9;
    @Deprecated
    public static final int COLOR_GRAY_DARKER = 0xFFD6D6D9;
    @Deprecated
    public static final int COLOR_ORANGE = 0xFFF88F12;
    @Deprecated
    public static final int COLOR_BLUE_GRAY = 0xFF444444;
    @Deprecated
    public static final int COLOR_BLUE_GRAY_ALT = 0xFF444444;
    @Deprecated
    public static final boolean SHOW_HINT = true;
    @Deprecated
    public static final String PIN_HINT = "Enter your PIN/Password.";
    @Deprecated
    public static final String PIN_CONFIRM_HINT = "Re-enter PIN/Password.";
    /**
     * Sentinel index for the case where nothing is selected.
     */
    @Deprecated
    public static final int NO_SELECTION = -1;
    @Deprecated
    public static final int PIN_MIN_LENGTH = 4;
    /**
     * Equal to PIN_MIN_LENGTH, so these values allow only a four-character PIN.
     */
    @Deprecated
    public static final int PIN_MAX_LENGTH = 4;
    @Deprecated
    public static final boolean SHOW_TITLE = true;
    @Deprecated
    public static final boolean SHOW_DIVIDER = false;
    @Deprecated
    public static final boolean SHOW_ICON = true;
    @Deprecated
    public static final int PADDING = 4;
    @Deprecated
    public static final int SPACING = 8;
    @Deprecated
    public static final int COLOR_ACCENT = 0xFF0066CC;
    @Deprecated
    public static final int COLOR_ERROR = 0xFFA9A9A9;

    private EditorColors() {
    }
}
