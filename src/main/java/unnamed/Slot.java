package unnamed;

/**
 * A pair of associated features: index in the source set, index in the destination set and the pair's score.
 */
public class Slot {

	public int source;

	public int destination;

	public double score;

	public void put(int source, int destination, double score) {
		this.source = source;
		this.destination = destination;
		this.score = score;
	}
}
