/*
 * Extends the about screen's setter with the auth token's serial number, shown in an extra text
 * field; all other content comes from the parent.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.view.View;

import com.dratarel.mobile.hybrid.skbasi2x.R;

public class AboutAppFragmentSKBASI2X extends AboutAppFragment {

    @Override
    protected DataSetter createDataSetter(View view) {
        DataSetter setter = super.createDataSetter(view);
        setter.setText(R.id.aboutapp_hid_serial_text, getHalApplication().getAuthToken().getTokenSerialNumber());
        return setter;
    }
}
