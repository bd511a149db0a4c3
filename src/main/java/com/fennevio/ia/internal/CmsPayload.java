package com.fennevio.ia.internal;

import java.nio.charset.StandardCharsets;

/**
 * The content of a CMS-signed status: its text as UTF-8.
 */
final class CmsPayload {
    private final byte[] bytes;

    CmsPayload(String text) {
        this.bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    byte[] toBytes() {
        return bytes.clone();
    }
}
