/*
 * Manager exception for parameter problems, built from a message only.
 */
package com.fennevio.ia.internal;

public class ParameterException extends ManagerException
{
	public ParameterException(String msg)
	{
		super(msg);
	}
}
