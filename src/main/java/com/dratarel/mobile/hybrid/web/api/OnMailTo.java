/*
 * Opens an email composer from a page event. It shows progress, and if `address` is a `mailto`
 * link it extracts the recipient and subject from it. It then dismisses progress and passes
 * address, name, link, subject and body to the navigator's `sendEmail`.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.net.MailTo;
import android.net.ParseException;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

public class OnMailTo extends AbstractOnWebEvent {

	private final String mailtoScheme = "mailto";

	public OnMailTo(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showProgress();
			}
		});

		final JsonData json = new Gson().fromJson(data, JsonData.class);
		String address = json.getString("address");
		String subject = json.getString("subject");

		// The prefix check is case-sensitive, so only a lowercase `mailto` link is parsed; any
		// other address is passed on as given.
		if (address != null && address.startsWith(mailtoScheme)) {
			try {
				MailTo mailTo = MailTo.parse(address);
				address = mailTo.getTo();
				// A parsed link replaces the JSON subject with the link's subject, even when the
				// link has none. On a parse failure, both raw values are kept.
				subject = mailTo.getSubject();
			} catch (ParseException e) {
				AppLogger.logExceptionWithTag("Unable to parse mailto href parameter!", e);
			}
		}

		// The final copies let the UI-thread runnable capture values that were reassigned above.
		final String finalAddress = address;
		final String finalSubject = subject;

		final String name = json.getString("name");
		final String link = json.getString("link");
		final String body = json.getString("body");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress(false);
				activity.getNavigator().sendEmail(finalAddress, name, link, finalSubject, body);
			}
		});
		return null;
	}
}
