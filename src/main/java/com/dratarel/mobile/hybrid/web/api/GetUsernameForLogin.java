/*
 * Reacts to the page asking for the login username by pushing the auth id from the app's auth
 * token back through `DoSetUsernameForLogin`.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class GetUsernameForLogin extends AbstractOnWebEvent {

	public GetUsernameForLogin(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		new DoSetUsernameForLogin(activity).execute(DoSetUsernameForLogin.buildUsernameJson(activity.getApp().getAuthToken().getAuthId()));
		// Null means no script of its own; the reply goes out through the separate action.
		return null;
	}
}
