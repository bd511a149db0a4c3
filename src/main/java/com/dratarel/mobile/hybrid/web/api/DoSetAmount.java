/*
 * Sends an amount and its target id to the page as `doSetAmount`, with the JSON made by
 * `buildAmountJson` passed verbatim to `buildScript`.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

public class DoSetAmount extends AbstractDoWebAction {
	
	public DoSetAmount(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildAmountJson(String amount, String amountId) {
		JsonData jsData = new JsonData();
		// Gson serializes the `JsonData` object itself, so the output shape depends on how
		// `JsonData` stores these two strings.
		jsData.setString("amount", amount);
		jsData.setString("amountId", amountId);
		return new Gson().toJson(jsData);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall("+ "\"doSetAmount\"" + "," + data + ");";
	}
}
