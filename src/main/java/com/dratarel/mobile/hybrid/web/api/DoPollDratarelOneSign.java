/*
 * Builds the data for polling a signing request and wraps it in a call to the page's
 * `mbank.native.webCall` bridge under the name `pollDratarelOneSign`. The static builders make the
 * JSON string, and `buildScript` embeds that string verbatim as the second argument.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Dictionary;
import java.util.Properties;

public class DoPollDratarelOneSign extends AbstractDoWebAction {

	public DoPollDratarelOneSign(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildPollJson(String docId, String documentType, String responseId) {
		// `Properties` is a `Hashtable`, so a null `docId`, `documentType` or `responseId` makes
		// `put` throw `NullPointerException`. Gson writes the map as a flat object of string
		// values.
		Dictionary<Object, Object> attributes = new Properties();
		attributes.put("docId", docId);
		attributes.put("documentType", documentType);
		attributes.put("responseId", responseId);
		return new Gson().toJson(attributes);
	}

	public static String buildPollJsonWithAuthType(String docId, String documentType, String responseId, String authType) {
		// Reparses the base JSON into a tree so that `authenticationType` can be added alongside
		// the three poll fields.
		JsonObject jsonObject = new JsonParser().parse(DoPollDratarelOneSign.buildPollJson(docId, documentType, responseId)).getAsJsonObject();
		jsonObject.addProperty("authenticationType", authType);
		return new Gson().toJson(jsonObject);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall(" + "\"pollDratarelOneSign\"" + "," + data + ");";
	}
}
