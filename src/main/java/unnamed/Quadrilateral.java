package unnamed;

/**
 * A quadrilateral: its four corners a, b, c, d in order around it.
 */
public class Quadrilateral {

	public Point5 a = new Point5();
	public Point5 b = new Point5();
	public Point5 c = new Point5();
	public Point5 d = new Point5();

	/** Copies the corners of the other quadrilateral into this one. */
	public void setTo(Quadrilateral other) {
		a.setTo(other.a);
		b.setTo(other.b);
		c.setTo(other.c);
		d.setTo(other.d);
	}
}
