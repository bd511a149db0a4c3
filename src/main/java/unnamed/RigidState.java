package unnamed;

/**
 * The model {@link SampleFitter} fits to 3D points: two 3D vectors and a scalar, seven parameters in all
 * ({@link RigidStateCodec} reads and writes them as an array). {@link CylinderDistance} reads it as a cylinder: its axis
 * through the first vector along the second, the scalar its radius.
 */
public class RigidState {
   public final Pair2<DoublePoint3D, DoublePoint3D> vectors = new Pair2<>(new DoublePoint3D(), new DoublePoint3D());
   public double scalar;
}
