/*
 * Final provisioning screen, opened when the result view is enabled; its finish button returns to
 * the home view.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class OathProvisionResultFragment extends BaseNativeFragment {
    public static String pageKey = "oath_provision_result";
    private Button finishButton;

    private void finishFlow() {
        activity.getNavigator().openHomeView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button must exist in the layout named by useFragmentLayoutId, since the listener is
        // set without a null check.
        finishButton = view.findViewById(R.id.oath_otp_provision_finish_button);

        // finishFlow only navigates home and keeps no state, so a repeated click just opens home
        // again.
        finishButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                finishFlow();
            }
        });
    }

    @Override
    public int useTitleId() {
        return R.string.oath_provision_title;
    }

    @Override
    public String pageName() {
        return pageKey;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity mainActivity, String fragmentPageKey) {
        // Returning null means no redirect to another fragment, unlike the start screen.
        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_otp_provision_result;
    }
}
