package unnamed;

/**
 * A 3D vector with a scale factor.
 */
public class VectorAndScale {

	public DoublePoint3D vector = new DoublePoint3D();

	public double scale;
}
