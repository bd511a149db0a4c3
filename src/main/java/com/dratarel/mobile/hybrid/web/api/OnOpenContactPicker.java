package com.dratarel.mobile.hybrid.web.api;

import android.content.Intent;
import android.provider.ContactsContract;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

/**
 * The page asks for a contact's phone number ({"data":[{"type":"phone"}]}) or e-mail address
 * ("email"). The contact picker opens; MainActivity.onActivityResult hands the choice back to the
 * page through DoSetContactData.
 */
public class OnOpenContactPicker extends AbstractOnWebEvent {
    public static final int PHONE_REQUEST_CODE = 51;
    public static final int EMAIL_REQUEST_CODE = 52;

    public OnOpenContactPicker(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String args) {
        JsonData data = JsonData.fromJson(args);
        boolean email = data != null && "email".equals(data.getString("type"));
        Intent intent = new Intent(Intent.ACTION_PICK, email
                ? ContactsContract.CommonDataKinds.Email.CONTENT_URI
                : ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, email ? EMAIL_REQUEST_CODE : PHONE_REQUEST_CODE));
        return null;
    }
}
