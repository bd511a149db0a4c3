/*
 * Passes the floating button JSON from the page to the navigator's web fragment, on the UI thread.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnLoadFloatingButtonActions extends AbstractOnWebEvent {

	public OnLoadFloatingButtonActions(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getNavigator().getWebFragment().loadFloatingButtons(json);
			}
		});
		return null;
	}
}
