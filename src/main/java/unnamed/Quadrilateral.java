package unnamed;

/**
 * A quadrilateral: its four corners a, b, c, d in order around it.
 */
public class Quadrilateral {

	public DoublePoint2D a = new DoublePoint2D();
	public DoublePoint2D b = new DoublePoint2D();
	public DoublePoint2D c = new DoublePoint2D();
	public DoublePoint2D d = new DoublePoint2D();

	/** Copies the corners of the other quadrilateral into this one. */
	public void setTo(Quadrilateral other) {
		a.setTo(other.a);
		b.setTo(other.b);
		c.setTo(other.c);
		d.setTo(other.d);
	}
}
