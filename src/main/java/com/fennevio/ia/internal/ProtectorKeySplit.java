package com.fennevio.ia.internal;

/**
 * Marks a protector whose protected AES keys are kept in two key store entries (32 bytes and the
 * rest) when they are longer than 32 bytes.
 */
public interface ProtectorKeySplit {
}
