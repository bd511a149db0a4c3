package com.dratarel.mobile.hybrid.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colour and drawable helpers for the themed views.
 */
public class Drawables {

    /**
     * Multiplies the red, green and blue parts by factor (capped at 255), keeping alpha: 0.8
     * darkens a colour by a fifth.
     */
    public static int scaleColor(int color, double factor) {
        return Color.argb(Color.alpha(color),
                (int) Math.min(255, Color.red(color) * factor),
                (int) Math.min(255, Color.green(color) * factor),
                (int) Math.min(255, Color.blue(color) * factor));
    }

    public static int darken(int color, double factor) {
        return scaleColor(color, factor);
    }

    /**
     * A row background: the given colour while pressed or selected, transparent otherwise.
     */
    public static Drawable getSelectorDrawable(int color) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }
}
