package com.dratarel.mobile.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the prelogin banners.
 */
public class HalViewPager extends ViewPager {

    public HalViewPager(Context context) {
        super(context);
    }

    public HalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
