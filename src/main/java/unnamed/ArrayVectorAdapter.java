package unnamed;

public class ArrayVectorAdapter implements Distance<FloatVector> {
    int size;

    public ArrayVectorAdapter(int size) {
        this.size = size;
    }

    @Override
    public double valueAt(FloatVector a, int b) {
        return a.data[b];
    }

    @Override
    public double distance(FloatVector a, FloatVector b) {
        return VectorDistances.squaredDistanceFloat(a, b);
    }

    @Override
    public int length() {
        return size;
    }
}
