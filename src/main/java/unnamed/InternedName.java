package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

abstract class InternedName
        implements hj5, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;

    protected String name;

    @Override
    public String getName() {
        return name;
    }

    protected Object readResolve()
            throws ObjectStreamException {
        return tj5.j(getName());
    }
}
