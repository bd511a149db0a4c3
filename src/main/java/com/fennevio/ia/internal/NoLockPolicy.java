/*
 * Lock policy whose isLocked reports unlocked for any count. authenticate ignores the increment
 * and throws AuthenticationException only when isFinal is set.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * A lock policy that never locks.
 */
public class NoLockPolicy
	extends CAKeyUpdAnnContent
{
	private static final Logger2 LOG =
		LoggerFactory.getLogger(NoLockPolicy.class);

	public NoLockPolicy()
	{
		super(LockPolicy.LockType.NONE.name());
	}

	/**
	 * Nothing is counted: a non-final failure returns quietly, so repeated wrong passwords never
	 * lock.
	 */
	@Override
	protected final void authenticate(final int increment, final boolean isFinal)
		throws AuthenticationException
	{
		if (isFinal)
		{
			LOG.error("<-- AuthenticationException: Failure");
			throw new AuthenticationException("Password is incorrect");
		}
	}

	@Override
	public final boolean isLocked(final int increment)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "NoLockPolicy";
	}
}
