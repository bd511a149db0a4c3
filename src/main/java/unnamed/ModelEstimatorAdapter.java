/*
 * Adapts an Acceptor to a ModelSelector: accepts clears the pool, grows one model and has the
 * delegate fill it, leaving exactly one model on success and an empty pool on failure.
 */
package unnamed;

import java.util.List;

public class ModelEstimatorAdapter<Model,Point> implements ModelSelector<Model,Point> {
    private Acceptor<Model,Point> delegate;


    public ModelEstimatorAdapter( Acceptor<Model, Point> delegate) {

        this.delegate = delegate;
    }

    @Override
    public boolean accepts(List<Point> points, ObjectPool<Model> results) {
        results.reset();
        Model s = results.grow();

        if( delegate.generate(points,s)) {
            return true;
        } else {
            results.reset();
            return false;
        }
    }

    @Override
    public int minSampleSize() {
        return delegate.getMinimumPoints();
    }
}
