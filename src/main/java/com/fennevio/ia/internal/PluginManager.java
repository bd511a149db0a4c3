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

	private Vector<PluginInfo> plugins;

	private Vector<PluginInfo> allPlugins;
	private Vector<PluginInfo> activePlugins;

	/** Names of plugins that failed to register */
	private Vector<String> failedNames;

	public PluginManager()
	{
		plugins = new Vector<PluginInfo>();
		allPlugins = new Vector<PluginInfo>();
		activePlugins = new Vector<PluginInfo>();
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
	 * The internal vector itself is returned, so a caller's changes are seen by this manager.
	 */
	public final List<PluginInfo> getActivePlugins()
	{
		return activePlugins;
	}

	/**
	 * Builds the plugin and runs load, prepare and verify in that order. The plugin is added only
	 * if all of them complete. Any Throwable records the name in failedNames and returns false.
	 */
	public final boolean register(String name, PluginSettings settings)
	{
		try
		{
			PluginInfo plugin = new PluginInfo(name, settings);
			//@formatter:off
			if (logger.isDebugEnabled()) {
				logger.debug("--> Input Param plugin = " + plugin.getDisplayName());
			}
			//@formatter:on

			PluginDescriptor descr = new PluginDescriptor();
			// With no underlying plugin, the descriptor keeps its defaults and is not marked
			// READY, but the entry is still registered.
			if (plugin.getPlugin() != null)
			{
				descr.setMainClass(plugin.getPlugin().getMainClass());
				descr.setLibraryName(plugin.getPlugin().getLibraryName());
				descr.setApplicationTag(plugin.getPlugin().getApplicationTag());
				plugin.getPlugin().load();
				plugin.getPlugin().prepare();
				plugin.getPlugin().verify();
				descr.setStatus("READY");
			}
			//@formatter:off
			if (logger.isDebugEnabled()) {
				logger.debug("<-- returned ClientPluginInfo");
			}
			//@formatter:on
			logger.info("COE Plugin '" + descr.getLibraryName() + "' (" + name + ") " + descr.getVersion() + " ["
					+ descr.getApplicationTag() + "] is " + descr.getMainClass());
			plugin.setDescriptor(descr);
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
	 * Returns the number of plugins attempted, which is always plugins.size(), not the number that
	 * terminated cleanly.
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
				PluginInfo plugin = plugins.get(n);
				logger.debug("Terminate plugin " + plugin.getName() + "...");
				plugin.getPlugin().terminate();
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
	 * Returns the first supported plugin whose type matches, ignoring case. A null type never
	 * matches, so it ends in the ScriptException.
	 */
	public final PluginInfo getPlugin(String type) throws ScriptException
	{
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("--> Input Param type = " + String.valueOf(type));
		}
		//@formatter:on
		for (int i = 0; i < plugins.size(); i++)
		{
			PluginInfo plugin = plugins.get(i);
			// Null or unsupported entries are skipped, so a later entry of the same type can still
			// be returned.
			if (plugin == null || !plugin.isSupported())
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping invalid plugin " + (plugin != null ? plugin.getDisplayName() : "null"));
				}
				//@formatter:on
			}
			else
			if (plugin.getType().equalsIgnoreCase(type))
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("<-- Output Plugin = " + plugin.getDisplayName());
				}
				//@formatter:on
				return plugin;
			}
			else
			{
				//@formatter:off
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping unsupported plugin " + plugin.getDisplayName());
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

	public final List<PluginInfo> getAllPlugins()
	{
		return allPlugins;
	}

	/**
	 * Returns plugins.size() whether or not each plugin's initialize succeeded, because failures
	 * are only logged.
	 */
	public final int initialize(String platformClass, Parameter accessParams[], Parameter runtimeParams[], EventListener events) throws PluginLifecycleException
	{
		//@formatter:off
		if (logger.isDebugEnabled()) {
			logger.debug("--> Input Param platformClass = "+String.valueOf(platformClass));
			logger.debug("--> Input Param accessParams = "+ParameterFormatter.format(accessParams));
			logger.debug("--> Input Param runtimeParams = "+ParameterFormatter.format(runtimeParams));
		}
		//@formatter:on
		int n;
		// Plugins are initialized in registration order; one plugin throwing does not stop the
		// rest.
		for (n = 0; n < plugins.size(); n++) {
			try
			{
				PluginInfo plugin = plugins.get(n);
				logger.debug("Initialize plugin " + plugin.getName() + "...");
				plugin.getPlugin().initialize(accessParams, runtimeParams, events);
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
