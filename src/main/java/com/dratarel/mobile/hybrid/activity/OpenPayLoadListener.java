package com.dratarel.mobile.hybrid.activity;

import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.model.JsonData;

import kotlin.Pair;

/**
 * When the page loads, answers the pending navigateTo request and then reopens the web page only.
 */
class OpenPayLoadListener extends WebLoadListener {

    final MainActivity activity;
    final OpenPayPaymentInfoResponse response;

    OpenPayLoadListener(MainActivity activity, OpenPayPaymentInfoResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onLoaded(String url) {
        // QR-scanner flows get plain completion; others get success plus the authCode.
        if (response.getNavigatedFromQrScanner()) {
            activity.navigateTo.postCompleted(true);
        } else {
            JsonData data = new JsonData();
            data.setString("authCode", response.getAuthCode());
            activity.navigateTo.postResult(new Pair<>(Boolean.TRUE, data));
        }

        activity.navigator.openPage(null, AppNavigator.OpenAction.WebOpenOnly);
    }
}
