/*
 * Exception carrying the Internal error code in every constructor, with an optional message and
 * cause handed to BaseException.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.BaseException;
import com.fennevio.ia.service.exception.ErrorCode;

public final class ProviderException extends BaseException {
    private static final ErrorCode CODE = ErrorCode.Internal;

    public ProviderException() {
        super(CODE);
    }

    public ProviderException(String message) {
        super(CODE, message);
    }

    public ProviderException(String message, Throwable cause) {
        super(CODE, message, cause);
    }
}
