/*
 * Plugin executor that forwards each client operation as a progress event to one listener. Before
 * forwarding, it replaces MESSAGE parameter values with localized text from a resource bundle.
 * initialize must receive a non-null listener before execute does anything; release and finalize
 * drop it again. preProcess and postProcess always throw. execute always returns a single ERROR
 * parameter of 0.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Event;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.ProgressEvent;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncEventClientExecutor implements ClientOperationExecutor
{
	private static final Logger LOG = LoggerFactory.getLogger(SyncEventClientExecutor.class);

	private EventListener listener = null;

	/**
	 * Null when the bundle could not be found; message keys then pass through unchanged.
	 */
	private ResourceBundle messages = null;

	@Override
	public final String getDescription() throws PluginException
	{
		// Loads the bundle lazily if initialize has not. It then counts the keys: 12 keys with an
		// empty locale name give "12 messages loaded, locale default".
		if (messages == null)
		{
			try
			{
				messages = ResourceBundle.getBundle("com.activcard.cms.service.tcd.client.event.statusMessages");
			}
			catch (MissingResourceException mre)
			{
				messages = null;
			}
		}
		if (messages == null)
			return "No messages have been loaded.";
		else
		{
			int nb = 0;
			for (Enumeration<String> en = messages.getKeys(); en.hasMoreElements(); en.nextElement())
			{
				nb++;
			}
			String lname = messages.getLocale().getDisplayName();
			if (lname == null || lname.trim().length() == 0)
				lname = "default";
			return nb + " messages loaded, locale " + lname;
		}
	}

	@Override
	public final String getType() throws PluginException
	{
		return "client.event.ActivIdentity";
	}

	@Override
	public final void initialize(Parameter[] commandParameters, Parameter[] descriptors, EventListener listener) throws PluginException
	{
		// A null listener leaves both the bundle and any earlier listener as they were.
		if (listener != null)
		{
			try
			{
				messages = ResourceBundle.getBundle("com.activcard.cms.service.tcd.client.event.statusMessages");
			}
			catch (MissingResourceException mre)
			{
				messages = null;
			}

			this.listener = listener;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		listener = null;
		return;
	}

	@Override
	public final String getVersion() throws PluginException
	{
		return "4.2";
	}

	@Override
	public final void preProcess() throws PluginException
	{
		throw new PluginException("Executor is not a pre-processor", PkiTokenPlugin.Status.ABORT);
	}

	@Override
	public final void postProcess() throws PluginException
	{
		throw new PluginException("Executor is not a post-processor", PkiTokenPlugin.Status.ABORT);
	}

	@Override
	public final boolean validate() throws PluginException
	{
		return true;
	}

	@Override
	public final String getName() throws PluginException
	{
		return "SyncEventClient";
	}

	@Override
	public final void release()
	{
		listener = null;
	}

	@Override
	public final Parameter[] execute(ClientOperation info)
	{
		if (listener != null)
		{
			Event event = new ProgressEvent(info.getParameters());

			// Replace message keys by their localized text when available.
			if (messages != null)
			{
				int count = 0;
				Parameter[] args = event.getParameters();
				// Values are replaced in place in the event's parameter array. A key missing from
				// the bundle leaves its value unchanged.
				while (count < args.length)
				{
					if ("MESSAGE".equalsIgnoreCase(args[count].getId()))
					{
						try
						{
							String lmsg = messages.getString(new String(args[count].getValue()));
							args[count].setValue(lmsg.toCharArray());
						}
						catch (MissingResourceException mre)
						{
						}
					}

					count++;
				}
			}

			if (LOG.isDebugEnabled())
			{
				LOG.debug(info.getName() + " (" + info.getType() + ")");
			}

			listener.onEventReceived(event);
		}

        // Returned whether or not a listener was set, so callers always see ERROR with value 0.
        return new Parameter[] { ParameterUtils.createParameter("ERROR", 0L) };
    }

    @Override
    public final String[] getSupportedScripts() throws PluginException
    {
        return new String[] { "90001", "90002" };
    }

}
