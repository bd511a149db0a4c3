package unnamed;

/**
 * Holds three integer values.
 */
public class IntTriple {

    /** The primary value in the triple. */
    public int primary;

    /** The secondary value in the triple. */
    public int secondary;

    /** The tertiary value in the triple. */
    public int tertiary;

    /**
     * Sets all three values of the triple to the same integer.
     *
     * @param value the value to assign to all three fields
     */
    public void setAll(int value) {
        primary = value;
        secondary = value;
        tertiary = value;
    }
}
