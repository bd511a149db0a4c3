/*
 * Opens the OTP login PIN screen with the page's JSON data. The JSON is parsed on the calling
 * thread, then the fragment opens from the UI thread after a delay.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.os.Handler;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.otp.OathOtpLoginPinFragment;
import com.dratarel.mobile.model.JsonData;

public class OnLoginPin extends AbstractOnWebEvent {

	public OnLoginPin(MainActivity mainActivity) {
		super(mainActivity);
		// The floating menu is hidden when this handler is constructed, not when the event fires.
		mainActivity.getNavigator().getWebFragment().hideFloatingMenu();
	}

	@Override
	public String buildScript(String data) {
		final JsonData jsonData = JsonData.fromJson(data);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The `Handler` is created inside the UI-thread runnable, so it posts to the main
				// looper. The fragment opens 300 ms later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						activity.getNavigator().openFragmentWithData(OathOtpLoginPinFragment.class, jsonData);
					}
				}, 300);
			}
		});
		return null;
	}

}
