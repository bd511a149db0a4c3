package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;

/**
 * A platform that runs the client operations of a provisioning script (the PKI token plugin, the
 * progress event platform). The plugin manager registers, initializes and releases them; the client
 * session hands each operation to the platform of its script type.
 */
public interface ClientOperationExecutor {
    String getDescription() throws PluginException;

    String getType() throws PluginException;

    void initialize(Parameter[] accessParameters, Parameter[] runtimeParameters, EventListener eventListener) throws PluginException;

    String getVersion() throws PluginException;

    void preProcess() throws PluginException;

    void postProcess() throws PluginException;

    boolean validate() throws PluginException;

    String getName() throws PluginException;

    void release() throws PluginException;

    Parameter[] execute(ClientOperation operation) throws PluginException;

    String[] getSupportedScripts() throws PluginException;
}
