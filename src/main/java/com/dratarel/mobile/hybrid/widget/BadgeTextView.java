/*
 * A badge label that starts hidden, takes the badge text color and background, and shows a count
 * set through setBadgeNumber.
 */
package com.dratarel.mobile.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.R;

public class BadgeTextView extends TextView {
	
	public BadgeTextView(Context context) {
		this(context, null);
	}
	
	public BadgeTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		// Hide the badge
		setVisibility(View.INVISIBLE);
		
		// Make sure we use the right resources and styles
		setTextColor(context.getResources().getColor(R.color.colorBadgeText));
		setBackgroundResource(R.drawable.dr_badge_background);
	}
	
	public void hideBadge() {
		setVisibility(View.INVISIBLE);
	}
	
	public void makeGone() {
		setVisibility(View.GONE);
	}
	
	public void showBadge() {
		setVisibility(View.VISIBLE);
	}
	
	public void setBadgeNumber(Integer number) {
		boolean visible = true;
		
		// Null or 0 clears the text and uses GONE, so the badge takes no layout space, unlike the
		// INVISIBLE of hideBadge; counts above 999 show "..", so 1000 gives ".." and 42 gives
		// "42".
		if (number == null || number == 0) {
			setText("");

			this.makeGone();
			visible = false;
		} else {
			setText(number > 999 ? ".." : String.valueOf(number));
		}
		
		if (visible) {
			this.showBadge();
		}
	}
	
}
