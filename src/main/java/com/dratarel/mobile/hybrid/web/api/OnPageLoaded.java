package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.WebFragment;
import com.dratarel.mobile.model.JsonData;

/**
 * A page tells that it has loaded: {"data":[{"pageName":"home","title":"Home","webBackStack":1}]}.
 * The web fragment keeps the page's name and title (shown again when the web view comes back to
 * the front), the page's own history depth steers the back key, and the activity handles the page.
 */
public class OnPageLoaded extends AbstractOnWebEvent {

	public OnPageLoaded(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public String buildScript(String data) {
		final JsonData json = JsonData.fromJson(data);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String pageName = json.getString("pageName");
				String title = json.getString("title");
				WebFragment webFragment = activity.getNavigator().getWebFragment();
				webFragment.lastPageName = pageName;
				activity.setPageName(pageName);
				if (title != null) {
					webFragment.titleText = title;
					activity.setTitle(title);
				}
				activity.setWebBackStack(json.getInteger("webBackStack"));
				activity.onPageLoaded(pageName);
			}
		});
		return null;
	}
}
