/*
 * Uses the generator list with a Back action bar state and the app_string_empty resource as its
 * title.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OathGeneratorSelectFragmentSKBASI2X extends OathGeneratorSelectFragment {
    @Override
    public MainActivity.ActionBarState useActionBarState(final String pageName) {
        return MainActivity.ActionBarState.Back;
    }

    @Override
    public int useTitleId() {
        return R.string.app_string_empty;
    }
}
