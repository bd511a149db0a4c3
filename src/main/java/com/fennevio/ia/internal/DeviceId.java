package com.fennevio.ia.internal;

/**
 * The device's part of a token request ("device_id" parameter): the transaction data the device
 * signs or proves its presence with.
 */
public final class DeviceId {
    private String value;

    public void setTransactionData(String transactionData) {
        this.value = transactionData;
    }

    public String getValue() {
        return value;
    }
}
