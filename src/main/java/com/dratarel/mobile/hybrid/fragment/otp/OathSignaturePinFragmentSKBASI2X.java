/*
 * PIN step variant with its own title and task. The task turns an AuthTokenException into a
 * localized error message, shows it, and reopens the PIN page with the same data. Other failures
 * and successes go to the parent's result handling.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.text.TextUtils;
import android.util.Pair;

import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.skbasi2x.R;

import unnamed.AppConfig;

public class OathSignaturePinFragmentSKBASI2X extends OathSignaturePinFragment {

	@Override
	protected OtpSignatureTask createSignatureTask() {
		// Because both entry points call this hook, each run uses the variant task.
		return new OtpSignatureTaskSKBASI2X();
	}

	@Override
	public int useTitleId() {
		return R.string.oath_otp_title;
	}

	
	public class OtpSignatureTaskSKBASI2X extends OtpSignatureTask {

		/**
		 * Holds a string resource id and optional format arguments; set only when an
		 * AuthTokenException is caught.
		 */
		private Pair<Integer, Object[]> errorPair;

		@Override
		protected Boolean doInBackground(String... params) {

			// Tests only for null, unlike the parent. An empty precomputed signature becomes the
			// result and then counts as a failure.
			if (signature == null) {
	  			try {
	  				String signatureOTP;
	  				if (OathSignaturePinFragmentSKBASI2X.this.getHalApplication().getDemoSession() != null) {
	  					signatureOTP = "000000";
	  				} else {
	  					signatureOTP = authToken.signature(new AppConfig(pin), challenge);
	  				}
	  				result = signatureOTP;
	
				} catch (AuthTokenException e) {
					// result stays null here, and errorPair routes onPostExecute to the message
					// branch.
					errorPair = authToken.convertExceptionToMessage(e);
				} catch (Exception ignored) {
					// Other failures leave result null, so the parent shows its generic error
					// dialog.
					result = null;
				}
			} else {
				result = signature;
			}
	
			// Success means a non-empty OTP, whatever path produced it.
			return !TextUtils.isEmpty(result);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (errorPair != null && errorPair.first != null) {
				String message;
				if (errorPair.second != null) {
                    // With arguments, the resource is used as a format string filled from
                    // errorPair.second.
                    message = activity.getResources().getString(errorPair.first, errorPair.second);
				} else {
                    message = activity.getResources().getString(errorPair.first);
				}
				// Hidden here because the parent's onPostExecute, which normally hides progress,
				// is not called on this branch.
				OathSignaturePinFragmentSKBASI2X.this.hideProgress();
				OathSignaturePinFragmentSKBASI2X.this.activity.showMessageDialog(getString(R.string.common_label_error), message, new DialogElementsWrapper(DialogType.Error));
				// Reopens the PIN page with the current data, which still holds "challenge", so a
				// retry can start at once.
				activity.getNavigator().navigateToWithData(OathSignaturePinFragment.class, getJsonData());
			} else {
				super.onPostExecute(result);
			}
		}
		
	}
	
}
