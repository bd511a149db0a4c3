package unnamed;

/**
 * An object whose state can be copied out and restored, e.g. a digest part-way through its input.
 */
public interface Memoable {
    Memoable copy();

    void copyFrom(Memoable other);
}
