/*
 * Starts a login through the signing app from a JSON event sent by the page. On the UI thread it
 * parses `polling`, `mobileResponseId` and `responseId`, stores `responseId` as the current URL,
 * and records `LOGIN` as the pending request type in preferences. It then picks one of three
 * paths: ask the installed app to sign the mobile response id, run a polling login task, or run
 * the plain login task.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.halcomone.LoginDratarelOneAsyncTask;
import com.dratarel.mobile.hybrid.halcomone.LoginPollDratarelOneAsyncTask;
import com.dratarel.mobile.hybrid.utils.DratarelOneConstants;
import com.dratarel.mobile.model.JsonData;

public class OnDratarelOneLogin extends AbstractOnWebEvent {

	public OnDratarelOneLogin(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(final String json) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JsonData jsData = JsonData.fromJson(json);
				boolean poll = jsData.getBoolean("polling");
				String mobileResponseId = jsData.getString("mobileResponseId");
				String responseId = jsData.getString("responseId");
				activity.getApp().setCurrentUrl(responseId);
				// The request type is saved before any branch runs, so whichever task or app
				// callback follows can read that this flow is a login.
				activity.getApp().getPreferences().putString(
						AppSettings.PreferencesKeys.DRATAREL_ONE_REQUEST_TYPE,
						DratarelOneConstants.DratarelOneRequestType.LOGIN.name()
				);

				if (activity.getApp().getAuthToken().isDratarelOneInstalledOnDevice()){
					// With the app installed, a non-empty `mobileResponseId` is signed directly in
					// the app; without one, the code falls back to the login task.
					if(mobileResponseId != null && !mobileResponseId.isEmpty()) {
						activity.getApp().getAuthToken()
								.signRequestInDratarelOne(mobileResponseId, DratarelOneConstants.DratarelOneRequestType.LOGIN.name());
					}
					else {
						new LoginDratarelOneAsyncTask(activity, true).execute();
					}
				}
				else {
					// Without the app, `polling` picks between the polling task and the plain
					// login task.
					if (poll) {
						new LoginPollDratarelOneAsyncTask(activity).execute();
					} else {
						new LoginDratarelOneAsyncTask(activity, true).execute();
					}
				}
			}

		});
		return null;
	}

}
