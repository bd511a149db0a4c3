package com.fennevio.ia.internal;

import com.fennevio.ia.cryptocomply.operator.ContentSigner;

/**
 * Holds no key or algorithm state, and its constructor takes no arguments.
 */
final class SimpleContentSigner implements ContentSigner {

    SimpleContentSigner() {
    }
}
