/*
 * Creates the AuthToken implementation named by the setting_auth_token_class string resource,
 * using reflection, and initialises it with the application. If loading, instantiating, casting or
 * init throws, the error is logged and null is returned.
 */
package com.dratarel.mobile.hybrid.otp;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;

public class AuthTokenFactory {
	
	public AuthTokenFactory() {
	}
	
	public AuthToken createAuthToken(HalApplication application) {
		String className = application.getResources().getString(R.string.setting_auth_token_class);
		try {
			Class<?> cls = Class.forName(className);
			AuthToken token = (AuthToken) cls.newInstance();
			token.init(application);
			return token;
		}
		catch (Exception ex) {
			AppLogger.logException(ex);
			AppLogger.logInfo("ERROR creating new instance of " + className + " authorization token.");
		}
		return null;
	}

}
