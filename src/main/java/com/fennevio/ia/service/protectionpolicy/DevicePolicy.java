package com.fennevio.ia.service.protectionpolicy;

/**
 * A protection policy bound to the device alone: no password is asked.
 */
public interface DevicePolicy extends ProtectionPolicy {
}
