/*
 * Shows one dot per page in a horizontal row, with the current page's dot using the selected
 * drawable. updateIndicator rebuilds every dot; nextPage and previousPage move the stored page
 * with wrap-around and then rebuild. The drawable ids are read only when dots are built, so
 * setDrawables affects the next rebuild.
 */
package com.dratarel.mobile.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HalPageIndicator extends LinearLayout {
	
	int selectedDrawable = 0;
	int unselectedDrawable = 0;
	
	int pageCount = 0;
	int currentPage = 0;
	
	public HalPageIndicator(Context context) {
		super(context);
	}
	
	public HalPageIndicator(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	private ImageView createDot(boolean dotIsSelected) {
		ImageView dot = new ImageView(this.getContext().getApplicationContext());
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dot.setLayoutParams(params);
		dot.setImageResource(dotIsSelected ? selectedDrawable : unselectedDrawable);
		
		return dot;
	}
	
	public void updateIndicator(int pageCount, int currentPage) {
		// Negative pages become 0; a page at or past pageCount leaves no dot selected.
		if (currentPage < 0) {
			currentPage = 0;
		}
		
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}
		
		for (int i = 0; i < pageCount; i++) {
			boolean dotIsSelected = i == currentPage;
			this.addView(createDot(dotIsSelected));
		}
	}
	
	public void nextPage() {
		// With no pages there are no dots, so there is nothing to move.
		if (pageCount == 0) {
			return;
		}
		
		currentPage++;
		
		// Wraps past the last page: with 3 pages, page 2 goes to 0.
		if (currentPage + 1 > pageCount) {
			currentPage = 0;
		}
		
		updateIndicator(pageCount, currentPage);
	}
	
	public void previousPage() {
		if (pageCount == 0) {
			return;
		}
		
		currentPage--;
		
		// With 3 pages, page 0 goes back to 2.
		if (currentPage < 0) {
			currentPage = pageCount - 1;
		}
		
		updateIndicator(pageCount, currentPage);
	}

	public void setDrawables(int unselectedDrawable, int selectedDrawable) {
		this.unselectedDrawable = unselectedDrawable;
		this.selectedDrawable = selectedDrawable;
	}

}
