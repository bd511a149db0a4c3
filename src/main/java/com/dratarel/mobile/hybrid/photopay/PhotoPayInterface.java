/*
 * Requires a photo-pay implementation to accept a MainActivity through bindActivity.
 */
package com.dratarel.mobile.hybrid.photopay;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public interface PhotoPayInterface
{
    void bindActivity(MainActivity activity);
}
