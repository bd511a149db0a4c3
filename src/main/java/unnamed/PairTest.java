package unnamed;

/**
 * Decides whether two points and a candidate pass under the given settings.
 */
public interface PairTest {
    boolean test(Point5 first, Point5 second, Candidate candidate, Settings2 settings);
}
