package unnamed;

/**
 * A source that only completes or fails, for a qg0 observer.
 */
public interface xg0 {
    void b(qg0 observer);
}
