/*
 * Holds the tracking state of one pointer on top of a 2D point: a box from x,y to lastX,lastY, a
 * heading, start and end times, start and end indices, a point count and an active flag.
 */
package unnamed;

public class PointerState extends DoublePoint2D {
	public double lastX;
	public double lastY;
	public double heading;
	public double startTime;
	public double endTime;
	public int startIndex;
	public int endIndex;
	public int pointCount;
	public boolean active;

	/**
	 * The low corner goes into the inherited x,y and the high corner into lastX,lastY; the
	 * arguments give the x range first, then the y range.
	 */
	public void setRect(double xLo, double xHi, double yLo, double yHi) {
		this.x = xLo;
		this.y = yLo;
		lastX = xHi;
		lastY = yHi;
	}

	public void copyFrom(PointerState p) {
		super.setTo(p);
		this.lastX = p.lastX;
		this.lastY = p.lastY;
		this.heading = p.heading;
		this.startTime = p.startTime;
		this.endTime = p.endTime;
		this.active = p.active;
		this.startIndex = p.startIndex;
		this.endIndex = p.endIndex;
		this.pointCount = p.pointCount;
	}
	public void reset() {
		// Positions, times and indices become -1, the far corner becomes NaN, the heading becomes
		// zero and the flag inactive.
		super.set(-1.0, -1.0);
		lastX = Double.NaN;
		lastY = Double.NaN;
		startTime = -1.0;
		endTime = -1.0;
		heading = 0.0;
		active = false;
		startIndex = endIndex = pointCount = -1;
	}
}
