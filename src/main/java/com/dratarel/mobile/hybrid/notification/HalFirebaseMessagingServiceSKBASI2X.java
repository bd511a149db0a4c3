/*
 * Firebase messaging service whose notification intents open MainActivitySKBASI2X; everything else
 * it does is inherited from HalFirebaseMessagingService.
 */
package com.dratarel.mobile.hybrid.notification;

import android.content.Intent;

import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.model.notification.HalFirebaseMessagingService;

public class HalFirebaseMessagingServiceSKBASI2X extends HalFirebaseMessagingService {

    @Override
    public Intent createNewIntent() {
        return new Intent(this, MainActivitySKBASI2X.class);
    }

}
