/*
 * Signature-plus input screen. It finds numbered line fields in the layout and checks each against
 * its own numbered regex. Valid input goes on as "line1".."lineN" to OathSignaturePlusPinFragment.
 * Devices without OATH provisioning are redirected to the provisioning start page.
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

import java.util.ArrayList;
import java.util.List;

public class OathSignaturePlusFragment extends BaseNativeFragment {

	public static String pageId = "oath_signature_plus";
	List<EditText> lineFields = new ArrayList<EditText>();


	public void submitLines(View view) {
		FormValidator validator = new FormValidator(this.getHalApplication());
		for (int i = 1; i <= lineFields.size(); i++) {		
			// Resources are found by name for each line. For i = 2 the names are
			// "setting_oath_signature_line_2_regex" and "oath_label_invalid_line_2". getString
			// throws Resources.NotFoundException if the error resource is missing.
			Integer regexRes = getResources().getIdentifier("setting_oath_signature_line_" + i + "_regex", "string", getHalApplication().getPackageName());
			Integer errorRes = getResources().getIdentifier("oath_label_invalid_line_" + i, "string", getHalApplication().getPackageName());
			// The list is zero-based while line numbers start at 1, hence i - 1.
			validator.addRegexCheck(lineFields.get(i-1), regexRes, getString(errorRes));
		}

		if (validator.validate()) {
			JsonData data = new JsonData();
			for (int i = 1; i <= lineFields.size(); i++) {	
				// Keys follow the field order: the first field is "line1", the second "line2".
				data.setString("line" + i, lineFields.get(i-1).getText().toString());
			}
		    activity.getNavigator().navigateToWithData(OathSignaturePlusPinFragment.class, data);
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int i = 1;
		EditText field;
		while (true){
			field = (EditText) view.findViewById(getResources().getIdentifier("oath_otp_signature_line_" + i, "id", getHalApplication().getPackageName()));
			if (field != null){
				lineFields.add(field);
				i++;
			} else {
				break;
			}
		}
		

		view.findViewById(R.id.oath_otp_signature_button).setOnClickListener(new OnSafeClickListener() {
			@Override
			public void onSafeClick(View view) {
				submitLines(view);
			}
		});

		this.showKeyboard(lineFields.get(0));
	}

	@Override
	public String pageName() {
		return OathSignaturePlusFragment.pageId;
	}

	@Override
	public int useTitleId() {
		return R.string.oath_signature_plus_title_otp_for_signature_plus;
	}

	@Override
	public int useFragmentLayoutId() {
		return R.layout.fragment_otp_signature_plus;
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
