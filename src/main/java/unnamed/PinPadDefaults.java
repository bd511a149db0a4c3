/*
 * Holds only static constants that supply default colors, sizes, texts, lengths and modes for a
 * PIN pad view; none of them changes at run time.
 */
package unnamed;

/**
 * Defines default values for PinPadView properties and related constants.
 */
public final class PinPadDefaults {

    public static final int PRIMARY_COLOR = 0xFF58B058;

    public static final int SECONDARY_COLOR = 0xFF48A948;

    public static final int ROWS = 4;

    public static final int PADDING = 8;

    /**
     * Same value as ENTER_KEY_COLOR; changing one leaves the other as it is.
     */
    public static final int DELETE_KEY_COLOR = 0xFFDF0832;

    public static final String DELETE_LABEL = "Delete";

    public static final int RIPPLE_COLOR = 0x8FCCCCCC;

    public static final int KEY_TEXT_SIZE = 20;

    public static final int SHADOW_COLOR = 0x8FC7CDDB;

    public static final int ENTER_KEY_COLOR = 0xFFDF0832;

    /**
     * ACCENT_COLOR, BORDER_COLOR, DIVIDER_COLOR and ICON_COLOR share this value but are separate
     * constants, so each can be changed alone.
     */
    public static final int ACCENT_COLOR = 0xFF1B346C;

    public static final String ENTER_PIN_TITLE = "Enter PIN";

    public static final int BORDER_COLOR = 0xFF1B346C;

    public static final int TITLE_COLOR = 0xF38D9AB6;

    public static final PinPadView.KeyAlignment TEXT_ALIGNMENT = PinPadView.KeyAlignment.CENTER;

    public static final int MIN_PIN_LENGTH = 3;

    public static final int DIVIDER_COLOR = 0xFF1B346C;

    public static final int DEFAULT_DISABLED_COLOR = 0x80808080;

    /**
     * Ten digit characters with 0 last.
     */
    public static final String DIGITS = "1234567890";

    public static final String CONFIRM_PIN_TITLE = "Confirm PIN";

    public static final int TITLE_TEXT_SIZE = 18;

    public static final int STROKE_WIDTH = 2;

    /**
     * HALF_SCALE and FULL_SCALE are plain factors, 0.5 and 1.0.
     */
    public static final float HALF_SCALE = 0.5f;

    /**
     * UNSET_COLOR, UNSET_VALUE, NO_ID, NO_INDEX and NO_SELECTION are all -1, so a -1 alone does
     * not tell which of them was meant.
     */
    public static final int UNSET_COLOR = -1;

    public static final int MAX_PIN_LENGTH = 4;

    public static final int UNSET_VALUE = -1;

    public static final PinPadView.EnableMode AUTO_ENABLE_MODE = PinPadView.EnableMode.AUTOMATICALLY_ENABLED;

    public static final int SUBTITLE_COLOR = 0x8F1B346C;

    /**
     * Equal to DISABLED_ALPHA; both are fractions, 0.6 being 60 percent.
     */
    public static final float PRESSED_ALPHA = 0.6f;

    public static final float DISABLED_ALPHA = 0.6f;

    public static final int DISABLED_TEXT_COLOR = 0x8FE8E8E8;

    public static final int STEP = 1;

    public static final int ICON_COLOR = 0xFF1B346C;

    public static final int ICON_SIZE = 24;

    public static final String EMPTY_TEXT = "";

    public static final int OVERLAY_COLOR = 0x80000000;

    public static final PinPadView.TitleAlignment TITLE_ALIGNMENT = PinPadView.TitleAlignment.CENTER;

    public static final int NO_ID = -1;

    /**
     * One second, given in milliseconds.
     */
    public static final long ANIMATION_DURATION_MS = 1000L;

    public static final float FULL_SCALE = 1.0f;

    public static final int ERROR_COLOR = 0xFFF88F12;

    public static final int NO_INDEX = -1;

    public static final boolean SHOW_LOGO = false;

    public static final int NO_SELECTION = -1;

    /**
     * A standard charset name accepted by java.nio.charset.Charset.forName.
     */
    public static final String CHARSET_NAME = "UTF-8";

    public static final boolean FILL_ENABLED = false;

    public static final int LABEL_TEXT_SIZE = 14;

    public static final PinPadView.SelectionStyle SELECTION_STYLE = PinPadView.SelectionStyle.HIGHLIGHT;

}
