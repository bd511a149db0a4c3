package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

/**
 * The first page of a session (the home page the login leads to) tells that the session has begun:
 * from here on the app shows the post-login menu, counts the session's inactivity time and treats
 * pages as the session's.
 */
public class OnSessionStart extends AbstractOnWebEvent {

	public OnSessionStart(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getApp().setSessionActive(true);
			}
		});
		return null;
	}
}
