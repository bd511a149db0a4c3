/*
 * Turns the challenge from the previous step into a signature OTP and hands it as "otp" to
 * OathResultSignatureFragment. onAuthSuccess computes the signature at once from the given
 * configuration. onPinEntered stores the PIN instead. Both then run an OtpSignatureTask, which
 * prefers a precomputed signature, then a fixed demo value in a demo session, else computes from
 * an AppConfig built from the PIN. createSignatureTask is the hook a subclass overrides to swap in
 * its own task.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.model.JsonData;

import unnamed.AppConfig;

public class OathSignaturePinFragment extends AbstractOathOtpCalculator {

	public static String pageId = "oath_signature_pin";
	/**
	 * These fields are written by the callbacks and onViewCreated, then read by the background
	 * task. signature is set only by onAuthSuccess.
	 */
	String challenge;
	String pin;
	String signature;

	/**
	 * With an authenticated configuration the signature is computed here, on the calling thread.
	 * The task then just forwards it. Failures are logged and shown as the generic error dialog; no task runs.
	 */
	@Override
	public void onAuthSuccess(AppConfig configuration) {
		try {
			signature = authToken.signature(configuration, challenge);
			OtpSignatureTask task = createSignatureTask();
			task.execute();
		} catch (Exception e) {
			AppLogger.logException(e);
			activity.showDialog(R.string.common_label_error, R.string.common_label_error, new DialogElementsWrapper(DialogType.Error));
		}
	}

	@Override
	public void onPinEntered(String pin) {
		// The task runs only when checkServerTime returns false.
		if (!checkServerTime()) {
			this.pin = pin;
			OtpSignatureTask task = createSignatureTask();
			task.execute();
		}
	}
	
	/**
	 * Both entry points get their task here, so an override changes the task for both paths.
	 */
	protected OtpSignatureTask createSignatureTask() {
		return new OtpSignatureTask();
	}
	
	public class OtpSignatureTask extends AsyncTask<String, CharSequence, Boolean> {
		
		/**
		 * Holds the computed OTP, because doInBackground returns only a success flag.
		 */
		protected String result;
		
		public OtpSignatureTask() {
			// Progress is shown when the task is constructed; onPostExecute hides it on both
			// outcomes.
			OathSignaturePinFragment.this.showProgress();
		}

		@Override
		protected Boolean doInBackground(String... params) {
  			try {
  				String result;
  				// A precomputed signature wins. Null and empty count as absent, and then the PIN
  				// path is used.
  				if (TextUtils.isEmpty(signature)) {
  	  				if (OathSignaturePinFragment.this.getHalApplication().getDemoSession() != null) {
  	  					result = "000000";
  	  				} else {
  						result = authToken.signature(new AppConfig(pin), challenge);
  	  				}
  				} else {
  					result = signature;
  				}
  				
  				this.result = result;
			} catch (Exception e) {
				AppLogger.logException(e);
				return Boolean.FALSE;
			}
			
			return Boolean.TRUE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			OathSignaturePinFragment.this.hideProgress();
			// equals keeps a null result on the error branch.
			if (Boolean.TRUE.equals(result)) {
				JsonData data = new JsonData();
				data.setString("otp", this.result);
				// The result screen receives only the "otp" key.
				activity.getNavigator().navigateToWithData(OathResultSignatureFragment.class, data);
			} else {
				activity.showDialog(R.string.common_label_error, R.string.common_label_error, new DialogElementsWrapper(DialogType.Error));
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Read when the view is created, so it is set before any PIN or auth callback uses it.
		challenge = this.getJsonData().getString("challenge");
	}

	@Override
	public String pageName() {
		return OathSignaturePinFragment.pageId;
	}

	@Override
	public int useTitleId() {
		return R.string.oath_signature_title_otp_for_signature;
	}

	@Override
	public boolean useBackPressed() {
		activity.getNavigator().navigateTo(OathGeneratorSelectFragment.class);
		return true;
	}

}
