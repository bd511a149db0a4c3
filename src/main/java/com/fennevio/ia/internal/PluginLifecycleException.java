/*
 * Script exception for plugin lifecycle failures; it can also carry a Parameter array, set after
 * construction and returned as the same reference.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

public class PluginLifecycleException extends ScriptException
{
	private Parameter parameters[];

	public PluginLifecycleException()
	{
	}

	public PluginLifecycleException(String msg)
	{
		super(msg);
	}

	public PluginLifecycleException(String msg, Throwable t)
	{
		super(msg, t);
	}

	public final void setParameters(Parameter parameters[])
	{
		this.parameters = parameters;
	}

	public final Parameter[] getParameters()
	{
		return parameters;
	}
}
