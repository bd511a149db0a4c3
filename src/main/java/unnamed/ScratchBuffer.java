package unnamed;

/**
 * A growable array of doubles, used as reusable work space.
 */
public class ScratchBuffer {

	public double[] data = new double[0];
}
