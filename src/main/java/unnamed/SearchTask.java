/*
 * Base for a radius search over a list of grid points. evaluate publishes the points and a count
 * derived by sampler, then runs the subclass's search. Afterwards it copies the indices that
 * search collected into the caller's list. The radius is stored squared, and limit defaults to
 * Integer.MAX_VALUE.
 */
package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.util.List;

public abstract class SearchTask {
    protected int dimension;
    protected double radiusSq;
    protected int count;
    protected @Nullable2
    List<GridPoint> items;
    protected Line stats = new Line();
    protected DoublePoint2D tree = new DoublePoint2D();
    protected IntList result = new IntList();
    IntList scratch = new IntList();
    protected DogArray_B history = new DogArray_B();
    protected int limit = Integer.MAX_VALUE;
    protected OptionCode sampler;

    protected SearchTask(double radius, OptionCode sampler, int dimension) {
        setRadius(radius);
        this.sampler = sampler;
        setDimension(dimension);
    }

    protected abstract boolean search(List<GridPoint> points);

    public int getLimit() {
        return limit;
    }

    /**
     * items is non-null only while search runs. The local result holds search's return value and
     * shadows the IntList field, which is reset before the search and copied out after it.
     */
    public boolean evaluate(List<GridPoint> points, IntList output) {
        items = points;
        count = sampler.toInt(points.size());

        result.reset();
        boolean result = search(points);
        items = null;

        output.copyFrom(this.result);
        return result;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public void setRadius(double radius) {
        this.radiusSq = radius * radius;
    }

    /**
     * Scales the point distance by the squared radius and never returns less than 2.
     */
    protected double pairDistance(GridPoint source, GridPoint target) {
        return Math.max(2, source.distanceTo(target) * radiusSq);
    }
}
