package com.fennevio.ia.internal;

import com.nimbusds.jose.jca.JCAContext;

import java.security.PrivateKey;

/**
 * Signs a CMS status with an RSA private key, through the JCA provider its context names.
 */
final class CmsSigner {
    private final PrivateKey key;
    private final JCAContext context = new JCAContext();

    CmsSigner(PrivateKey key) {
        this.key = key;
    }

    PrivateKey getKey() {
        return key;
    }

    JCAContext getContext() {
        return context;
    }
}
