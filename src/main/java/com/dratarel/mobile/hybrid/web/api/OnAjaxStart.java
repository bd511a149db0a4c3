/*
 * Handles the page's start-of-request event on the UI thread, normally by showing the progress
 * indicator.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnAjaxStart extends AbstractOnWebEvent {

	public OnAjaxStart(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the `photopay` page, or when the app-wide `flik` flag is set, progress is
				// hidden instead of shown. The flag is cleared at once, so it suppresses only one
				// start event.
				if (activity.getPageName() != null && ("photopay".equals(activity.getPageName()) || AppState.instance.getFlikEnabled())) {
					activity.dismissProgress(false);
					AppState.instance.setFlikEnabled(false);
				} else {
					activity.showProgress();
				}
			}
		});
		return null;
	}

}
