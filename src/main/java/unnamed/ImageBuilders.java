/*
 * Static factories that each turn an optional options object into a DenseFlow for a requested
 * image class. A null options argument is replaced by a freshly constructed default, so callers
 * may pass null. ofTyped and ofPyramid accept only ByteImage and FloatRaster and throw
 * IllegalArgumentException for any other class. ofPlain and ofScaled build the same border policy,
 * ranged 0 to 255 on FloatRaster, whatever type is requested.
 */
package unnamed;

/**
 * Factory methods for the image samplers
 */
public class ImageBuilders {
	public static <T extends Copyable<T>> DenseFlow<T>
	ofPlain(@Nullable PlainOptions options, Class<T> type) {
		if (options == null) options = new PlainOptions();
		// The range 0.0 to 255.0 and EXTENDED border mode are fixed here; only the scale comes
		// from the options.
		BorderPolicy bp =
				Registry2.createRanged(0.0, 255.0, options.scale,
						BorderMode.EXTENDED, FloatRaster.class);
		PlainSampler k = new PlainSampler<>(options, bp);
		return new TypedFieldCopier<>(k, type);
	}

	public static <I extends Copyable<I>, D extends Copyable<D>> DenseFlow<I>
	ofDualDepth(@Nullable DualDepthOptions options, int bands, Class<I> itype, Class<D> dtype) {
		if (options == null) {
			options = new DualDepthOptions();
			// Only defaults created here get a fixed level count of three; options supplied by a
			// caller keep their own levels.
			options.levels = LevelCounts.fixed(3);
		}

		// A null dtype falls back to the class ClassHelper.defaultClass picks for itype. That
		// class then types the cost provider, interpolator and processor.
		Class max = dtype == null ? ClassHelper.defaultClass(itype) : dtype;
		InputType type = InputType.of(itype);

		// Both samplers are built with identical arguments, so the processor gets separate sparse
		// and pyramid instances.
		LevelSampler sparse = SamplerBuilder.create(options.levels, -1.0, 2, true, type);
		LevelSampler pyramid = SamplerBuilder.create(options.levels, -1.0, 2, true, type);

		CostProvider costProvider = CostProviders.create(options.cost, itype, max);
		ScanlineCost aggregator = new ScanlineCost<>(costProvider, bands);
		Interpolator2 j = InterpolatorFactory.create(itype, max);
		return new PyramidPairProcessor<>(aggregator, j,
				sparse, pyramid, itype, max);
	}

	public static <T extends Copyable<T>, D extends Copyable<D>> DenseFlow<T>
	ofTyped(@Nullable TypedOptions options, Class<T> type) {
		if (options == null) options = new TypedOptions();
		ImageAllocator k;

		// The allocator is chosen by exact class equality, so subclasses of ByteImage or
		// FloatRaster fall through to the exception.
		if (type == ByteImage.class)
			k = new ByteImageAllocator(options.width, options.height);
		else if (type == FloatRaster.class)
			k = new FloatImageAllocator(options.width, options.height);
		else throw new IllegalArgumentException("Unsupported image type " + type);
		return new TypedImageWrapper<>(k, InputType.of(type));
	}

	public static <T extends Copyable<T>> DenseFlow<T>
	ofScaled(@Nullable ScaledOptions options, Class<T> type) {
		if (options == null) options = new ScaledOptions();
		BorderPolicy border =
				Registry2.createRanged(0.0, 255.0, options.scale,
						BorderMode.EXTENDED, FloatRaster.class);
		SamplerSource k = new SamplerSource<>(options, border);
		return new ImageSampler<>(k, type);
	}

	public static <T extends Copyable<T>> DenseFlow<T>
	ofPyramid(@Nullable PyramidOptions options, Class<T> type) {
		if (options == null) options = new PyramidOptions();
		PyramidLevels k;

		if (type == ByteImage.class)
			k = new PyramidLevels.ByteLevels(options.minimum, options.maximum, options.tolerance);
		else if (type == FloatRaster.class)
			k = new PyramidLevels.FloatLevels(options.minimum, options.maximum, options.tolerance);
		else throw new IllegalArgumentException("Unsupported image type " + type);
		// The radii come straight from the options; the level object carries minimum, maximum and
		// tolerance.
		return new PyramidSampler<>(k, options.radiusX, options.radiusY, type);
	}
}
