package com.dratarel.mobile.hybrid.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dratarel.mobile.hybrid.R;

public class HalInputEditText extends AppCompatEditText {

	private static final String ERROR_TAG = "error";

	public HalInputEditText(Context context) {
		this(context, null);
	}

	public HalInputEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Looks among the siblings for a TextView tagged "error". A missing or non-ViewGroup parent
	 * throws inside the try and yields null.
	 */
	private TextView findErrorTextView() {
		try {
			ViewGroup parent = (ViewGroup) getParent();
			View child = null;

			for (int i = 0; i < parent.getChildCount(); i++) {
				child = parent.getChildAt(i);
				Object childTag = child.getTag();

				if (child instanceof TextView && ERROR_TAG.equals(childTag)) {
					return (TextView) child;
				}
			}

			return null; // Not found
		} catch (Exception e) { // Swallow exceptions
			return null; // Not found
		}
	}

	private void setErrorText(CharSequence errorText) {
		TextView errorHint = findErrorTextView();

		if (errorHint != null) {
			errorHint.setVisibility(TextUtils.isEmpty(errorText) ? View.GONE : View.VISIBLE);
			errorHint.setText(errorText);
		}
	}
	
	/**
	 * Never calls super, so the platform error popup is not shown. The error goes to the
	 * background and the sibling error line instead.
	 */
	@Override
	public void setError(CharSequence errorText) {
		// If no error text was set try resetting the background drawable
		if (errorText == null) {
			setBackgroundResource(R.drawable.dr_edit_input);
			// Empty text makes setErrorText hide the error line with GONE.
			errorText = "";
		} else {
			// Check the enabled status and set the appropriate resource
			setBackgroundResource(isEnabled() ? R.drawable.dr_edit_input_error : R.drawable.dr_edit_disabled_input_error);
		}
		
		// Set error text, will default to empty String (hides the error line). 
		setErrorText(errorText);
	}
}
