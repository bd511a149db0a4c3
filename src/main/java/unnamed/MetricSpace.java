package unnamed;

/**
 * The space a descriptor distance is measured in; DEFAULT is the descriptor's own.
 */
public enum MetricSpace {
    DEFAULT
}
