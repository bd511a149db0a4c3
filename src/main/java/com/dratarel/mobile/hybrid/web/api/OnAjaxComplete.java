/*
 * Handles the page's end-of-request event by restarting the session timer and hiding the progress
 * indicator.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnAjaxComplete extends AbstractOnWebEvent {

	public OnAjaxComplete(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		// Runs on the calling thread; only the progress dismissal is posted to the UI thread.
		activity.resetSessionTimer();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress(true);
			}
		});
		return null;
	}

}
