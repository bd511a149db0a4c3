package com.dratarel.mobile.model.notification;

/**
 * The actions a push notification can carry, each with the page (a String.format template
 * relative to the base URL) that opens it. The Flik actions open native screens instead.
 */
public enum NotificationAction {
    SIGN("mobile/documents/sign/%s"),
    SIGN_MULTIBANK("mobile/documents/sign/%s/%s"),
    FLIK_PAYMENT_REQUEST(null),
    FLIK_PAYMENT_REQUEST_REJECTION(null),
    CARD_PAYMENT(null),
    ACCOUNT_INFLOW("mobile/accounts/notification/%s/%s/%s/%s"),
    MESSAGE_THREAD("mobile/messages/thread/%s/%s/%s"),
    OPEN_EINVOICE("mobile/einvoices/%s/%s"),
    AUTHORIZE_CARD_PAYMENT("mobile/payments/verify/viewFromNotification/%s/%s");

    private final String redirectUrl;

    NotificationAction(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
