package com.dratarel.mobile.hybrid.web.api.skb;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.AbstractDoWebAction;

/**
 * Hands an OTP or signature to the PSD2 consent page: it resolves the promise the page's
 * GetPassword/GetSignature left open (see WebFragmentPSD2), in the PSD2 web view.
 */
public class DoSendOtp extends AbstractDoWebAction {

	public DoSendOtp(MainActivity mainActivity) {
		super(mainActivity);
	}

	/** The value as the JavaScript string literal the promise resolves with. */
	public static String createRequest(String otp) {
		return new Gson().toJson(otp);
	}

	public void execute(String data, WebLoadListener listener) {
		executeOnSecondaryView(data, listener);
	}

	@Override
	public String buildScript(String data) {
		return "mbankNative.otpPromiseResolve(" + data + ");";
	}
}
