/*
 * Extends the provisioning form with an ebid code field and a QR scan button, taking most
 * resources from the R class of the skbasi2x package. collectFormData and validateForm add the
 * ebid code on top of the base fields. The scan button opens OathProvisionQRScanFragment for a
 * result, first asking for camera permission if needed and starting the scan again once the
 * permission result reports it granted.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.hybrid.utils.FormValidator;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.JsonData;

public class OathProvisionFormFragmentSKBASI2X extends OathProvisionFormFragment
{
    EditText ebidCodeInput;

    private Button scanButton;

    @Override
    protected JsonData collectFormData()
    {
        // The base fields come first; ebidCode is then added under its own key, which
        // onViewCreated reads back.
        JsonData formData = super.collectFormData();

        String ebidCode = ebidCodeInput.getText().toString();

        formData.setString("ebidCode", ebidCode);

        return formData;
    }

    @Override
    protected boolean validateForm()
    {

        // Validates three fields, the ebid code against its own regex; the ebid message comes from
        // the base package's R and the other two from this package's R.
        return new FormValidator(getHalApplication())
                .validate(activationCodeInput, R.string.setting_oath_activation_code_regex,
                        getString(R.string.oath_label_invalid_registration_id))
                .validate(registrationIdInput, R.string.setting_oath_registration_id_regex,
                        getString(R.string.oath_label_invalid_activation_code))
                .validate(ebidCodeInput, R.string.setting_oath_ebid_code_regex,
                        getString(com.dratarel.mobile.hybrid.R.string.oath_label_invalid_ebid_code))
                .isValid();
    }

    protected void startQrScan()
    {
        if (activity.hasCameraPermission())
        {
            // Passes the current form data and this fragment as the result target, so the entered
            // fields travel to the scan page.
            activity.getNavigator().navigateToForResult(OathProvisionQRScanFragment.class, collectFormData(), this);
        }
        else
        {
            // Request code 30 must match the check in onRequestPermissionsResult, which retries
            // the scan.
            this.requestPermissions(new String[]{"android.permission.CAMERA"}, 30);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the activity's permission state rather than grantResults; if the permission is
        // still denied, nothing happens until scan is tapped again.
        if (requestCode == 30 && activity.hasCameraPermission())
        {
            startQrScan();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The base class sets up the shared inputs and the provision button first; the ebid field
        // and the scan button are wired afterwards.
        super.onViewCreated(view, savedInstanceState);

        ebidCodeInput = (EditText) view.findViewById(R.id.oath_otp_ebid_code);

        JsonData jsonData = getJsonData();

        ebidCodeInput.setText(jsonData.getString("ebidCode"));

        scanButton = (Button) view.findViewById(R.id.oath_otp_provision_form_scan_button);
        scanButton.setOnClickListener(new OnSafeClickListener()
        {
            @Override
            public void onSafeClick(View view)
            {
                startQrScan();
            }
        });
    }
}
