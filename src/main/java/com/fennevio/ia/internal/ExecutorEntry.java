package com.fennevio.ia.internal;

import unnamed.tj5;

public class ExecutorEntry
{
    private String message;

    private ExecutorMonitor generator;

    private Executor source;

    public ExecutorEntry(String m, Executor e)
    {
        source = e;
        message = m;
    }

    public final Executor getSource()
    {
        return source;
    }

    public final void setGenerator(ExecutorMonitor o)
    {
        generator = o;
    }

    /**
     * Ready only when both a monitor and a source are set and the monitor state equals READY,
     * ignoring case.
     */
    public final boolean isReady()
    {
        if (generator != null && source != null)
        {
            return generator.getState().equalsIgnoreCase("READY");
        }
        return false;
    }

    public final String getMessage()
    {
        return message;
    }

    public final String getDescription()
    {
        if (generator != null)
        {
            return generator.getDescription();
        }
        // Without a monitor, the message serves as the id.
        return "id=" + message;
    }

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
        tj5.i(ExecutorEntry.class);
    }
}
