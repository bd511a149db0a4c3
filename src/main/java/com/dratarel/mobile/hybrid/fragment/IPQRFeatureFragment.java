/*
 * Screen for turning the instant-payment QR feature on or off, plus the row-type switch logic used
 * by the menu. Either button stores "true" or "false" under IPQR_ENABLED in the app preferences,
 * clears the after-login redirect state, disables drawer swipe and navigates back.
 * canSwitchRowType fetches the IPQR interface from the application into a field and checks that it
 * is registered, ready and supported. switchRowType calls it first and then reads that field.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.instantpayment.IPQRMobileInterface;
import com.dratarel.mobile.hybrid.menu.rowtype.interfaces.RowTypeSwitchInterface;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class IPQRFeatureFragment extends BaseNativeFragment implements RowTypeSwitchInterface {

    public static final String PAGE_NAME = "ipqr_feature";

    View enableButton;
    View disableButton;
    IPQRMobileInterface mobileInterface;

    /**
     * Static entry point used by both button listeners; it forwards to the instance method.
     */
    static void setFeatureEnabled(IPQRFeatureFragment fragment, boolean enabled) {
        fragment.applyFeatureState(enabled);
    }

    private void applyFeatureState(boolean enabled) {
        // The flag is stored as a string, for example "true".
        activity
            .getApp()
                .getPreferences()
                    .putString(AppSettings.PreferencesKeys.IPQR_ENABLED, String.valueOf(enabled));

        activity
            .getAfterLoginRedirectState()
                .clear();

        activity.setDrawerSwipeEnabled(false);

        activity.getNavigator().navigateBack();
    }

    @Override
    public void switchRowType(MainActivity activity, Context context, BaseNativeFragment fragment) {
        HalApplication halApplication = activity.getApp();

        // If the interface is registered, ready and supported, the flag is written as false.
        // Otherwise it is written as true when only registered, and the interface is released when
        // not registered. Example: registered but not ready gives "true".
        if (canSwitchRowType(activity)) {
            halApplication
                .getPreferences()
                    .putString(AppSettings.PreferencesKeys.IPQR_ENABLED, String.valueOf(false));
        } else {
            if (mobileInterface.isRegistered()) {
                halApplication
                    .getPreferences()
                         .putString(AppSettings.PreferencesKeys.IPQR_ENABLED, String.valueOf(true));
            } else {
                mobileInterface.release();
            }
        }
    }

    @Override
    public boolean canSwitchRowType(MainActivity activity) {
        HalApplication halApplication = activity.getApp();
        // Side effect: caches the interface in the field that switchRowType reads afterwards.
        mobileInterface = halApplication.getIpqrInterface();

        return mobileInterface.isRegistered()
            && mobileInterface.isReady()
            && mobileInterface.isSupported();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableButton = view.findViewById(R.id.ipqr_enable_button);
        disableButton = view.findViewById(R.id.ipqr_disable_button);

        HalApplication halApplication = activity.getApp();
        // Fetched here too, so the field is set even if canSwitchRowType never ran on this
        // instance.
        mobileInterface = halApplication.getIpqrInterface();

        enableButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                setFeatureEnabled(IPQRFeatureFragment.this, true);
            }
        });

        disableButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                setFeatureEnabled(IPQRFeatureFragment.this, false);
            }
        });

        // Clears the activity's pending session-extend flag once this screen is shown.
        activity.sessionExtendPending = false;
    }

    @Override
    public String pageName() {
        return PAGE_NAME;
    }

    @Override
    public int useTitleId() {
        return R.string.common_title_new_ipqr_feature;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_ipqr_feature;
    }
}
