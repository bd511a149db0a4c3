/*
 * Handles a failed page request: on the UI thread it hides progress, then passes the error JSON to
 * the activity's error handler.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnAjaxError extends AbstractOnWebEvent {

	public OnAjaxError(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress(true);
				activity.getErrorHandler().restoreError(json);
			}
		});
		return null;
	}
}
