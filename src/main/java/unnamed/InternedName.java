/*
 * Abstract serializable logger base holding a name; on deserialization, readResolve replaces the
 * instance with the one Slf4jLogger.getLogger returns for that name.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

abstract class InternedName
        implements Logger, LogChannel, SdkLog, AppLogger, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;

    protected String name;

    @Override
    public String getName() {
        return name;
    }

    protected Object readResolve()
            throws ObjectStreamException {
        return Slf4jLogger.getLogger(getName());
    }
}
