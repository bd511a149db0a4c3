package unnamed;

/**
 * A 2D point with the orientation of the edge through it (a line angle, -pi/2 to pi/2).
 */
public class OrientedPoint extends Point4 {

	public float angle;

	public OrientedPoint() {
	}

	public OrientedPoint(float x, float y, float angle) {
		super(x, y);
		this.angle = angle;
	}
}
