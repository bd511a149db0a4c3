package com.fennevio.ia.internal;

/**
 * The header of a CMS-signed status: its signature scheme and the media type of its content (the
 * content itself is encapsulated as CMS data).
 */
final class CmsHeader {
    private final SignatureScheme scheme;
    private final String contentType;

    private CmsHeader(SignatureScheme scheme, String contentType) {
        this.scheme = scheme;
        this.contentType = contentType;
    }

    SignatureScheme getScheme() {
        return scheme;
    }

    static final class Builder {
        private final SignatureScheme scheme;
        private String contentType;

        Builder(SignatureScheme scheme) {
            this.scheme = scheme;
        }

        Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        CmsHeader build() {
            return new CmsHeader(scheme, contentType);
        }
    }
}
