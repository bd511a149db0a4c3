package unnamed;

import net.minidev.json.JSONStyle;

/**
 * How JSON text is written: which keys and string values are quoted and how characters are
 * escaped (json-smart's JSONStyle). SAFE quotes and escapes everything; MINIMAL leaves out every
 * quote that a permissive reader can do without.
 */
public class Escaper extends JSONStyle {
    public static final Escaper SAFE = new Escaper(0);
    public static final Escaper MINIMAL = new Escaper(-1);

    public Escaper(int flags) {
        super(flags);
    }
}
