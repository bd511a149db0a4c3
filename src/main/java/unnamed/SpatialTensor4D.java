package unnamed;

/**
 * Subclass of {@code Tensor} with the {@code float} element type and 4 dimensions in its coordinates.
 */
public abstract class SpatialTensor4D extends Tensor<DenseTensor> implements FloatSampler {

  public SpatialTensor4D(TensorShape range) {
    super(range);
  }

  @Override public float sample2(int x, int y) {
    throw new IllegalArgumentException("Expected 4-DOF spatial tensor");
  }

  @Override public float sample3(int x, int y, int z) {
    throw new IllegalArgumentException("Expected 4-DOF spatial tensor");
  }

  @Override public float sample5(int x, int y, int z, int t, int u) {
    throw new IllegalArgumentException("Expected 4-DOF spatial tensor");
  }

  @Override public float sampleN(int... vals) {
    if (vals.length != 4) {
      throw new IllegalArgumentException("Expected 4-DOF spatial tensor");
    }
    return sample4(vals[0], vals[1], vals[2], vals[3]);
  }

  @Override public float sample4(int x, int y, int z, int t) {
    if ((z >= zStart && z < zEnd) && (t >= tStart && t < tEnd)) {
      return backing.values[backing.offsetOf(x, y, z-zStart, t-tStart)];
    } else {
      return getOutside(x, y, z, t);
    }
  }

  @Override public float get(int index) {
    throw new IllegalArgumentException("Expected 4-DOF spatial tensor");
  }

  @Override public Class elementType() {
    return float.class;
  }

  /**
   * For when indexing outside the map bounds is required.
   * @return a {@code float} value corresponding to the given coordinate index
   */
  public abstract float getOutside(int x, int y, int z, int t);
}
