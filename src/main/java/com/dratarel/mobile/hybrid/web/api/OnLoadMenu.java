/*
 * Rebuilds the post-login menu from JSON sent by the page, on the UI thread.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnLoadMenu extends AbstractOnWebEvent {

	public OnLoadMenu(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.refreshPostLoginMenu(json);
			}
		});
		return null;
	}

}
