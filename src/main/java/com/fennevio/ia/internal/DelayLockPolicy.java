/*
 * Lock policy that never reports a lock and instead slows each authentication attempt.
 * authenticate sleeps for the initial delay doubled once per counted failure, with the count
 * capped by the superclass's maximum counter value, and then throws if the attempt failed. The
 * initial delay is kept as a named "initialDelay" parameter, written with save and read back with
 * lookup through ParameterUtils. Every reader treats a missing value as 0 seconds.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DelayLockPolicy extends DLOutputStream
{
	private static final Logger2 logger;

	static
	{
		logger = LoggerFactory.getLogger(DelayLockPolicy.class);
	}

	public DelayLockPolicy()
	{
		// Defaults: 6 is the cap on the failure count handed to the superclass, and 2 is the
		// initial delay in seconds.
		this(6, 2);
	}

	public DelayLockPolicy(int maxDelay, int initialDelay)
	{
		super(maxDelay);
		setType(LockPolicy.LockType.DELAY.name());
		// Only negative values are rejected; an initial delay of 0 is stored and makes every sleep
		// 0 seconds.
		if (initialDelay < 0)
		{
			String msg = "Given InitialDelay " + initialDelay + " for DelayLockPolicy is not valid";
			logger.error(msg);
			throw new IllegalArgumentException(msg);
		}
		else
		{
			Parameter initialDelayParam = ParameterUtils.createParameter("initialDelay", Integer.valueOf(initialDelay));
			save(initialDelayParam);
			return;
		}
	}

	/**
	 * There is no initialDelay check here; if the array lacks it, getInitialDelay, authenticate
	 * and toString all fall back to 0.
	 */
	public DelayLockPolicy(Parameter params[])
	{
		super(params);
		setType(LockPolicy.LockType.DELAY.name());
	}

	public final int getInitialDelay()
	{
		Parameter initialDelayParam = lookup("initialDelay");
		Integer initialDelay = (Integer) ParameterUtils.toValue(initialDelayParam);
		if (initialDelay != null) {
			return initialDelay.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Sleeps and then throws AuthenticationException when bFail is set. Example: initialDelay 2
	 * and nCount 3 give 2·2² = 8 seconds. If getMaxCounterValue() is 6, nCount 10 is capped at 6, giving
	 * 64 seconds. nCount 0 gives 2^-1, which truncates to 0.
	 */
	@Override
	protected final void authenticate(int nCount, boolean bFail) throws AuthenticationException
	{
		int delay;
		if (logger.isDebugEnabled()) {
			logger.debug("--> nCount=" + nCount);
		}
		int dutyCycle = getMaxCounterValue();
		// Takes the smaller of nCount and the cap, so nCount 4 with a cap of 6 stays 4.
		if (nCount <= dutyCycle) {
			dutyCycle = nCount;
		}
		Parameter initialDelayParam = lookup("initialDelay");
		Integer initialDelay = (Integer) ParameterUtils.toValue(initialDelayParam);
		int fullDelay = initialDelay != null ? initialDelay.intValue() : 0;
		// the delay doubles with each failure, up to the maximum count
		delay = fullDelay * (int) Math.pow(2D, dutyCycle - 1);
		try
		{
			if (logger.isDebugEnabled()) {
				logger.debug("Lock delay is " + delay + " seconds (" + nCount + "->" + dutyCycle + ")");
			}
			// The delay is in seconds; multiplying by the long 1000L keeps the millisecond product
			// from overflowing int.
			Thread.sleep(delay * 1000L);
		}
		catch (Throwable throwable) {
		}
		// The sleep has already run on both paths, so a failed attempt and a successful one with
		// the same nCount take the same time.
		if (bFail)
		{
			logger.error("<-- AuthenticationException: Failure");
			throw new AuthenticationException("Password is incorrect");
		}
		else
		{
			logger.debug("--<");
			return;
		}
	}

	/**
	 * Always false: this policy never locks, and its only protection is the delay in authenticate.
	 */
	@Override
	public final boolean isLocked(int nCount)
	{
		logger.debug("-->");
		logger.debug("<-- returned false");
		return false;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("DelayLockPolicy (");
		Parameter initialDelayParam = lookup("initialDelay");
		Integer initialDelay = (Integer) ParameterUtils.toValue(initialDelayParam);
		builder.append(initialDelay != null ? initialDelay.intValue() : 0).append(" seconds and ").append(getMaxCounterValue()).append(" max delay)");
		return builder.toString();
	}
}
