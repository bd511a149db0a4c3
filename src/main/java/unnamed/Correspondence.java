package unnamed;

/**
 * A feature seen in three views: its point in the first, second and third.
 */
public class Correspondence {

	public DoublePoint2D first = new DoublePoint2D();

	public DoublePoint2D second = new DoublePoint2D();

	public DoublePoint2D third = new DoublePoint2D();

	public void set(DoublePoint2D first, DoublePoint2D second, DoublePoint2D third) {
		this.first.setTo(first);
		this.second.setTo(second);
		this.third.setTo(third);
	}
}
