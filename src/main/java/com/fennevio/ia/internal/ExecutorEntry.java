/*
 * Pairs a client operation executor with a message string and, once setGenerator is called, a
 * plugin descriptor. Readiness, description, type and status are all read from that descriptor,
 * with fixed fallbacks while it is null.
 */
package com.fennevio.ia.internal;

import org.slf4j.LoggerFactory;

public class ExecutorEntry
{
    private String message;

    private PluginDescriptor generator;

    private ClientOperationExecutor source;

    public ExecutorEntry(String m, ClientOperationExecutor e)
    {
        source = e;
        message = m;
    }

    public final ClientOperationExecutor getSource()
    {
        return source;
    }

    public final void setGenerator(PluginDescriptor o)
    {
        generator = o;
    }

    /**
     * True only when both an executor and a descriptor are present and the descriptor's status
     * equals "READY", ignoring case; "ready" also counts.
     */
    public final boolean isReady()
    {
        if (generator != null && source != null)
        {
            return "READY".equalsIgnoreCase(generator.getStatus());
        }
        return false;
    }

    public final String getMessage()
    {
        return message;
    }

    /**
     * Without a descriptor, the message is shown as an id; a message of "7" gives "id=7".
     */
    public final String getDescription()
    {
        if (generator != null)
        {
            return generator.getLibraryName();
        }
        return "id=" + message;
    }

    /**
     * The script type the platform runs, as recorded at registration; null without a monitor.
     */
    public final String getType()
    {
        return generator != null ? generator.getApplicationTag() : null;
    }

    /**
     * Returns "UNKNOWN" until a descriptor has been set.
     */
    public final String getStatus()
    {
        if (generator != null)
        {
            return generator.getStatus();
        }
        return "UNKNOWN";
    }

    static
    {
        LoggerFactory.getLogger(ExecutorEntry.class);
    }
}
