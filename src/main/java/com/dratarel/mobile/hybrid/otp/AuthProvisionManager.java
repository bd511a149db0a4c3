/*
 * Keeps per-user one-time-password provisioning data in the private "AuthTokenPreferences" store.
 * That data is the provisioning state, the stored activation value and the runtime environment.
 * Every state change also records the current runtime properties file as that user's environment.
 * Without a username, the single shared Dratarel One key is used only when that feature is enabled
 * in settings. Otherwise reads give empty results and saves do nothing.
 */
package com.dratarel.mobile.hybrid.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;

public class AuthProvisionManager {

	
	static String TOTP_USERNAME_KEY = "totp_username";
	static String DRATAREL_ONE_USERNAME_KEY = "dratarel_one_username";
	static String TOTP_RUN_TIME_ENVIRONMENT_KEY = "totp_run_time_environment";

	SharedPreferences preferences;
	HalApplication application;
	String deviceIdentifier;

	public AuthProvisionManager(HalApplication application) {
		this.application = application;
		preferences = application.getSharedPreferences("AuthTokenPreferences", Context.MODE_PRIVATE);
		// The runtime's properties file name is what gets saved as a user's environment.
		deviceIdentifier = this.application.getRunTime().getPropertiesFile();
	}

	/**
	 * Keys are per user, e.g. user u1 gives provision_u1_state and totp_username_u1; the Dratarel
	 * One key is shared by all.
	 */
	private String provisionStateKey(String username) { return "provision_"+username+"_state"; }
	private static String dratarelOneUsernameKey() { return DRATAREL_ONE_USERNAME_KEY; }
	private static String runTimeEnvironmentKey(String username) { return TOTP_RUN_TIME_ENVIRONMENT_KEY + "_" + username; }
	private static String usernameKey(String username) { return TOTP_USERNAME_KEY + "_" + username; }

	public String getUsername(String username) {
		if (username != null) {
			return preferences.getString(usernameKey(username), "");
		}
		else if (application.getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false)) {
			// The shared key only holds something after saveToken ran with a null username.
			return preferences.getString(dratarelOneUsernameKey(), "");
		}
		else {
			return "";
		}
	}
 	
 	public String getRunTimeEnvironment(String username) {
 		String env = (preferences.getString(runTimeEnvironmentKey(username), null));
 		if (TextUtils.isEmpty(env)) {
 			// Covers both a user with nothing saved and a blank saved value.
 			env = "default.properties";
 		}
		return env;
	}
	
	public Boolean isTokenSet(String username) {
		if (username == null) {
			return false;
		}
		else {
			String provisionState = preferences.getString(provisionStateKey(username), "");
			// Only TOKEN_SET counts; for example, TOKEN_ACTIVATED returns false.
			return AuthToken.OathProvisionState.TOKEN_SET.name().equals(provisionState);
		}
	}
	
	public Boolean isProvisionState(String username, AuthToken.OathProvisionState state) {
		// The states are compared by numeric code, so a stored TOKEN_SET matches only the state
		// with code 4.
		return (getProvisionState(username).getCode() == state.getCode());
	}
   
	public AuthToken.OathProvisionState getProvisionState(String username) {
		// TOKEN_MISSING is the default when nothing is stored. A stored string that is not a
		// constant name makes valueOf throw IllegalArgumentException.
		return AuthToken.OathProvisionState.valueOf(preferences.getString(provisionStateKey(username), AuthToken.OathProvisionState.TOKEN_MISSING.name()));
	}
  
	
	public void saveRunTimeEnvironment(String username) {
		SharedPreferences.Editor editor = preferences.edit();
 		editor.putString(runTimeEnvironmentKey(username), deviceIdentifier);
 		// commit writes synchronously, so the value is on disk before this returns.
 		editor.commit();
	}
	
	public void setProvisionState(String username, AuthToken.OathProvisionState provisionState) {
		SharedPreferences.Editor editor = preferences.edit();
 		editor.putString(provisionStateKey(username), provisionState.name());
 		editor.commit();
 		saveRunTimeEnvironment(username);
	}
		
 	public void saveToken(String username, String activationCode) throws Exception {
		if (username != null) {
			SharedPreferences preferences = application.getSharedPreferences(AuthToken.PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The activation code is stored under the per-user key that getUsername reads.
			// AuthToken.PREFERENCES_NAME names the same store as the preferences field.
			editor.putString(usernameKey(username), activationCode);
			editor.commit();
			
			// Marks the user as activated, which also saves the runtime environment.
			setProvisionState(username, AuthToken.OathProvisionState.TOKEN_ACTIVATED);
			saveRunTimeEnvironment(username);
		}
		else if (application.getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false)) {
			SharedPreferences preferences = application.getSharedPreferences(AuthToken.PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(dratarelOneUsernameKey(), activationCode);
			editor.commit();
		}
	}
	
}
