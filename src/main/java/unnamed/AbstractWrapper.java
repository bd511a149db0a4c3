package unnamed;

/** A token opened from the native store: its name, its record and the key context it was opened with. */
public abstract class AbstractWrapper {
    protected String name;
    protected ConfigSource2 config;
    protected Context3 context;
}
