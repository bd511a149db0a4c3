/*
 * Collects a registration ID and an activation code for token provisioning. onViewCreated wires
 * the provision button, finds both inputs and refills them from the page JSON data, using the same
 * keys that collectFormData writes. On click, submitForm checks each field against a regex taken
 * from resources. Only when both fields pass does it navigate to OathProvisionPinFragment with the
 * fields packed into JsonData. Subclasses override collectFormData and validateForm to add fields.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.utils.FormValidator;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.JsonData;

public class OathProvisionFormFragment extends BaseNativeFragment
{
    public static String formPage = "oath_provision_form";
    /**
     * These are protected so subclasses can read and validate them; they are assigned in
     * onViewCreated and are null before it.
     */
    protected EditText activationCodeInput;
    protected EditText registrationIdInput;

    private Button provisionButton;


    /**
     * The keys registrationId and activactionCode must stay identical to those read back in
     * onViewCreated.
     */
    protected JsonData collectFormData()
    {
        String registrationId = registrationIdInput.getText().toString();
        String activactionCode = activationCodeInput.getText().toString();

        JsonData jsonData = new JsonData();
        jsonData.setString("registrationId", registrationId);
        jsonData.setString("activactionCode", activactionCode);

        return jsonData;
    }

    protected boolean validateForm()
    {
        // Each validate call pairs a field with a regex resource and error text, and isValid()
        // gives the combined outcome for both fields.
        return new FormValidator(getHalApplication())
                .validate(registrationIdInput, R.string.setting_oath_registration_id_regex,
                        getString(R.string.oath_label_invalid_registration_id))
                .validate(activationCodeInput, R.string.setting_oath_activation_code_regex,
                        getString(R.string.oath_label_invalid_activation_code))
                .isValid();
    }

    protected void submitForm()
    {
        if (validateForm())
        {
            // Navigation happens only after validation passes; nothing is sent to a server here,
            // and the data just moves to the PIN page.
            activity.getNavigator().navigateTo(OathProvisionPinFragment.class, collectFormData());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        provisionButton = (Button) view.findViewById(R.id.oath_otp_provision_form_provision_button);
        provisionButton.setOnClickListener(new OnSafeClickListener()
        {
            @Override
            public void onSafeClick(View view)
            {
                submitForm();
            }
        });

        registrationIdInput = (EditText) view.findViewById(R.id.oath_otp_registration_id);
        activationCodeInput = (EditText) view.findViewById(R.id.oath_otp_activation_code);

        JsonData jsonData = getJsonData();

        // Prefills the inputs from the page data using the keys that collectFormData writes.
        registrationIdInput.setText(jsonData.getString("registrationId"));
        activationCodeInput.setText(jsonData.getString("activactionCode"));

        // The step hints are shown only when the resource flag is true; otherwise the layout's own
        // visibility stays.
        if (getResources().getBoolean(R.bool.show_pin_keyboard_steps))
            ((LinearLayout) view.findViewById(R.id.pin_keyboard_steps)).setVisibility(View.VISIBLE);
    }

    @Override
    public int useFragmentLayoutId()
    {
        return R.layout.fragment_otp_provision_form;
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_provision_title;
    }

    @Override
    public String pageName()
    {
        return formPage;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String jsonData)
    {
        return null;
    }
}
