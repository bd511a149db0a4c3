/*
 * Answers the page's `getUsernameForLogin` request with a username JSON, built by
 * `buildUsernameJson`.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Properties;

public class DoSetUsernameForLogin extends AbstractDoWebAction{

	DoSetUsernameForLogin(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildUsernameJson(String userName) {
		Properties jsProperties = new Properties();
		jsProperties.setProperty("username", userName);
		return new Gson().toJson(jsProperties);
	}

	@Override
	public String buildScript(String data) {
		// The JSON is placed inside single quotes, so the page receives it as a string literal
		// rather than an object, and `data` must not contain a single quote.
		return "mbank.native.webCall('getUsernameForLogin','"+ data +"');";
	}
}
