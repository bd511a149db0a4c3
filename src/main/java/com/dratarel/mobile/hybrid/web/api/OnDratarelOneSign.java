/*
 * Starts payment authorization through the signing app from a page event. It saves `docId`,
 * `documentType` and `responseId` in preferences, sets `progressSuppressed`, and tells the user
 * what is happening. If the app is installed, it asks the app to sign `mobileResponseId`;
 * otherwise it schedules a `SignDocumentPollDratarelOneAsyncTask` after `pollInterval`
 * milliseconds. Everything runs on the calling thread, with nothing posted through
 * `runOnUiThread`.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.os.Handler;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.halcomone.SignDocumentPollDratarelOneAsyncTask;
import com.dratarel.mobile.hybrid.utils.DratarelOneConstants;
import com.dratarel.mobile.model.JsonData;

public class OnDratarelOneSign extends AbstractOnWebEvent {

	public OnDratarelOneSign(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String json) {
		JsonData jsData = JsonData.fromJson(json);
		final String responseId = jsData.getString("responseId");
		final String documentType = jsData.getString("documentType");
		final String docId = jsData.getString("docId");
		final Integer pollInterval = jsData.getInteger("pollInterval");

		// The three document values are persisted so that later poll or sign steps can rebuild the
		// request without this JSON.
		activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOC_ID, docId);
		activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_TYPE, documentType);
		activity.getApp().getPreferences().putString(AppSettings.PreferencesKeys.DRATAREL_ONE_DOCUMENT_RESPONSE_ID, responseId);

		String mobileResponseId = jsData.getString("mobileResponseId");
		activity.progressSuppressed = true;

		// With the app installed, a progress indicator is shown; otherwise a modal asks the user
		// to confirm the authorization elsewhere.
		if (activity.getApp().getAuthToken().isDratarelOneInstalledOnDevice()) {
			activity.showProgress();
		}else{
			activity.showInfoModal(R.string.common_label_dratarel_one_confirm_authorization);
		}

		activity.getApp().getPreferences().putString(
				AppSettings.PreferencesKeys.DRATAREL_ONE_REQUEST_TYPE,
				DratarelOneConstants.DratarelOneRequestType.PAYMENT_AUTHORIZATION.name()
		);

		if (activity.getApp().getAuthToken().isDratarelOneInstalledOnDevice()){
			// An installed app with no mobile response id only logs, so in that case no signing or
			// polling starts.
			if(mobileResponseId != null && !mobileResponseId.isEmpty()) {
				activity.getApp().getAuthToken()
						.signRequestInDratarelOne(mobileResponseId, DratarelOneConstants.DratarelOneRequestType.PAYMENT_AUTHORIZATION.name());
			}
			else {
				AppLogger.logInfo("Missing mobile response id when trying to sign payment authorization request in Example Signer app!");
			}
		} else {

			// `new Handler()` binds to the current thread's `Looper`. `pollInterval` is unboxed to
			// milliseconds, so it must be present: for example, 3000 starts the poll task about
			// three seconds later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new SignDocumentPollDratarelOneAsyncTask(activity, docId, documentType, responseId).execute();
				}
			}, pollInterval);
		}

		return null;
	}

}
