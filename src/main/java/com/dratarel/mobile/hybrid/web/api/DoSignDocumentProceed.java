/*
 * Sends the result of a document-signing step to the page as `signDocumentProceed`, carrying form,
 * type, username, response and serial number fields.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Dictionary;
import java.util.Properties;

public class DoSignDocumentProceed extends AbstractDoWebAction {

	public DoSignDocumentProceed(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildSignProceedJson(String form, String type, String username, String response, String serialNumber) {
		Dictionary<Object, Object> attributes = new Properties();
		attributes.put("form", form);
		attributes.put("type", type);
		attributes.put("username", username);
		attributes.put("response", response);
		// `Properties` rejects null values, so a missing serial number is replaced by an empty
		// string. The other four arguments must be non-null or `put` throws
		// `NullPointerException`.
		attributes.put("serialNumber", serialNumber != null ? serialNumber : "");
		return new Gson().toJson(attributes);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall(" + "\"signDocumentProceed\"" + "," + data + ");";
	}
}
