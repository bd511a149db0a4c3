/*
 * Contract between the app and a pluggable instant payment module. It covers lifecycle hooks for
 * the main activity, status queries, payment and QR operations, notification and badge updates,
 * and screens to open. The factory picks the implementation and calls init before handing it out.
 */
package com.dratarel.mobile.hybrid.instantpayment;

import android.content.Intent;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.List;
import java.util.Map;

/**
 * External interface for the instant payment (ipqr) implementation
 */
public interface IPQRMobileInterface {

    // INTERFACE ACTIVITY LIFECYCLE METHODS
    void init(HalApplication halApplication, MainActivity activity);
    void reset();
    void handleIntent(Intent intent);

    // INTERFACE METHODS
    Map<String, Object> getPaymentData();
    boolean isAvailable();
    boolean isReady();
    boolean isRegistered();
    boolean isSupported();
    boolean isAuthorized();
    void handleQrCode(String code);
    void createPayment(String initInstuctionId, String endtoEndId, String txId, String txData, String refTyp, String refValue);
    /**
     * Results come back through the callback's onSuccess, onCancel or onError(code), and progress
     * through progressCallback; the default implementation calls neither.
     */
    void requestPayment(String recipientId, String amount, String note, String requestedFor, IPreparePaymentCallback callback, IDratarelOneProgressCallback progressCallback);
    void setBadgeCount(String packageId, Integer notificationCount);
    List loadPayments(String paymentId);
    void openPayment();
    void openNewPayment();
    void openHistory();
    void showNotification(Integer enumNotifType, String status, String notificationMessage);
    void release();

    boolean isEnabled();

    boolean isInitialized();

    void setLanguage(String languageId);

    void changeClient(String clientName, Integer clientId);

    void startScan();

    void showCode();

    // UI METHODS
    void openSettings();
}
