package unnamed;

/**
 * Copies an image into another image of any sample kind: the target takes the source's size, and each value is
 * converted as a Java cast converts it (so a float 300.7 becomes the byte 44, read back as 44 unsigned).
 */
public class SampleCopier {

	/**
	 * Single-band into single-band, or a colour image into a colour image of as many bands (band by band).
	 */
	public static void copy(ImageBase source, ImageBase target) {
		if (source instanceof Copyable && target instanceof Copyable) {
			copyBand((Copyable) source, (Copyable) target);
		} else if (source instanceof Consumer && target instanceof Consumer) {
			Consumer<?> src = (Consumer<?>) source;
			Consumer<?> dst = (Consumer<?>) target;
			dst.setShape(src.width, src.height, src.getNumBands());
			for (int i = 0; i < src.getNumBands(); i++)
				copyBand(src.getBand(i), dst.getBand(i));
		} else {
			throw new IllegalArgumentException("Can't copy a " + source.getClass().getSimpleName()
					+ " into a " + target.getClass().getSimpleName());
		}
	}

	/**
	 * A colour image into a single-band image of its band type: each pixel the mean of its bands (FrameAverager).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Copyable<T>> void convert(Consumer<T> source, T target) {
		Object out = target;
		Consumer in = source;
		if (out instanceof ByteImage) FrameAverager.averageUnsignedByte(in, (ByteImage) out);
		else if (out instanceof BytePlane) FrameAverager.averageByte(in, (BytePlane) out);
		else if (out instanceof UnsignedShortRaster) FrameAverager.averageUnsignedShort(in, (UnsignedShortRaster) out);
		else if (out instanceof PlaneD) FrameAverager.averageShort(in, (PlaneD) out);
		else if (out instanceof IntPixelBuffer) FrameAverager.averageInt(in, (IntPixelBuffer) out);
		else if (out instanceof LongPlane) FrameAverager.averageLong(in, (LongPlane) out);
		else if (out instanceof FloatRaster) FrameAverager.averageFloat(in, (FloatRaster) out);
		else if (out instanceof DoubleRaster) FrameAverager.averageDouble(in, (DoubleRaster) out);
		else throw new IllegalArgumentException("Unknown image type " + target.getClass().getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private static void copyBand(Copyable source, Copyable target) {
		if (source.getClass() == target.getClass()) {
			target.copyFrom(source);
			return;
		}
		target.reshape(source.width, source.height);
		Object in = source.pixelArray();
		Object out = target.pixelArray();
		Category inKind = source.getSampleType();
		Category outKind = target.getSampleType();
		for (int y = 0; y < source.height; y++) {
			int i = source.index(0, y);
			int o = target.index(0, y);
			for (int x = 0; x < source.width; x++, i++, o++)
				write(out, outKind, o, read(in, inKind, i));
		}
	}

	/** The value at index i of a pixel array of the given kind; unsigned kinds read as non-negative. */
	private static double read(Object data, Category kind, int i) {
		switch (kind) {
			case U8: return ((byte[]) data)[i] & 0xFF;
			case S8: return ((byte[]) data)[i];
			case U16: return ((short[]) data)[i] & 0xFFFF;
			case S16: return ((short[]) data)[i];
			case S32: return ((int[]) data)[i];
			case S64: return ((long[]) data)[i];
			case F32: return ((float[]) data)[i];
			case F64: return ((double[]) data)[i];
			default: throw new IllegalArgumentException("Unknown sample kind " + kind);
		}
	}

	private static void write(Object data, Category kind, int i, double value) {
		switch (kind) {
			case U8: case S8: ((byte[]) data)[i] = (byte) (long) value; break;
			case U16: case S16: ((short[]) data)[i] = (short) (long) value; break;
			case S32: ((int[]) data)[i] = (int) (long) value; break;
			case S64: ((long[]) data)[i] = (long) value; break;
			case F32: ((float[]) data)[i] = (float) value; break;
			case F64: ((double[]) data)[i] = value; break;
			default: throw new IllegalArgumentException("Unknown sample kind " + kind);
		}
	}

	/** The value at data index i of a single-band image (unsigned kinds read as non-negative). */
	static double valueAt(Copyable image, int i) {
		return read(image.pixelArray(), image.getSampleType(), i);
	}

	/** Writes value at data index i of a single-band image, cast to its sample kind. */
	static void setValue(Copyable image, int i, double value) {
		write(image.pixelArray(), image.getSampleType(), i, value);
	}
}
