package unnamed;

/**
 * A field of 2D motions, one per pixel.
 */
public class Raster {
	public int width;
	public int height;
	private Pixel[] pixels;

	public Raster(int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new Pixel[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = new Pixel();
	}

	/** The motion at pixel (x, y). */
	public Pixel get(int x, int y) {
		return pixels[y * width + x];
	}

	/** A pixel's motion along x (first) and y (second). */
	public static class Pixel {
		public float first;
		public float second;
	}
}
