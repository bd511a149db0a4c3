package unnamed;

/**
 * A condition on float values.
 */
public interface FloatPredicate {
    boolean test(float value);
}
