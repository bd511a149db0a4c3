package com.fennevio.ia.internal;

/**
 * Answers device information by key ("os", "osversion", "keystore", "isrooted", ...).
 */
public interface DeviceInfoProvider {
    char[] getValue(String key);
}
