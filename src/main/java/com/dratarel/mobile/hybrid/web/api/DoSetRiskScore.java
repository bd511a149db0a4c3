/*
 * Sends a risk score to the page as `doSetRiskScore`. The constructor is package-private, so only
 * this package can create the action.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Properties;

public class DoSetRiskScore extends AbstractDoWebAction {

	DoSetRiskScore(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildRiskScoreJson(Integer riskScore) {
		Properties jsProperties = new Properties();
		// `String.valueOf` on the `Integer` writes the number as text: 42 gives
		// `{"riskScore":"42"}`, and a null score gives the text `null`.
		jsProperties.setProperty("riskScore", String.valueOf(riskScore));
		return new Gson().toJson(jsProperties);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall(" + "\"doSetRiskScore\"" + "," + data + ");";
	}
}
