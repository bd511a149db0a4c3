package unnamed;

/**
 * A growable array of floats, used as reusable work space.
 */
public class WorkArray {

	public float[] data = new float[0];
}
