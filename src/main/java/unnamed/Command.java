package unnamed;

/**
 * A calibrated stereo pair: the cameras of the first and second view and the rigid motion from the first camera's
 * frame to the second's.
 */
public class Command {

	public Link first = new Link();

	public Link second = new Link();

	public Candidate assignment = new Candidate();
}
