/*
 * Registers executor plugins and drives them through their lifecycle. register wraps each executor
 * in an ExecutorEntry, fills a PluginDescriptor from its source and appends it to plugins. On
 * failure it logs and records the name in failedNames instead of throwing. initialize and
 * terminate call every registered source in registration order, log and continue past failures,
 * and return the number of entries visited. getPlugin picks a ready entry by type.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;

import java.util.List;
import java.util.Vector;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class PluginManager
{
	private static final Logger2 logger;

	static
	{
		logger = LoggerFactory.getLogger(PluginManager.class);
	}

	/**
	 * Successfully registered entries, in registration order; this is the list that initialize,
	 * terminate and getPlugin walk.
	 */
	private Vector<ExecutorEntry> plugins;

	private Vector<ExecutorEntry> allPlugins;
	private Vector<ExecutorEntry> activePlugins;

	/** Names of plugins that failed to register */
	private Vector<String> failedNames;

	public PluginManager()
	{
		plugins = new Vector<ExecutorEntry>();
		allPlugins = new Vector<ExecutorEntry>();
		activePlugins = new Vector<ExecutorEntry>();
		failedNames = new Vector<String>();
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("--<");
		}
		return;
	}

	/**
	 * Returns the internal Vector itself, so changes made by the caller reach this manager.
	 */
	public final List<ExecutorEntry> getActivePlugins()
	{
		return activePlugins;
	}

	/**
	 * Returns false for any Throwable, including one from validate. The entry is appended only
	 * after every step succeeded, so a failed plugin never reaches plugins. An entry without a
	 * source is still added, with its descriptor left unset.
	 */
	public final boolean register(String name, ClientOperationExecutor settings)
	{
		try
		{
			ExecutorEntry plugin = new ExecutorEntry(name, settings);
			//@formatter:off
			if (logger.isDebugEnabled()) {
				logger.debug("--> Input Param plugin = " + plugin.getDescription());
			}
			//@formatter:on

			PluginDescriptor descr = new PluginDescriptor();
			if (plugin.getSource() != null)
			{
				descr.setMainClass(plugin.getSource().getName());
				descr.setLibraryName(plugin.getSource().getDescription());
				descr.setApplicationTag(plugin.getSource().getType());
				plugin.getSource().getVersion();
				plugin.getSource().getSupportedScripts();
				plugin.getSource().validate();
				// The status is set only after validate has returned normally.
				descr.setStatus("READY");
			}
			//@formatter:off
			if (logger.isDebugEnabled()) {
				logger.debug("<-- returned ClientExecutorEntry");
			}
			//@formatter:on
			logger.info("COE Plugin '" + descr.getLibraryName() + "' (" + name + ") " + (plugin.getSource() != null ? plugin.getSource().getVersion() : null) + " ["
					+ descr.getApplicationTag() + "] is " + descr.getMainClass());
			plugin.setGenerator(descr);
			plugins.addElement(plugin);
		}
		catch (Throwable t)
		{
			logger.error("Failed to register " + name + ": " + t.getMessage());
			logger.error(t.getMessage(), t);
			failedNames.addElement(name);
			return false;
		}
		return true;
	}

	/**
	 * Returns plugins.size(), the number of entries attempted, not the number released. An entry
	 * whose release throws, or that has no source, is logged and skipped.
	 */
	public final int terminate() throws PluginLifecycleException
	{
		int n;
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}
		//@formatter:on
		for (n = 0; n < plugins.size(); n++) {
			try
			{
				ExecutorEntry plugin = plugins.get(n);
				logger.debug("Terminate plugin " + plugin.getMessage() + "...");
				plugin.getSource().release();
			}
			catch (Throwable e)
			{
				if (logger.isWarnEnabled()) {
					logger.warn("Plugin termination failed", e);
				}
			}
		}
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("<-- Output Param nPlugins = " + String.valueOf(n));
		}
		//@formatter:on
		return n;
	}

	/**
	 * Returns the first ready entry in registration order whose type equals type, ignoring case;
	 * null entries and entries that are not ready are skipped. A null type matches nothing, so it
	 * ends in ScriptException.
	 */
	public final ExecutorEntry getPlugin(String type) throws ScriptException
	{
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("--> Input Param type = " + String.valueOf(type));
		}
		//@formatter:on
		for (int i = 0; i < plugins.size(); i++)
		{
			ExecutorEntry plugin = plugins.get(i);
			if (plugin == null || !plugin.isReady())
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping invalid plugin " + (plugin != null ? plugin.getDescription() : "null"));
				}
				//@formatter:on
			}
			else
			if (plugin.getType().equalsIgnoreCase(type))
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("<-- Output Plugin = " + plugin.getDescription());
				}
				//@formatter:on
				return plugin;
			}
			else
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping unsupported plugin " + plugin.getDescription());
				}
				//@formatter:on
			}
		}
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("<-- Output Plugin NOT FOUND");
		}
		throw new ScriptException("Script Type '" + type + "' is not supported!");
		//@formatter:on
	}

	public final List<ExecutorEntry> getAllPlugins()
	{
		return allPlugins;
	}

	/**
	 * Each source receives the same parameter arrays and listener, and a failure in one is logged
	 * while the rest still run. Returns plugins.size().
	 */
	public final int initialize(String platformClass, Parameter accessParams[], Parameter runtimeParams[], EventListener events) throws PluginLifecycleException
	{
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("--> Input Param platformClass = "+String.valueOf(platformClass));
			logger.debug("--> Input Param accessParams = "+ParameterUtils.describe(accessParams));
			logger.debug("--> Input Param runtimeParams = "+ParameterUtils.describe(runtimeParams));
		}
		//@formatter:on
		int n;
		for (n = 0; n < plugins.size(); n++) {
			try
			{
				ExecutorEntry plugin = plugins.get(n);
				logger.debug("Initialize plugin " + plugin.getMessage() + "...");
				plugin.getSource().initialize(accessParams, runtimeParams, events);
			}
			catch (Throwable e)
			{
				if (logger.isWarnEnabled()) {
					logger.warn("Plugin initialization failed", e);
				}
			}
		}
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("<-- Output Param nPlugins = "+String.valueOf(n));
		}
		//@formatter:on
		return n;
	}
}
