/*
 * Entry screen of provisioning, showing a description and a next button that opens the form with
 * no arguments. Before it is shown, shouldOverrideView redirects to the delete-token screen when
 * the app already has a provisioned token.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class OathProvisionStartFragment extends BaseNativeFragment {
    public static String pageKey = "oath_provision_start";

    private Button nextButton;

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity mainActivity, String fragmentPageKey) {
        // Redirects to deletion when a token already exists, so a second provisioning is not
        // started from here.
        if (mainActivity.getApp().hasProvisionedToken())
            return OathProvisionDeleteTokenFragment.class;

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otp_provision_start, container, false);
        // The layout text is rewritten before Html.fromHtml renders it. For example, "[b]Note[/b]"
        // becomes "<b>Note</b>", and the non-greedy match keeps each bracket pair separate.
        TextView description = rootView.findViewById(R.id.oath_otp_provision_wizard_description);
        // Square-bracket tags in the text become HTML tags
        description.setText(Html.fromHtml(description.getText().toString().replaceAll("\\[(.*?)\\]", "<$1>")));
        activity.dismissProgress(false);

        return rootView;
    }

    private boolean canStart() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nextButton = view.findViewById(R.id.oath_otp_provision_wizard_next_button);

        nextButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                openForm();
            }
        });
    }

    /**
     * Opens the form with null data, so it starts without a registration id or activation code. It
     * is protected, so a subclass may change where the next button leads.
     */
    protected void openForm() {
        activity.getNavigator().openFragmentWithData(OathProvisionFormFragment.class, null);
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
    public int useFragmentLayoutId() {
        return R.layout.fragment_otp_provision_start;
    }

}
