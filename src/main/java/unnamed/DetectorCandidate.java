package unnamed;

/**
 * A four-sided shape found in an image, as a node of the graph of shapes that touch side to side
 * ({@link ContactManager}): its corners, centre, side lengths and the contact on each side.
 */
public class DetectorCandidate {
	/** The four corners; side i runs from corner i to corner i + 1. */
	public Attribute3 polygon;
	/** Where the diagonals cross. */
	public final DoublePoint2D center = new DoublePoint2D();
	/** Length of the side that begins at each corner. */
	public final double[] sideLengths = new double[4];
	public double largestSide;
	public double smallestSide;
	/** The contact on each side, or null. */
	public final ContactEdge[] edges = new ContactEdge[4];

	public void reset() {
		polygon = null;
		center.set(Double.NaN, Double.NaN);
		java.util.Arrays.fill(sideLengths, Double.NaN);
		largestSide = 0;
		smallestSide = Double.MAX_VALUE;
		java.util.Arrays.fill(edges, null);
	}
}
