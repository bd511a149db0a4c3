package com.fennevio.ia.internal;

public class PluginException extends PkiTokenStatusException {
    public PluginException(String message, PkiTokenPlugin.Status code) {
        super(message, code);
    }

    public PluginException(String message, Throwable cause, PkiTokenPlugin.Status code) {
        super(message, cause, code);
    }
}
