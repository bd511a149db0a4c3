package unnamed;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that provides asset loading functionalities. A shared instance is
 * {@link #INSTANCE}.
 *
 */
public class AssetLoader implements ImageSource {

	/**
	 * The instance of this loader.
	 */
	public static final AssetLoader INSTANCE = new AssetLoader();

	/**
	 * A cache of images loaded with {@link #getImage(String)}.
	 */
	Map<String, BufferedImage> imageCache = new HashMap<>();

	/**
	 * An {@link RequestFactory} that is used by {@link #loadLazy(String, InputType)}.
	 */
	RequestFactory lazyLoader = new LazyRequestFactory();

	/**
	 * An {@link Factory3} that is used by {@link #loadScaled(String, int, int, InputType)}.
	 */
	Factory3      scaledLoader = new ScaledFactory();

	@Override
	public <T extends ImageBase<T>> Sequence<T> loadScaled(String data, int scale, int targetScale, InputType<T> factory) {
		return scaledLoader.create(data, scale, targetScale, factory);
	}

	@Override
	public @Nullable2 <T extends ImageBase<T>> Sequence<T> loadLazy(String data, InputType<T> factory) {
		return lazyLoader.provide(data, factory);
	}

	@Override
	public @Nullable2 BufferedImage getImage(String data) {
		BufferedImage image = imageCache.get(data);
		if (image == null) {
			 image = ImageReader2.read(data);
			if (image == null) {
				return null;
			}
			imageCache.put(data, image);
		}

		// Copy of cached image is created and returned.
		BufferedImage copy = new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
		return copy;
	}

	@Override
	public @Nullable2 Reader openReader(String path) {
		InputStream stream = ResourceStreams.open(path);
		if (stream == null) {
			return null;
		} else {
			return new InputStreamReader(stream, StandardCharsets.UTF_8);
		}
	}

}
