package unnamed;

/**
 * Holds a single float value.
 */
public class FloatHolder {
    public float value;

    /**
     * Leaves value at 0, the default for a float field.
     */
    public FloatHolder() {
    }

    public FloatHolder(float value) {
        this.value = value;
    }
}
