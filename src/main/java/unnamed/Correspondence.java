package unnamed;

/**
 * A feature seen in three views: its point in the first, second and third.
 */
public class Correspondence {

	public Point5 first = new Point5();

	public Point5 second = new Point5();

	public Point5 third = new Point5();

	public void set(Point5 first, Point5 second, Point5 third) {
		this.first.setTo(first);
		this.second.setTo(second);
		this.third.setTo(third);
	}
}
