package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * How a client connects to its server: the connection flags it was given (none by default).
 */
public class ClientOptions {
    public enum ConnectionFlag {
        /** Plain http and unchecked certificates are allowed. */
        INSECURE_CONNECTIONS
    }

    private final Set<ConnectionFlag> connectionFlags = EnumSet.noneOf(ConnectionFlag.class);

    public ClientOptions() {
    }

    public ClientOptions(ConnectionFlag[] flags) {
        connectionFlags.addAll(Arrays.asList(flags));
    }

    public Set<ConnectionFlag> getConnectionFlags() {
        return Collections.unmodifiableSet(connectionFlags);
    }
}
