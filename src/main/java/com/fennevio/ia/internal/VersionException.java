/*
 * Migration exception that can carry a version number, which stays -1 when only a message is
 * given.
 */
package com.fennevio.ia.internal;

public final class VersionException extends MigrationException {

    private int version = -1;

    public VersionException(String message) {
        super(message);
    }

    public VersionException(String message, int version) {
        super(message);
        this.version = version;
    }

    public final int getVersion() {
        return version;
    }
}
