/*
 * Handles the page's client-change event on the UI thread by reading `clientId`, updating the
 * app's client info, and passing the id to `changeClient`.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

public class OnGetAccounts extends AbstractOnWebEvent {

	public OnGetAccounts(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JsonData jsData = JsonData.fromJson(json);
					Integer clientId = null;

					// A missing or non-numeric `clientId` makes `Integer.valueOf` throw
					// `NumberFormatException`, which leaves `clientId` null. For example, `"15"`
					// gives 15.
					try {
						String clientIdStr = jsData.getString("clientId");
						clientId = Integer.valueOf(clientIdStr);
					} catch (NumberFormatException e) {
					}

					AppLogger.logInfo("Client changed: " + (clientId != null ? clientId.toString(): ""));
					if (clientId != null) {
						activity.getApp().getClientInfo().setClientId(clientId.toString());
					}
					// `changeClient` is called even when `clientId` is null; only `setClientId` is
					// skipped. Any other failure is caught and logged.
					activity.getApp().getIpqrInterface().changeClient(null, clientId);
				} catch (Exception ex) {
					AppLogger.logException(ex);
				}
			}
		});
		return null;
	}
}
