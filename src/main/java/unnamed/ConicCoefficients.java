package unnamed;

/**
 * A conic in the form A x² + 2B xy + C y² + 2D x + 2E y + F = 0.
 */
public class ConicCoefficients {

	public float A, B, C, D, E, F;
}
