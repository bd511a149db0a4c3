package unnamed;

/**
 * Turns a YU12 (I420) frame into red, green and blue: the Y plane of width*height bytes, then the U plane and then
 * the V plane, one byte for each 2x2 block of pixels (a last odd row or column makes blocks of its own). Colour is
 * worked out as YuvConverter works it out for NV21 frames (the same fixed-point coefficients, clamped to 0..255).
 * Rows are independent, so each method splits the work by row across threads.
 */
public class NativeWriter {

	/** Red, green and blue of pixel (x, y), packed as 0xRRGGBB. */
	private static int rgb(byte[] data, int width, int height, int x, int y) {
		int uvWidth = (width + 1) / 2;
		int uPlane = width * height;
		int vPlane = uPlane + uvWidth * ((height + 1) / 2);
		int uvIndex = (y >> 1) * uvWidth + (x >> 1);
		int luma = data[y * width + x] & 0xFF;
		int u = (data[uPlane + uvIndex] & 0xFF) - 128;
		int v = (data[vPlane + uvIndex] & 0xFF) - 128;

		int scaled = Math.max(0, (luma - 16) * 1191);
		int r = clamp((scaled + v * 1836) >> 10);
		int g = clamp((scaled - v * 547 - u * 218) >> 10);
		int b = clamp((scaled + u * 2165) >> 10);
		return (r << 16) | (g << 8) | b;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	/** Into three byte bands: red, green, blue. */
	public static void writeByteBands(byte[] data, Consumer<ByteImage> output) {
		Parallel.loopFor(0, output.height, y -> {
			ByteImage r = output.getBand(0), g = output.getBand(1), b = output.getBand(2);
			for (int x = 0; x < output.width; x++) {
				int c = rgb(data, output.width, output.height, x, y);
				r.data[r.index(x, y)] = (byte) (c >> 16);
				g.data[g.index(x, y)] = (byte) (c >> 8);
				b.data[b.index(x, y)] = (byte) c;
			}
		});
	}

	/** Into three float bands: red, green, blue. */
	public static void writeFloatBands(byte[] data, Consumer<FloatRaster> output) {
		Parallel.loopFor(0, output.height, y -> {
			FloatRaster r = output.getBand(0), g = output.getBand(1), b = output.getBand(2);
			for (int x = 0; x < output.width; x++) {
				int c = rgb(data, output.width, output.height, x, y);
				r.data[r.index(x, y)] = (c >> 16) & 0xFF;
				g.data[g.index(x, y)] = (c >> 8) & 0xFF;
				b.data[b.index(x, y)] = c & 0xFF;
			}
		});
	}

	/** Into interleaved bytes, red, green, blue per pixel. */
	public static void writeInterleaved(byte[] data, InterleavedU8 output) {
		Parallel.loopFor(0, output.height, y -> {
			int i = output.startIndex + y * output.stride;
			for (int x = 0; x < output.width; x++) {
				int c = rgb(data, output.width, output.height, x, y);
				output.data[i++] = (byte) (c >> 16);
				output.data[i++] = (byte) (c >> 8);
				output.data[i++] = (byte) c;
			}
		});
	}

	/** Into interleaved floats, red, green, blue per pixel. */
	public static void writePlanar(byte[] data, PlanarU8 output) {
		Parallel.loopFor(0, output.height, y -> {
			int i = output.startIndex + y * output.stride;
			for (int x = 0; x < output.width; x++) {
				int c = rgb(data, output.width, output.height, x, y);
				output.data[i++] = (c >> 16) & 0xFF;
				output.data[i++] = (c >> 8) & 0xFF;
				output.data[i++] = c & 0xFF;
			}
		});
	}
}
