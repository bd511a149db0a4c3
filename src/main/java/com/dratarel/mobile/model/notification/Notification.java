package com.dratarel.mobile.model.notification;

/**
 * The data of a push notification (the JSON under the "notificationData" extra). "action" names a
 * {@link NotificationAction}; the other fields are the ids that action's page needs.
 */
public class Notification {
    private String action;
    public String clientId;
    private String clientIds;
    public String paymentRequestId;
    private String docId;
    private String documentType;
    private String accountId;
    private String transactionExtId;
    private String threadId;
    private String messageId;
    private String contractId;
    private String authzId;

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientIds() {
        return clientIds;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTransactionExtId() {
        return transactionExtId;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContractId() {
        return contractId;
    }

    public String getAuthzId() {
        return authzId;
    }
}
