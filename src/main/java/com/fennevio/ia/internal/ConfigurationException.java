package com.fennevio.ia.internal;

public class ConfigurationException extends Exception {
    private ConfigurationHandler.Result code;

    public ConfigurationException(ConfigurationHandler.Result code) {
        this.code = code;
    }

    public ConfigurationException(String message, ConfigurationHandler.Result code) {
        super(message);
        this.code = code;
    }

    public ConfigurationException(String message, Throwable cause, ConfigurationHandler.Result code) {
        super(message, cause);
        this.code = code;
    }

    public ConfigurationHandler.Result getStatus() {
        return code;
    }
}
