/*
 * Switches the primary web view's keyboard action to a new-line key when a page input gains focus,
 * on the calling thread.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class OnInputFocused extends AbstractOnWebEvent {

	public OnInputFocused(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String data) {
		activity.getPrimaryWebView().setKeyboardActionNewLine(true);
		return null;
	}
}
