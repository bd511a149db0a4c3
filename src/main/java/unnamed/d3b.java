package unnamed;

/**
 * A digest state that can be duplicated and restored.
 */
public interface d3b {
    d3b duplicate();

    void copyFrom(d3b other);
}
