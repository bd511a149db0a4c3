package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Reads image files (the formats javax.imageio knows: PNG, JPEG, BMP, GIF).
 */
public class ImageReader2 {
	/** The picture in the file at path, or null when it can't be read as an image. */
	public static BufferedImage read(String path) {
		try {
			return ImageIO.read(new File(path));
		} catch (IOException e) {
			return null;
		}
	}
}
