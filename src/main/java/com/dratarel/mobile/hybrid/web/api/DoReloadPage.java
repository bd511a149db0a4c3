/*
 * Asks the page to reload itself through the native web-call bridge.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoReloadPage extends AbstractDoWebAction {

	public DoReloadPage(MainActivity mainActivity) {
		super(mainActivity);
	}
	@Override
	public String buildScript(String data) {
		// `data` is ignored and no argument follows the call name.
		return "mbank.native.webCall("+ "\"reloadPage\"" +");";
	}
}
