/*
 * Contract for asking whether the main activity may switch its menu row type, and for doing the
 * switch with a context and the active native fragment.
 */
package com.dratarel.mobile.hybrid.menu.rowtype.interfaces;

import android.content.Context;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;

public interface RowTypeSwitchInterface {
    boolean canSwitchRowType(final MainActivity activity);
    void switchRowType(final MainActivity activity, final Context context, final BaseNativeFragment activeFragment);
}
