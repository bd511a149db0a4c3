/*
 * Fallback implementation of the instant payment interface that the factory builds when the
 * feature setting is off or no implementation class name is configured. Every method does nothing,
 * returns false or returns null. Callers therefore see the feature as unavailable, uninitialized
 * and unsupported, and screens that delegate to it react to nothing.
 */
package com.dratarel.mobile.hybrid.instantpayment;

import android.content.Intent;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.List;
import java.util.Map;

/**
 * No operation interface, used when ipqr is not enabled
 * or no implementation class is configured
 */
public class IPQRDefaultNoopInterface implements IPQRMobileInterface {
    /**
     * Returns null, not an empty map, so callers must check before reading payment data.
     */
    @Override
    public Map<String, Object> getPaymentData() { return null; }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void handleQrCode(String code) { }

    @Override
    public void openHistory() { }


    /**
     * Does nothing, so isInitialized stays false even after the factory calls this.
     */
    @Override
    public void init(HalApplication halApplication, MainActivity activity) { }

    @Override
    public void reset() { }

    @Override
    public void handleIntent(Intent intent) { }

    @Override
    public boolean isRegistered() {
        return false;
    }

    /**
     * Returns null rather than an empty list.
     */
    @Override
    public List loadPayments(String filter) {
        return null;
    }

    @Override
    public void showNotification(Integer enumNotifType, String paymentId, String notificationMessage) { }

    @Override
    public void openNewPayment() { }

    @Override
    public void openPayment() { }

    @Override
    public void createPayment(String initInstuctionId, String endtoEndId, String txId, String txData, String refTyp, String refValue) { }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public void setBadgeCount(String packageId, Integer notificationCount) { }

    /**
     * Neither callback is invoked: there is no onSuccess, onCancel, onError or progress report, so
     * a caller waiting on them never hears back.
     */
    @Override
    public void requestPayment(String recipientId, String amount, String note, String requestedFor, IPreparePaymentCallback callback, IDratarelOneProgressCallback progressCallback) { }

    @Override
    public void release() { }

    @Override
    public void openSettings() { }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void setLanguage(String languageId) { }

    @Override
    public void changeClient(String clientName, Integer clientId) { }

    @Override
    public void startScan() { }

    @Override
    public void showCode() { }
}
