/*
 * Holds tunable neighbor counts, iteration and trial limits and the transform type, with a
 * chaining copy method and a check that covers only the two neighbor counts.
 */
package unnamed;

/**
 * Configuration with neighbor counts, limits and the transform type.
 */
public class NeighborConfig implements Validatable2 {

	public int numberOfNeighbors = 8;

	public int numberOfNeighborsM = 7;

	public int iterations = 7;

	public int maxTrials = 128_000_000;

	/**
	 * Type of transform it's computing
	 */
	public TransformType type = TransformType.AFFINE;

	/**
	 * Copies every field from src and returns this, so the call can be chained.
	 */
	public NeighborConfig copyFrom(NeighborConfig src) {
		numberOfNeighbors = src.numberOfNeighbors;
		numberOfNeighborsM = src.numberOfNeighborsM;
		iterations = src.iterations;
		maxTrials = src.maxTrials;
		type = src.type;
		return this;
	}

	@Override
	public void checkValidity() {
		// Only the two neighbor counts must be positive; iterations, maxTrials and type are
		// accepted as they are.
		if (numberOfNeighbors <= 0)
			throw new IllegalArgumentException("Must specify numberOfNeighborsN");
		if (numberOfNeighborsM <= 0)
			throw new IllegalArgumentException("Must specify numberOfNeighborsN");
	}

	public enum TransformType {
		AFFINE,
		CROSS_RATIO,
	}
}
