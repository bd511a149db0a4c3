package unnamed;

/**
 * A contact between a side of one shape and a side of another ({@link ContactManager}); the smaller the
 * distance, the better the sides match.
 */
public class ContactEdge {
	public DetectorCandidate first;
	public int firstSide;
	public DetectorCandidate second;
	public int secondSide;
	public double distance;

	public void reset() {
		first = null;
		second = null;
		firstSide = -1;
		secondSide = -1;
		distance = -1;
	}
}
