/*
 * First step of the signature flow. It collects a challenge, checks it against a regex setting,
 * and passes it as "challenge" to OathSignaturePinFragment. Devices without OATH provisioning are
 * redirected to the provisioning start through shouldOverrideView. Back goes to generator
 * selection.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.utils.FormValidator;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.JsonData;

public class OathSignatureFragment extends BaseNativeFragment {

	/**
	 * Returned by pageName to identify this page.
	 */
	public static String pageId = "oath_signature";
	EditText challengeField;


	public void submitChallenge(View view) {
		FormValidator validator = new FormValidator(this.getHalApplication());
		// The allowed pattern is the string setting; the error text is the message used when the
		// field fails the check.
		validator.addRegexCheck(challengeField, R.string.setting_oath_signature_challenge_regex, getString(R.string.oath_label_invalid_challange));

		// When validation fails nothing navigates, and the user stays on this page.
		if (validator.validate()) {
			String challenge = challengeField.getText().toString();
			JsonData data = new JsonData();
			// This is the only key the PIN step reads, in its onViewCreated.
			data.setString("challenge", challenge);
		    activity.getNavigator().navigateToWithData(OathSignaturePinFragment.class, data);
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.challengeField = (EditText) view.findViewById(R.id.oath_otp_challenge);

		// The next button is the only path to submitChallenge.
		view.findViewById(R.id.oath_otp_signature_next_button).setOnClickListener(new OnSafeClickListener() {
			@Override
			public void onSafeClick(View view) {
				submitChallenge(view);
			}
		});

		// The keyboard opens on the challenge field as soon as the view exists.
		this.showKeyboard(this.challengeField);
	}

	@Override
	public String pageName() {
		return OathSignatureFragment.pageId;
	}

	@Override
	public int useTitleId() {
		return R.string.oath_signature_title_otp_for_signature;
	}

	@Override
	public int useFragmentLayoutId() {
		return R.layout.fragment_otp_signature;
	}

	@Override
	public boolean useBackPressed() {
		activity.getNavigator().navigateTo(OathGeneratorSelectFragment.class);
		return true;
	}

	/**
	 * @see BaseNativeFragment#shouldOverrideView(MainActivity,
	 *      String)
	 */
	@Override
	public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageId) {
		// An unprovisioned device gets the provisioning start page. Otherwise null means no
		// replacement fragment.
		if (!activity.getSettings().isOathProvisioned()) {
			return OathProvisionStartFragment.class;
		}

		return null;
	}
}
