package unnamed;

/**
 * A wrapped int value.
 */
public class IntValue {

    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
