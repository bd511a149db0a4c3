/*
 * Checked exception that carries only an optional message.
 */
package com.fennevio.ia.internal;

public final class ConfigException extends Exception {

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }

}
