/*
 * Shows a numeric keypad for entering an amount whose formatting rules (separators, decimal
 * digits, digit limit, sign) come from the fragment's JSON data. Each key press is checked by
 * isValidInput, converted by toPlainNumber to a plain number with a '.' point, and redisplayed by
 * formatAmount; the plain text is kept in inputText. Confirm pads the amount to the full decimal
 * count and either sends it through DoSetAmount or stores it in preferences, depending on
 * isFromNativeForm, and then closeAmountInput leaves the screen. formatAttributes must be built in
 * onViewCreated before any formatting method runs.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.hybrid.web.api.DoSetAmount;
import com.dratarel.mobile.hybrid.widget.HalKeyboardListener;
import com.dratarel.mobile.hybrid.widget.HalKeyboardView;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AmountKeyboardFragment extends BaseNativeFragment {

    public static final String pageId = "amount_keyboard";

    private TextView amountTextView;
    private Button confirmButton, cancelButton;
    HalKeyboardView keyboardView;
    AmountFormatAttributes formatAttributes;
    /**
     * True when the JSON marks the caller as a native form; it decides between preferences and
     * DoSetAmount on confirm, and how the screen closes.
     */
    private boolean fromNativeForm;

    /**
     * Plain-number form of the current keypad value, with '.' as the decimal point; null until the
     * first key press.
     */
    private String inputText;
    final String decimalPoint = ".";
    /**
     * Activity title saved by setTitle so that closeAmountInput can restore it.
     */
    String previousTitle = "";


    @Override
    public String pageName() {
        return pageId;
    }

    @Override
    protected void setTitle() {
        // The current title is saved before it is replaced.
        previousTitle = (String) activity.getTitle();
        activity.setTitle(R.string.common_title_enter_amount);
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_amount_keyboard;
    }

    @Override
    public int useTitleId() {
        return 0;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String args) {
        return MainActivity.ActionBarState.Blank;
    }

    private String getFormatPattern() {
        return getBasePattern() + getDecimalPattern();
    }

    private String formatZero() {
        return formatAmount("0" + getDecimalPattern(), true);
    }

    /**
     * Fraction part of the pattern: empty when decimalDigits is 0, otherwise a point and that many
     * zeros, so 2 gives ".00".
     */
    private String getDecimalPattern() {
        return buildDecimalZeros(formatAttributes.decimalDigits == 0 ? null : formatAttributes.decimalDigits);
    }

    /**
     * A count of 0 still yields a bare ".", which formatAmount relies on for input that ends in a
     * point.
     */
    private String buildDecimalZeros(Integer decimalDigits) {
        String valueOf = "";
        if (decimalDigits != null) {
            valueOf = decimalPoint;
            for (int k = 0; k < decimalDigits; k++) {
                valueOf = valueOf + "0";
            }
        }

        return valueOf;
    }

    private String getBasePattern() {
        return "###,###,##0";
    }

    public static int countChar(String str, char c) {
        int count = 0;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c)
                count++;
        }

        return count;
    }

    /**
     * With bPad the pattern always carries the full fraction; without it, the fraction matches
     * only the digits typed after the point, so partial input is shown as typed. Unpadded example:
     * "12.5" gets ".0" and shows 12.5, while "12." gets a bare ".", which makes DecimalFormat keep
     * the trailing point.
     */
    private String formatAmount(String input, boolean bPad) {
        if (TextUtils.isEmpty(input))
            return "";

        String pattern = getBasePattern();
        if (bPad) {
            pattern += getDecimalPattern();
        } else {
            boolean bTemp = input.lastIndexOf(".") > 0;
            if (bTemp) {
                pattern += buildDecimalZeros(input.length() - input.lastIndexOf(".") - 1);
            }
        }
        String value = "";
        try {
            // Formatting uses fixed English symbols, ',' for grouping and '.' for decimals, so the
            // replacements below can find them.
            DecimalFormat decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(new Locale("en")));
            value = decimalFormat.format(Double.valueOf(input));
            int index = value.lastIndexOf(".");

            value = value.replaceAll("\\,", formatAttributes.groupSeparator);
            if (index != -1) {
                value = value.substring(0, index) + formatAttributes.decimalSeparator + value.substring(index + 1);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return value;
    }

    /**
     * Maps the configured decimal separator back to '.', so "12,5" becomes "12.5" when the
     * separator is ','; with decimalDigits 0 the separator is empty and the input passes
     * unchanged.
     */
    private String toPlainNumber(String input) {
        if (!TextUtils.isEmpty(formatAttributes.decimalSeparator)) {
            input = input.replaceAll("\\" + formatAttributes.decimalSeparator, decimalPoint);
        }
        return input;
    }

    /**
     * Takes the keypad value with the configured decimal separator and no group separators. A lone
     * ',', '-' or '.' is rejected, and so is more than one separator.
     */
    private boolean isValidInput(String pInput) {
        int decimalPointCount = 0;
        if (!(pInput.equals(",") || pInput.equals("-") || pInput.equals(decimalPoint))) {
            if (!TextUtils.isEmpty(formatAttributes.decimalSeparator)) {
                decimalPointCount = countChar(pInput, formatAttributes.decimalSeparator.charAt(0));
            }
            if (decimalPointCount > 1) {
                return false;
            }
            int decimalPointPosition = 0;
            if (!TextUtils.isEmpty(formatAttributes.decimalSeparator)) {
                int separatorIndex = pInput.indexOf(formatAttributes.decimalSeparator);
                if (separatorIndex != -1) {
                    decimalPointPosition = pInput.length() - separatorIndex - 1;
                }
            }

            // check integer and decimal digit counts against the limits
            int integerDigitCount = pInput.replace("-", "").length() - decimalPointCount - decimalPointPosition;
            // Example with separator ',', maxDigits 11 and decimalDigits 2: "-1234,567" has 8
            // characters without '-'; minus 1 separator and 3 fraction digits leaves 4 integer
            // digits, which passes, but 3 fraction digits exceed 2, so the input is rejected.
            if (integerDigitCount > formatAttributes.maxDigits) {
                return false;
            } else if (decimalPointPosition > 0 && decimalPointPosition > formatAttributes.decimalDigits) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JsonData jsonData = getJsonData();
        formatAttributes = new AmountFormatAttributes(jsonData);
        // A missing flag parses as false.
        fromNativeForm = Boolean.parseBoolean(getJsonData().get(0).getString("isFromNativeForm"));

        amountTextView = (TextView) view.findViewById(R.id.amount_text);
        // The hint is the padded zero, for example "0,00" for two digits with ',' as the
        // separator.
        amountTextView.setHint(formatZero());
        amountTextView.setHintTextColor(getResources().getColor(R.color.colorTextHint));

        cancelButton = (Button) view.findViewById(R.id.amount_keyborad_cancel);
        cancelButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                closeAmountInput();
            }
        });
        confirmButton = (Button) view.findViewById(R.id.amount_keyborad_confirm);

        confirmButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_keyboard_button));
                // inputText is still null if no key was pressed, so the padded zero is used; an
                // emptied entry becomes "0" before padding.
                String amount = formatZero();
                if (inputText != null) {
                    if (inputText.isEmpty()) {
                        inputText = "0";
                    }
                    amount = formatAmount(inputText, true);
                }
                if (!fromNativeForm) {
                    new DoSetAmount(activity).execute(DoSetAmount.buildAmountJson(amount, formatAttributes.amountId));
                } else {
                    getHalApplication().getPreferences().putString("amountValue", amount);
                }
                closeAmountInput();
            }
        });

        keyboardView = (HalKeyboardView) view.findViewById(R.id.amount_keyboard_id);

        if (keyboardView != null) {
            keyboardView.setSupportNegativeAmount(formatAttributes.supportNegativeAmount);
        }
        applyKeyboardColor();

        HalKeyboardListener keyboardListener = new HalKeyboardListener() {
            // Initialized from hasAmountValue below, so shouldResetInput answers true while a
            // preset amount is on display, until onDisplayUpdated changes it.
            boolean shouldReset;

            @Override
            public boolean acceptInput(String pOldValue, String newValue) {
                if (!isValidInput(newValue)) {
                    // Rejected input flashes the amount text: alpha goes from 0.4 to 1 over 80 ms
                    // after a 20 ms delay, then back once.
                    final Animation animation = new AlphaAnimation(.4f, 1.0f);
                    animation.setDuration(80);
                    animation.setStartOffset(20);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(1);
                    amountTextView.startAnimation(animation);
                    return false;
                }
                return true;
            }

            @Override
            public void onKeyPressed(String pOldValue, String pNewValue) {
                inputText = toPlainNumber(pNewValue);
                String formattedAmount = formatAmount(inputText, false);
                amountTextView.setText(formattedAmount);
            }

            @Override
            public boolean shouldResetInput() {
                return shouldReset;
            }

            @Override
            public void onDisplayUpdated(boolean newDisplay) {
                shouldReset = newDisplay;
            }
        };
        keyboardListener.onDisplayUpdated(formatAttributes.hasAmountValue);

        String initialValueAsDigits = null;

        if (!TextUtils.isEmpty(formatAttributes.amountValue)) {
            // Group separators are stripped before the preset amount is handed to the keyboard, so
            // "1.234,50" with '.' grouping becomes "1234,50"; the backslash escapes a
            // one-character separator for the regex.
            initialValueAsDigits = formatAttributes.amountValue.replaceAll("\\" + (formatAttributes.groupSeparator), "");
        }

        keyboardView.setupKeyboardFull(keyboardView, keyboardListener, formatAttributes.decimalSeparator, initialValueAsDigits);
    }

    public void closeAmountInput() {
        if (fromNativeForm) {
            // Calls the parent's handler directly, because this class's useBackPressed calls
            // closeAmountInput and would loop.
            super.useBackPressed();
        } else {
            // Otherwise the title saved in setTitle is restored and the navigator reopens the web
            // content with no new URL.
            activity.setTitle(previousTitle);
            activity.getNavigator().openUrl(null, AppNavigator.OpenAction.WebOpenOnly);
        }
    }

    protected void applyKeyboardColor() {
        keyboardView.setBgColor(activity.getKeyboardBackgroundColor());
    }

    @Override
    public boolean useBackPressed() {
        closeAmountInput();
        return true;
    }

    /**
     * Formatting rules read once from the JSON data; each field keeps its default when its key is
     * absent.
     */
    class AmountFormatAttributes {

        public String decimalSeparator = "*";
        public Integer decimalDigits = 1;
        public String groupSeparator = "=";
        public Integer groupDigits = 1;
        public String amountValue = "";
        public int maxDigits = 13;
        public String amountId = "";
        public boolean supportNegativeAmount = false;
        public boolean hasAmountValue;

        public AmountFormatAttributes(JsonData jsonData) {
            DataItem settings = jsonData.get(0);
            String newDecimalSeparator = settings.getString("decimalSeperator");
            Integer newDecimalDigits = settings.getInteger("decimalDigits");
            String newGroupSeparator = settings.getString("groupSeperator");
            Integer newGroupDigits = settings.getInteger("groupDigits");
            String newAmountValue = settings.getString("amountValue");
            String newMaxNumber = settings.getString("maxNumber");
            String newAmountId = settings.getString("amountId");
            String newNegativeAmount = settings.getString("supportNegativeAmount");
            if (newDecimalSeparator != null) {
                this.decimalSeparator = newDecimalSeparator;
            }
            if (newDecimalDigits != null) {
                this.decimalDigits = newDecimalDigits;
            }
            if (newGroupSeparator != null) {
                this.groupSeparator = newGroupSeparator;
            }
            if (newGroupDigits != null) {
                this.groupDigits = newGroupDigits;
            }
            if (newAmountValue != null) {
                this.amountValue = newAmountValue;
                hasAmountValue = true;
            }
            if (newAmountId != null) {
                this.amountId = newAmountId;
            }
            this.supportNegativeAmount = Boolean.parseBoolean(newNegativeAmount);

            // Decimal digits may be overridden per amount currency from the second data item.
            String amountCurrency = settings.getString("amountCurrency");
            // The currency's entry in the second data item overrides decimalDigits, and this must
            // happen before maxDigits is derived below.
            if (!TextUtils.isEmpty(amountCurrency) && jsonData.size() > 1) {
                DataItem amountLocalized = jsonData.get(1);
                if (amountLocalized != null) {
                    newDecimalDigits = amountLocalized.getInteger(amountCurrency);
                    if (newDecimalDigits != null) {
                        this.decimalDigits = newDecimalDigits;
                    }
                }
            }

            // Process maxNumber attribute only if it is provided.
            if (newMaxNumber != null) {
                // For example, maxNumber "99999999999.99" loses its point to give 13 characters;
                // with 2 decimal digits the integer limit becomes 11. Without maxNumber, the
                // default of 13 is kept.
                this.maxDigits = newMaxNumber.replace(".", "").length();
                // maxNumber includes the decimal digits, subtract them to get the integer digit limit
                if (this.decimalDigits != null) {
                    this.maxDigits -= this.decimalDigits;
                }
            }

            // With no decimals the separator is emptied, which makes toPlainNumber and
            // isValidInput skip separator handling.
            if (this.decimalDigits == 0) {
                decimalSeparator = "";
            }
        }
    }
}
