package unnamed;

/**
 * Conic A x² + B xy + C y² + D x + E y + F = 0.
 */
public class Conic {

	public float coeffA;
	public float coeffB;
	public float coeffC;
	public float coeffD;
	public float coeffE;
	public float coeffF;
}
