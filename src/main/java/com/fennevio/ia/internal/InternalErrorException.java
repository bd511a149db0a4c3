/*
 * Manager exception thrown for internal failures, such as a codec error while encoding parameters.
 */
package com.fennevio.ia.internal;

public class InternalErrorException extends ManagerException
{
	public InternalErrorException(String msg)
	{
		super(msg);
	}

	public InternalErrorException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
