/*
 * Opens the camera scanner as soon as the view exists and turns the scanned text into provisioning
 * arguments for the form. onActivityResult parses the code into this fragment's JsonData.
 * Unparsable text still opens the form with the unchanged arguments plus an error message, and any
 * other result navigates back.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.boofcv.BoofCVCameraActivity;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.model.JsonData;

public class OathProvisionQRScanFragment extends BaseNativeFragment {
    public static String pageKey = "provisionScanner";
    /**
     * Request code passed to startActivityForResult when launching the scanner.
     */
    private static final int requestCode = 0x103;

    /**
     * Accepts only a trimmed code of exactly 12 characters. Characters 0 to 5 must be digits and
     * become "ebidCode"; characters from index 7 on become the activation code. For example,
     * "123456-ABCDE" gives "123456" and "ABCDE". Returns null on null input, a wrong length or a
     * non-digit prefix; otherwise it writes into the given JsonData and returns it.
     */
    private JsonData parseProvisioningCode(String code, JsonData jsonData) {
        if (code == null || jsonData == null)
            return null;

        String ebid = code.trim();
        String actCode;

        if (ebid.length() != 12)
            return null;

        ebid = ebid.trim();
        actCode = ebid.substring(7);
        ebid = ebid.substring(0, 6);

        if (!TextUtils.isDigitsOnly(ebid))
            return null;

        jsonData.setString("ebidCode", ebid); // EBID code
        jsonData.setString("activactionCode", actCode); // Activation code

        return jsonData;
    }

    private void launchScanner() {
        Intent i = new Intent(activity, BoofCVCameraActivity.class);
        i.putExtra("QR_TYPE", "QR_PROVISIONING_TYPE");
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK with data, such as a cancelled scan, navigates back.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String qrData = data.getStringExtra(BoofCVCameraActivity.EXTRA_QR_TEXT_DATA);

            JsonData jsonData = getJsonData();
            JsonData parsedJsonData = parseProvisioningCode(qrData, jsonData);

            if (parsedJsonData == null) {
                activity.getNavigator().openFragmentWithData(OathProvisionFormFragment.class, jsonData);
                activity.showInfoMessage(R.string.common_label_error, com.dratarel.mobile.hybrid.R.string.photopay_qr_not_supported);
            } else
                activity.getNavigator().openFragmentWithData(OathProvisionFormFragment.class, parsedJsonData);
        } else
            activity.getNavigator().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        launchScanner();
    }

    @Override
    public int useTitleId() {
        return 0;
    }

    @Override
    public String pageName() {
        return pageKey;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String fragmentPageKey) {

        // The action bar is hidden while the scanner screen is up.
        return MainActivity.ActionBarState.Gone;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_photopay;
    }
}
