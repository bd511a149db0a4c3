/*
 * Callback deciding whether two 2D points pass a test for a candidate.
 */
package unnamed;

public interface PairTest {
    boolean test(DoublePoint2D first, DoublePoint2D second, Candidate candidate, DoublePoint3D settings);
}
