/*
 * Lets the user remove the stored OATH token. The delete button's listener calls
 * handleDeleteClick, which runs deleteToken: it shows progress, deletes the application's token,
 * and then dismisses progress and opens OathProvisionStartFragment in a finally block.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

public class OathProvisionDeleteTokenFragment extends BaseNativeFragment
{
    public static String deleteTokenPage = "oath_provision_delete_token";

    /**
     * Static entry point used by the click listener; it only forwards to the private deleteToken.
     */
    static void handleDeleteClick(OathProvisionDeleteTokenFragment that)
    {
        that.deleteToken();
    }

    private void deleteToken()
    {
        activity.showProgress();
        // The finally block runs even if delete() throws, so progress is dismissed and the start
        // page opens while the exception still propagates.
        try
        {
            getHalApplication().getOathToken().delete();
        }
        finally
        {
            // Progress is dismissed before navigating so the indicator does not stay over the
            // start page.
            activity.dismissProgress(false);
            activity.getNavigator().navigateTo(OathProvisionStartFragment.class, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        view.findViewById(R.id.oath_otp_provision_wizard_delete_button).setOnClickListener(new OnSafeClickListener()
        {
            @Override
            public void onSafeClick(View view)
            {
                handleDeleteClick(OathProvisionDeleteTokenFragment.this);
            }
        });
    }

    @Override
    public int useFragmentLayoutId()
    {
        return R.layout.fragment_otp_provision_delete_token;
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_provision_title;
    }

    @Override
    public String pageName()
    {
        return deleteTokenPage;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String jsonData)
    {
        return null;
    }
}
