package unnamed;

/**
 * Intrinsic parameters of a pinhole camera: focal lengths in pixels (scaleX, scaleY), skew and principal
 * point (transX, transY). A normalized point (x, y) is seen at pixel
 * (scaleX x + skewX y + transX, scaleY y + transY).
 */
public class ViewParams {

	public double scaleX;

	public double scaleY;

	public double skewX;

	public double transX;

	public double transY;
}
