/*
 * PIN-entry base fragment for OATH OTP screens. On view creation it reads the PIN blocking rules,
 * takes the application's auth token, binds the views and wires the secure keyboard so each key
 * fills or empties a PIN dot; once the typed value reaches the configured PIN length it hands the
 * PIN to the subclass's onPinEntered and cancels the fingerprint scanner. It also decides whether
 * fingerprint login is usable, publishes that in a static flag shared with every instance and the
 * biometric callbacks, and adjusts the prompt text and fingerprint key. onStart may launch
 * fingerprint authentication, whose purpose is picked from the concrete subclass type, and
 * onDestroy hands the chosen signing method to the next calculator fragment on top.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.otp.PinStrengthChecker;
import com.dratarel.mobile.hybrid.utils.ServerTimeChecker;
import com.dratarel.mobile.hybrid.widget.HalKeyboardListener;
import com.dratarel.mobile.hybrid.widget.HalKeyboardView;

import unnamed.AppConfig;
import unnamed.AuthPurpose;

public abstract class AbstractOathOtpCalculator extends BaseNativeFragment {
    protected PinStrengthChecker pinStrengthChecker;
    protected AuthToken authToken;

    TextView progressText;
    ViewGroup pinDotsLayout;
    TextView titleText;
    public TextView descText;
    HalKeyboardView keyboardView;

    private SigningMethod signingMethod;

    /**
     * Static, so it is shared by all calculator instances; recomputed in each onViewCreated and
     * cleared by the biometric callbacks on lockout.
     */
    public static boolean fingerprintAvailable;
    /**
     * When true, startFingerprintAuth shows the too-many-attempts warning before its availability
     * check.
     */
    public static boolean tooManyFingerprintAttempts;

    /**
     * Called from onViewCreated before keyboardView.setupKeyboard attaches the key listener.
     */
    protected void setupKeyboard(@NonNull View view, @NonNull HalKeyboardView keyboard) {
        //hook for subclasses that add their own keys to the keyboard
    }

    @Override
    public int useTitleId() {
        return R.string.oath_otp_title;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_otp_calculator;
    }

    protected TextView getProgressText() {
        return progressText;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageName) {
        // Unauthenticated users are redirected to the provisioning fragment; null keeps this
        // fragment.
        if (!activity.getApp().isAuthenticated()) {
            return activity.getProvisionFragmentClass();
        }
        return null;
    }

    public abstract void onPinEntered(String pin);

    public void onAuthSuccess(AppConfig appConfig) {
        //subclass API
    }

    /**
     * Runs the server time check only when the host activity exists and cannot navigate back, and
     * returns whether the check was started; assumes the context is a MainActivity.
     */
    protected boolean checkServerTime() {
        MainActivity activity = (MainActivity)getContext();
        if(activity != null && !activity.canNavigateBack()) {
            ServerTimeChecker.check(activity);
            return true;
        }
        return false;
    }

    /**
     * The title is filled from the activity title only when empty, so a title set by a subclass
     * survives; the description is reset on every call and then replaced when fingerprint is
     * available. The callbacks call this again after a lockout so the prompt falls back to PIN
     * only.
     */
    public void updatePinPrompt() {
        if (TextUtils.isEmpty(titleText.getText())) {
            titleText.setText(activity.getTitle());
        }
        descText.setText(getString(R.string.common_authorization_label_enter_pin));

        boolean fingerprintKeyVisible = false;
        if (fingerprintAvailable) {
            fingerprintKeyVisible = true;
            descText.setText(getString(R.string.common_authorization_label_pin_or_fingerprint));
        }

        HalKeyboardView.updateKeys(fingerprintKeyVisible);
    }

    /**
     * The field stays null until a method is chosen; the biometric callbacks set USED_FINGERPRINT
     * on success.
     */
    public enum SigningMethod {
        USED_PIN,
        USED_FINGERPRINT
    }

    public void setSigningMethod(SigningMethod signingMethod) {
        this.signingMethod = signingMethod;
    }

    public SigningMethod getSigningMethod() {
        return signingMethod;
    }

    /**
     * The auth purpose comes from the runtime class: SIGNATURE, SIGNATURE_PLUS or LOGIN, and a
     * class in none of the three groups starts no scan. If any dialog is open at the time of the
     * check, nothing starts.
     */
    public void startFingerprintAuth() {
        if (tooManyFingerprintAttempts) {
            activity.showWarningDialog(R.string.common_label_error, R.string.oath_label_login_fingerprint_too_many_attempts,
                    new DialogElementsWrapper(DialogType.Error));
        }

        if (fingerprintAvailable && !activity.isAnyDialogOpen()) {
            boolean biometricPromptEnabled = getHalApplication().isBiometricPromptEnabled();
            if (AbstractOathOtpCalculator.this instanceof OathOtpSignDocumentPinFragment ||
                    AbstractOathOtpCalculator.this instanceof OathSignaturePinFragment ||
                    AbstractOathOtpCalculator.this instanceof OathPSD2OtpSignatureFragment
                    ) {
                authToken.authenticateWithFingerprint(authToken.getFingerPrintCallback(AbstractOathOtpCalculator.this),
                        AuthPurpose.SIGNATURE, biometricPromptEnabled);
            }

            if (AbstractOathOtpCalculator.this instanceof OathSignaturePlusPinFragment) {
                authToken.authenticateWithFingerprint(authToken.getFingerPrintCallback(AbstractOathOtpCalculator.this),
                        AuthPurpose.SIGNATURE_PLUS, biometricPromptEnabled);
            }

            // Every subclass of AbstractIpqrOathOtpCalculator falls into the LOGIN group.
            if (AbstractOathOtpCalculator.this instanceof OathOtpLoginPinFragment ||
                    AbstractOathOtpCalculator.this instanceof OathOtpPinFragment ||
                    AbstractOathOtpCalculator.this instanceof OathPSD2OtpPinFragment ||
                    AbstractOathOtpCalculator.this instanceof AbstractIpqrOathOtpCalculator) {
                authToken.authenticateWithFingerprint(authToken.getFingerPrintCallback(AbstractOathOtpCalculator.this),
                        AuthPurpose.LOGIN, biometricPromptEnabled);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes this fragment's signing method to the fragment now on top, so its onStart sees a
        // non-null method and skips the automatic fingerprint start, unless the second onStart
        // condition holds.
        AbstractBaseFragment newTopFragment = activity.getNavigator().getCurrentFragment();
        if (newTopFragment instanceof AbstractOathOtpCalculator) {
            ((AbstractOathOtpCalculator) newTopFragment).setSigningMethod(getSigningMethod());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Otherwise fingerprint also starts automatically when the biometric prompt is enabled on
        // an Android version below P.
        if (signingMethod == null  //fingerprint is offered first only while no signing method was chosen before
            || (getHalApplication().isBiometricPromptEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
            startFingerprintAuth();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Entering the PIN screen clears any pending session extension, the progress indicator and
        // the logout flag.
        activity.sessionExtendPending = false;
        activity.dismissProgress(true);
        activity.setLogoutRequired(false);

        final HalApplication app = getHalApplication();
        // The blocking rules from settings feed the PinStrengthChecker that subclasses use.
        final String[] misbehaviorRules = app.getSettings().getStringArray(AppSettings.PropertiesKeys.OTP_BLOCKING_PIN_RULES);
        pinStrengthChecker = new PinStrengthChecker(misbehaviorRules);
        authToken = app.getAuthToken();

        pinDotsLayout = view.findViewById(R.id.layout_pin_input);
        progressText = view.findViewById(R.id.oath_otp_progress_text);
        titleText = view.findViewById(R.id.oath_pin_text_title);
        descText = view.findViewById(R.id.oath_pin_text_desc);
        keyboardView = view.findViewById(R.id.secure_keyboard_id);
        setupKeyboard(view, keyboardView);
        keyboardView.setupKeyboard(keyboardView, new HalKeyboardListener() {
            @Override
            public void onKeyPressed(String key, String previousValue) {
                //control progress of pin input (fill dots, or revert to previous state)
                if (previousValue.length() <= pinDotsLayout.getChildCount()) {
                    ImageView imageChild;
                    Drawable switchDrawable;
                    if (HalKeyboardView.FINGERPRINT_KEY.equals(key)) {
                        startFingerprintAuth();
                    } else {
                        if (HalKeyboardView.BACKSPACE_KEY.equals(key)) {
                            imageChild = (ImageView) pinDotsLayout.getChildAt(previousValue.length());
                            switchDrawable = activity.getDrawable(R.drawable.dr_pin_dot_empty);
                        } else {
                            imageChild = (ImageView) pinDotsLayout.getChildAt(previousValue.length() - 1);
                            switchDrawable = activity.getDrawable(R.drawable.dr_pin_dot_fill);
                        }
                        imageChild.setImageDrawable(switchDrawable);
                    }
                }

                //at the end, start pin evaluation
                final Integer PIN_LENGTH = Integer.valueOf(getString(R.string.setting_oath_pin_length));
                if (previousValue.length() == PIN_LENGTH) {
                    onPinEntered(previousValue);
                    authToken.cancelFingerprintScanner();
                }
            }
        });

        // This local shadows the static field. All four must hold: the "app.allow.fingerprint"
        // setting, the FINGERPRINT preference stored as "true", the token's fingerprint
        // activation, and enrolled fingerprints on the device.
        boolean fingerprintAvailable = getHalApplication().getSettings().getBoolean("app.allow.fingerprint", false) &&
                Boolean.valueOf(getHalApplication().getPreferences().
                        getString(AppSettings.PreferencesKeys.FINGERPRINT, "false")) &&
                authToken.isFingerprintActivated() &&
                isFingerprintEnrolled(getContext());

        // Published to the static field so updatePinPrompt, startFingerprintAuth and the callbacks
        // all see the same result.
        AbstractOathOtpCalculator.fingerprintAvailable = fingerprintAvailable;

        //fingerprint not usable: turn off the token's fingerprint mode and clear the preference
        if (!fingerprintAvailable) {
            // The preference is reset to "false" only when the token reports that deactivation
            // happened.
            if (authToken.deactivateBioFingerprintMode()) {
                activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.FINGERPRINT, "false");
            }
        }

        // Runs after the flag is set, so the prompt and the fingerprint key match it.
        updatePinPrompt();
    }
}
