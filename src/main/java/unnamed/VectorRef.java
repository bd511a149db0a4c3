package unnamed;

/**
 * Holds a rigid motion ({@link Candidate}) for the codecs that work on it.
 */
public class VectorRef {

	public Candidate candidate = new Candidate();
}
