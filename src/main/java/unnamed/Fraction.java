package unnamed;

/**
 * A secret value (a PIN, password or one-time code) held as bytes that can be wiped: copied,
 * joined, read out and released when done.
 */
public interface Fraction {

    /** Length of the value, in characters. */
    int scale();

    /** Appends another value to this one; returns this value. */
    Fraction add(Fraction augend);

    /** An independent copy of the value. */
    Fraction copy();

    Object clone() throws CloneNotSupportedException;

    /** Makes the value ready for use; returns it. */
    Duplicable prepare();

    /** The value's bytes (a copy). */
    byte[] toByteArray();

    /** Wipes the value. */
    void reset();

    /** Wipes the value and gives up its storage. */
    void release();

    void close();
}
