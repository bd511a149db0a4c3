/*
 * Sends a date to the page as `doSetDate`, either as a plain date with an element id or with extra
 * format, month and year fields. The constructor is package-private, so only classes in this
 * package can create the action.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Properties;

public class DoSetDate extends AbstractDoWebAction {

	DoSetDate(MainActivity mainActivity) {
		super(mainActivity);
	}

	public static String buildDateJson(String date, String id) {
		Properties jsProperties = new Properties();
		// `setProperty` goes through `Hashtable.put`, so any null argument here or in
		// `buildDateJsonWithFormat` throws `NullPointerException`.
		jsProperties.setProperty("date", date);
		jsProperties.setProperty("id", id);
		return new Gson().toJson(jsProperties);
	}

	public static String buildDateJsonWithFormat(String date, String id, String format, String month, String year) {
		Properties jsProperties = new Properties();
		jsProperties.setProperty("date", date);
		jsProperties.setProperty("id", id);
		jsProperties.setProperty("format", format);
		jsProperties.setProperty("month", month);
		jsProperties.setProperty("year", year);
		// Every value is written as a JSON string, so month and year arrive at the page as text.
		return new Gson().toJson(jsProperties);
	}

	@Override
	public String buildScript(String data) {
		return "mbank.native.webCall("+ "\"doSetDate\"" + "," + data + ");";
	}
}
