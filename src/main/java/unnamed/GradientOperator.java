package unnamed;

/**
 * The kernel an edge detector takes the image gradient with.
 */
public enum GradientOperator {
    PREWITT
}
