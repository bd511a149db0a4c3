/*
 * Implements a counter lock policy. The allowed number of authentication attempts is saved as the
 * "maxCounter" parameter, and each check compares a caller-supplied try count against it.
 * authenticate turns an attempt into an AuthenticationException that carries the remaining count.
 * isLocked reports whether the count has reached the limit. Every reader here treats a missing
 * "maxCounter" value as 0, so such a policy counts as locked for any try count of zero or more.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counter lock policy
 */
public class DLOutputStream extends CAKeyUpdAnnContent {

    private static final Logger LOGGER = LoggerFactory.getLogger(DLOutputStream.class);

    /**
     * Default counter value
     */
    private static final int DEFAULT_COUNTER_VALUE = 6;

    /**
     * Constructor with default number of authentication attempts
     */
    public DLOutputStream() {
        this(DEFAULT_COUNTER_VALUE);
    }

    /**
     * Constructor with given number of authentication attempts
     *
     * @param maxCounter maximum number of authentication attempts
     */
    public DLOutputStream(final int maxCounter) {
        super(LockPolicy.LockType.LOCK.name());
        // Zero or negative limits are refused, since isLocked would report such a policy as locked
        // before any attempt was made.
        if (maxCounter <= 0) {
            final String excMsg = "Given MaxCounterValue " + maxCounter
                    + " for CounterLockPolicy is not valid";
            LOGGER.error(excMsg);
            throw new IllegalArgumentException(excMsg);
        }
        // The limit is stored boxed as an Integer, which is the type every reader below casts the
        // looked-up value back to.
        save(ParameterUtils.createParameter("maxCounter", Integer
                .valueOf(maxCounter)));
    }

    /**
     * @param tags list of tags describing this lock policy
     */
    public DLOutputStream(final Parameter[] tags) {
        // The limit is not checked here. If the maxCounter tag is missing, the limit reads as 0,
        // which isLocked() treats as already reached.
        super(LockPolicy.LockType.LOCK.name(), tags);
    }

    /**
     * Gets authentication attempts limit value
     *
     * @return limit defined
     */
    public final int getMaxCounterValue() {
        final Integer subtype = (Integer) ParameterUtils
                .toValue(lookup("maxCounter"));

        return (subtype != null) ? subtype.intValue() : 0;
    }

    @Override
    protected void authenticate(final int tryCount, final boolean exactValuesAccessible) throws
            AuthenticationException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> nCount=" + tryCount);
        }

        // When exactValuesAccessible is false the method simply returns. When it is true it always
        // throws, and only the message and the remaining count vary.
        if (exactValuesAccessible) {
            final Integer subtype = (Integer) ParameterUtils
                    .toValue(lookup("maxCounter"));
            final int maxCounter = (subtype != null) ? subtype.intValue() : 0;
            // For example, with maxCounter 6 a tryCount of 5 leaves 1 and gives the last-try
            // message. A tryCount of 6 leaves 0, and 7 leaves -1; both give the blocked message,
            // and the negative count is passed on unchanged in the exception.
            final int nRemaining = maxCounter - tryCount;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Counter is " + tryCount + " of " + maxCounter + " (" + nRemaining
                        + " remaining)");
            }
            final String excMsg;
            if (nRemaining > 0) {
                if (nRemaining == 1) {
                    excMsg = "Password is incorrect (WARNING: LAST TRY)";
                } else {
                    excMsg = "Password is incorrect (WARNING: " + nRemaining
                            + " attempts remaining)";
                }
            } else {
                excMsg = "Access is blocked (LOCKED)";
            }
            LOGGER.error("<-- AuthenticationException: " + excMsg);
            throw new AuthenticationException(excMsg, nRemaining);
        } else {
            LOGGER.debug("--<");
        }
    }

    @Override
    public String toString() {
        final Integer subtype = (Integer) ParameterUtils
                .toValue(lookup("maxCounter"));

        return "CounterLockPolicy (" + ((subtype != null) ? subtype.intValue() : 0)
                + " attempts allowed)";
    }

    @Override
    public boolean isLocked(final int tryCount) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> nCount=" + tryCount);
        }
        final Integer subtype = (Integer) ParameterUtils
                .toValue(lookup("maxCounter"));

        final int maxCounter = (subtype != null) ? subtype.intValue() : 0;
        // With maxCounter 6, try counts 0 to 5 are unlocked and 6 or more are locked. This matches
        // authenticate, which reports blocked exactly when the remaining count is 0 or less.
        return (tryCount >= maxCounter);
    }
}
