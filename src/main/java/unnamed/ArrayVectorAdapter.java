/*
 * Exposes FloatVector coordinates through the Distance interface: valueAt reads one component as a
 * double, squaredDistance delegates to VectorDistances, and length reports the constructor's size.
 */
package unnamed;

public class ArrayVectorAdapter implements Distance<FloatVector> {
    int size;

    public ArrayVectorAdapter(int size) {
        this.size = size;
    }

    @Override
    public double valueAt(FloatVector a, int b) {
        return a.values[b];
    }

    @Override
    public double squaredDistance(FloatVector a, FloatVector b) {
        return VectorDistances.squaredDistanceFloat(a, b);
    }

    @Override
    public int length() {
        return size;
    }
}
