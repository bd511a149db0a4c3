package unnamed;

/**
 * A line in general form: the points with a x + b y + c = 0.
 */
public class LineCoefficients {

	public float a;

	public float b;

	public float c;
}
