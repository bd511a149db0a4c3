/*
 * Passes a contact value and its type to the page as `doSetContactData`, using the JSON object
 * built by `buildContactDataJson`.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoSetContactData extends AbstractDoWebAction {

	public DoSetContactData(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildContactDataJson(String value, String type) {
		JsonObject jsonObject = new JsonObject();
		// `addProperty` accepts null and stores a JSON null, unlike the `Properties`-based
		// builders elsewhere in this package.
		jsonObject.addProperty("contactInfoValue", value);
		jsonObject.addProperty("contactInfoType", type);
		return new Gson().toJson(jsonObject);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall("+ "\"doSetContactData\"" + "," + data + ");";
	}
}
