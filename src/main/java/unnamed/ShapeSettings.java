package unnamed;

/**
 * How a contour's polyline is fitted: whether the polygon must be closed, and the least
 * and most corners it may have.
 */
public class ShapeSettings {

	public boolean closed = true;

	public int minPoints = 3;

	public int maxPoints = 20;

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setMinPoints(int minPoints) {
		this.minPoints = minPoints;
	}

	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}
}
