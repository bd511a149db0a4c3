package unnamed;

/**
 * Walks the entries of an {@link os8}: i() moves to the next entry, a() and value() read its key and
 * value, g(v) replaces its value, remove() takes it out.
 */
public interface ns8 {
    boolean hasNext();

    void i();

    byte a();

    float value();

    float g(float value);

    void remove();
}
