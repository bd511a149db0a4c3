package com.fennevio.ia.service.protectionpolicy;

/**
 * The state of biometric authentication of a bio-password policy.
 */
public enum BioAuthenticationState {
    ENABLED,
    NOT_ENABLED,
    NOT_CAPABLE,
    NOT_ENROLLED
}
