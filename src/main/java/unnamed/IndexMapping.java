package unnamed;

/**
 * A growable array of ints: size of its data are in use. Used as reusable work space.
 */
public class IndexMapping {

	public int[] data = new int[0];

	public int size;
}
