package unnamed;

/**
 * What a parallel rail does when its callback fails: stop (complete), fail with the error, skip
 * the value, or retry it.
 */
public enum FailureAction {
    STOP,
    ERROR,
    SKIP,
    RETRY
}
