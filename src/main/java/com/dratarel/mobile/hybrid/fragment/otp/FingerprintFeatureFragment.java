/*
 * Fingerprint on/off screen and settings-row switch. The enabled state is a "true"/"false" string
 * preference under FINGERPRINT. Enabling succeeds only when the device has enrolled fingerprints
 * and the token has fingerprint activated; otherwise the user is sent to the change-PIN flow in
 * ActivateFingerprint state, or offered the system security settings. switchRowType toggles from
 * the settings menu: canSwitchRowType reports whether fingerprint is on, so a call while on turns
 * it off and a call while off runs the enable path. The screen's buttons write the preference
 * through setFingerprintEnabled, which also clears the redirect state, marks a session extension
 * as pending and navigates back.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.menu.rowtype.interfaces.RowTypeSwitchInterface;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.JsonData;

public class FingerprintFeatureFragment extends BaseNativeFragment implements RowTypeSwitchInterface {
    /**
     * Returned by pageName.
     */
    public static final String FEATURE_KEY = "fingerprint_feature";

    View enableButton;
    View disableButton;

    /**
     * Requires both device support and the "app.allow.fingerprint" setting, which defaults to
     * false; enrollment is not checked here.
     */
    public static boolean isFingerprintFeatureEnabled(Context context, HalApplication halApplication) {
        boolean fingerprintSupported = isFingerPrintSupported(context);
        boolean fingerprintAllowed = halApplication.getSettings().getBoolean("app.allow.fingerprint", false);
        return fingerprintSupported && fingerprintAllowed;
    }

    @Override
    public void switchRowType(@NonNull MainActivity activity, @NonNull Context context, @NonNull BaseNativeFragment fragment) {
        // When on, turning it off deactivates the token's fingerprint mode and clears the
        // preference regardless of the deactivation result.
        if (canSwitchRowType(activity)) {
            activity.getApp().getAuthToken().deactivateBioFingerprintMode();
            activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.FINGERPRINT, "false");
        } else {
            if (isFingerprintEnrolled(context)) {//dactiloskopi su unijeti
                if (activity.getApp().getAuthToken().isFingerprintActivated()) {//fingerprint aktivan od nas
                    activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.FINGERPRINT, "true");
                } else {//nije aktivan, vozi user na mijenjanje pina
                    JsonData data = new JsonData();
                    data.setString("state", OathChangePinFragment.ChangePinState.ActivateFingerprint.name());

                    activity.getNavigator().openFragment(OathChangePinFragment.class, data, fragment);
                }
            } else {//nema dactiloskopa
                showFingerprintSettingsDialog(activity, fragment);
            }
        }
    }

    @Override
    public boolean canSwitchRowType(MainActivity activity) {
        // parseBoolean treats anything except "true" (case-insensitive) as false. If the
        // preference is "true" but all fingerprints were removed in system settings, this returns
        // false, so switchRowType takes the enable path.
        return Boolean.parseBoolean(activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, "false")) &&
                isFingerprintEnrolled(activity);
    }

    /**
     * Both handlers given to showModal open the security settings with request code 0: the
     * DialogInterface one through the fragment, the TwoButtonClickListener one through the
     * activity.
     */
    public void showFingerprintSettingsDialog(@NonNull MainActivity activity, @NonNull BaseNativeFragment fragment) {
        DialogInterface.OnClickListener openSettingsClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fragment.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
            }
        };

        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        activity.showModal(fragment.getString(R.string.fingerprint_modal_open_app_settings_title),
                fragment.getString(R.string.fingerprint_modal_open_app_settings_body),
                fragment.getString(R.string.fingerprint_modal_button_open_settings), openSettingsClick,
                fragment.getString(R.string.common_button_cancel), cancelClick,
                new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }));
    }

    /**
     * String.valueOf writes "true" or "false", which matches the parseBoolean reads. The
     * calculator's onViewCreated sets sessionExtendPending back to false.
     */
    public void setFingerprintEnabled(boolean enable) {
        activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.FINGERPRINT, String.valueOf(enable));

        activity.getAfterLoginRedirectState().clear();
        activity.setDrawerSwipeEnabled(false);
        activity.sessionExtendPending = true;
        activity.getNavigator().goBack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enableButton = view.findViewById(R.id.fingerprint_enable_button);
        disableButton = view.findViewById(R.id.fingerprint_disable_button);

        final FingerprintFeatureFragment fingerPrintFragment = this;
        enableButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // As the settings switch: a token without its fingerprint activated goes through
                // the change-PIN flow in ActivateFingerprint state; otherwise the preference is set.
                if (isFingerprintEnrolled(getContext()) && !activity.getApp().getAuthToken().isFingerprintActivated()) {
                    JsonData data = new JsonData();
                    data.setString("state", OathChangePinFragment.ChangePinState.ActivateFingerprint.name());
                    activity.getNavigator().openFragment(OathChangePinFragment.class, data, fingerPrintFragment);
                } else if (isFingerprintEnrolled(getContext())) { //fingerprints are enrolled

                    // Reached when fingerprints are enrolled and the token is already activated;
                    // either the dialog button listener or the wrapper's onClick enables the
                    // preference.
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setFingerprintEnabled(true);
                        }
                    };

                    DialogElementsWrapper elementsWrapper = new DialogElementsWrapper(DialogType.Success, new OneButtonClickListener() {
                        @Override
                        public void onClick() {
                            setFingerprintEnabled(true);
                        }
                    });

                    activity.showAlert(getString(R.string.common_label_success),
                            getString(R.string.fingerprint_feature_modal_enabled_body), confirmListener, elementsWrapper);
                } else {//no fingerprints enrolled
                    showFingerprintSettingsDialog(activity, fingerPrintFragment);
                }
            }
        });

        // Disabling here only writes the preference and does not deactivate the token's
        // fingerprint mode, unlike switchRowType.
        disableButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                setFingerprintEnabled(false);
            }
        });

        // Clears the progress indicator once the buttons are wired.
        activity.dismissProgress(false);
    }

    @Override
    public int useTitleId() {
        return R.string.common_title_new_feature;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_fingerprint_feature;
    }

    @Override
    public String pageName() {
        return FingerprintFeatureFragment.FEATURE_KEY;
    }
}
