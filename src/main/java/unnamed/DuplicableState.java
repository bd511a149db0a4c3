package unnamed;

/**
 * A digest state that can be duplicated and restored.
 */
public interface DuplicableState {
    DuplicableState duplicate();

    void copyFrom(DuplicableState other);
}
