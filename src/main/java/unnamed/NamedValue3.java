/*
 * A serializable pair of a name and a LookupValue; the constructor produces the value once by
 * calling toValue on the given source.
 */
package unnamed;

import java.io.Serializable;

/**
 * A named value taken from a {@link LookupSource}.
 */
public class NamedValue3 implements Serializable {
    private static final long serialVersionUID = 5028223666108713696L;

    final LookupValue value;
    final String name;

    public NamedValue3(String key, LookupSource value) {
        this.name = key;
        this.value = value.toValue();
    }

    public LookupValue getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
