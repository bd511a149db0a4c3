package unnamed;

/**
 * A 3D vector with a scale factor.
 */
public class VectorAndScale {

	public Settings2 vector = new Settings2();

	public double scale;
}
