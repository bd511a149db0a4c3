package unnamed;

public class PointCopier {
    public static void copyPoints(Attribute3 input, Candidate candidate, ObjectPool<DoublePoint3D> pool) {
        pool.resize(input.size());
        for (int i = 0; i < input.size(); i++) {
            var point = input.get(i);
            var state = pool.get(i);
            // z is always 0, and state is passed to transform as both source and target.
            state.set(point.x, point.y, 0D);
            Blender.transform(candidate, state, state);
        }
    }
}
