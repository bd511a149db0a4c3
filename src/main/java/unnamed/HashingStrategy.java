package unnamed;

/**
 * A collection of short values (the values of the short-valued maps, the short lists). first()
 * is the value that stands for "no entry".
 */
public interface HashingStrategy {
    short first();

    int size();

    boolean isEmpty();

    boolean containsValue(short value);

    boolean containsShort(short value);

    short[] toArray();

    /** Copies the values into dest (a new array if dest is too small) and returns it. */
    short[] keepAll(short[] dest);

    boolean removeValue(short value);

    /** Runs procedure on each value until it answers false; true if it never did. */
    boolean containsAny(ByteShortProcedure procedure);

    void clear();
}
