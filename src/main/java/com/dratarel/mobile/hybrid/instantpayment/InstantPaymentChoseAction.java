/*
 * Native fragment offering instant payment actions: a settings button and three tappable layouts
 * that open a payment, start a new one or show history. It only passes each tap to the
 * implementation the application holds, so with the no-op fallback every tap does nothing.
 */
package com.dratarel.mobile.hybrid.instantpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;

public class InstantPaymentChoseAction extends BaseNativeFragment {

    IPQRMobileInterface ipqrInterface;
    HalApplication halApplication;
    /**
     * Fixed English name returned by pageName, separate from the localized title that useTitleId
     * supplies.
     */
    private static String pageTitle = "Instant payment";
    private ConstraintLayout firstLayout;
    private ConstraintLayout secondLayout;
    private ConstraintLayout thirdLayout;

    @Override
    public int useFragmentLayoutId() {
        return R.layout.instant_payment_actions;
    }

    @Override
    public int useTitleId() {
        return R.string.common_instantpayment_label;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read on every view creation, and the click listeners go through the field, so a
        // recreated view picks up whatever implementation the application holds at that time.
        this.halApplication = getHalApplication();
        this.ipqrInterface = halApplication.getIpqrInterface();

        Button btn = view.findViewById(R.id.btn_settings);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ipqrInterface.openSettings();
            }
        });

        // The first row opens a payment, the second a new payment and the third the history.
        firstLayout = (ConstraintLayout)view.findViewById(R.id.firstLayout);
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ipqrInterface.openPayment();
            }
        });

        secondLayout = (ConstraintLayout)view.findViewById(R.id.secondLayout);
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ipqrInterface.openNewPayment();
            }
        });

        thirdLayout = (ConstraintLayout)view.findViewById(R.id.thirdLayout);
        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ipqrInterface.openHistory();
            }
        });
    }

    @Override
    public String pageName() {
        return pageTitle;
    }

}
