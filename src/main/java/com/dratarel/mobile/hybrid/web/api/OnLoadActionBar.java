/*
 * Stores the action bar item JSON sent by the page in the activity, on the UI thread.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragment;

public class OnLoadActionBar extends AbstractOnWebEvent {

	public OnLoadActionBar(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setActionBarItemsJson(json);

				AbstractBaseFragment fragment = activity.getNavigator().getCurrentFragment();
				// The same JSON is also copied into `subtitleText`, but only when the current
				// fragment is a `WebFragment`.
				if (fragment != null && fragment instanceof WebFragment) {
					((WebFragment)fragment).subtitleText = json;
				}
			}
		});
		return null;
	}

}
