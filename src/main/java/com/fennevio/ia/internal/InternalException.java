/*
 * Exception fixed to ErrorCode.Internal; every constructor passes that code, plus the given
 * message, cause or both, to BaseException.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.BaseException;
import com.fennevio.ia.service.exception.ErrorCode;

public class InternalException extends BaseException {

    /**
     * Shared by all four constructors, so the error code cannot vary between instances.
     */
    private static final ErrorCode ERROR_CODE = ErrorCode.Internal;

    public InternalException() {
        super(ERROR_CODE);
    }

    public InternalException(String msg) {
        super(ERROR_CODE, msg);
    }

    public InternalException(String msg, Throwable cause) {
        super(ERROR_CODE, msg, cause);
    }

    public InternalException(Throwable cause) {
        super(ERROR_CODE, cause);
    }

}
