package unnamed;

/**
 * A secret value (a PIN, password or one-time code) held as bytes that can be wiped: its length in
 * characters, joined with another value, copied.
 */
public interface Fraction extends Content {

    /** Length of the value, in characters. */
    int scale();

    /** Appends another value to this one; returns this value. */
    Fraction add(Fraction augend);

    /** An independent copy of the value. */
    @Override
    Fraction copy();
}
