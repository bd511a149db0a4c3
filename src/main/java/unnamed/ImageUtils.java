package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Turns pictures into images.
 */
public class ImageUtils {

	/**
	 * Draws the picture into image, which takes its size. A single-band image gets the mean of red, green and blue;
	 * a colour image gets one band per band of the picture: red, green, blue (then alpha) when orderRgb, else in the
	 * order the picture's raster holds them.
	 */
	public static void draw(BufferedImage picture, ImageBase image, boolean orderRgb) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		if (image instanceof Copyable) {
			FloatRaster grey = new FloatRaster(width, height);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int rgb = picture.getRGB(x, y);
					grey.set(x, y, (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3);
				}
			}
			SampleCopier.copy(grey, image);
		} else if (image instanceof Consumer) {
			Raster raster = picture.getRaster();
			int bands = raster.getNumBands();
			Consumer<?> colour = (Consumer<?>) image;
			Consumer<FloatRaster> planes = new Consumer<>(FloatRaster.class, width, height, bands);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (orderRgb) {
						int argb = picture.getRGB(x, y);
						for (int b = 0; b < bands; b++)
							planes.getBand(b).set(x, y, b < 3 ? (argb >> (16 - 8 * b)) & 0xFF : (argb >>> 24));
					} else {
						for (int b = 0; b < bands; b++)
							planes.getBand(b).set(x, y, raster.getSample(x, y, b));
					}
				}
			}
			colour.setShape(width, height, bands);
			SampleCopier.copy(planes, colour);
		} else {
			throw new IllegalArgumentException("Can't draw into a " + image.getClass().getSimpleName());
		}
	}
}
