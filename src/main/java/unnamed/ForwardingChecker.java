/*
 * Adapts a PairChecker to PairTest: test passes all four arguments to the delegate's check and
 * returns true whenever check returns without throwing.
 */
package unnamed;

public class ForwardingChecker
        implements PairTest {

    final PairChecker delegate;

    public ForwardingChecker() {
        this.delegate = new PairChecker();
    }

    @Override
    public boolean test(DoublePoint2D a, DoublePoint2D b, Candidate tf, DoublePoint3D config) {
        this.delegate.check(a, b, tf, config);
        return true;
    }

    public PairChecker getDelegate() {
        return this.delegate;
    }

}
