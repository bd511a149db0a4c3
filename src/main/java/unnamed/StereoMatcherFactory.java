package unnamed;

/**
 * Creates matchers and filters from the provided configuration.
 */
public class StereoMatcherFactory {
	/**
	 * Create a {@link Matcher} from the provided configuration
	 * @param config configuration, defaults are used when null
	 * @return matcher
	 */
	public static Matcher createMatcher(@MayBeNull StereoMatcherConfig config) {
		// A null configuration means all defaults.
		if (config == null) {
			config = new StereoMatcherConfig();
		}
		int maxCost = config.maxCost;
		// A negative maxCost disables the cost limit.
		if (maxCost < 0) {
			maxCost = Integer.MAX_VALUE;
		}
		final SemiGlobalMatcher semiGlobal;
		// The parallel variant is picked from the global thread pool setting.
		if (ThreadPoolConfig.parallelEnabled) {
			semiGlobal = new ParallelFiller();
		} else {
			semiGlobal = new SemiGlobalMatcher();
		}
		// The semi-global stage is fully configured before either builder takes it.
		semiGlobal.setConsistencyThreshold(config.consistencyThreshold);
		semiGlobal.setMaxCost(maxCost);
		semiGlobal.setSmoothness(config.smoothness);
		final Matcher matcher;
		// When generic is set, matchers are built through a cost aggregator over ByteImage;
		// otherwise fixed per-pixel costs are used.
		if (!config.generic) {
			matcher = createBasicMatcher(config, semiGlobal);
		} else {
			matcher = buildAggregated(config, semiGlobal, ByteImage.class);
		}
		// Disparity bounds and options apply to the matcher from either path.
		matcher.setMinDisparity(config.minDisparity);
		matcher.setMaxDisparity(config.maxDisparity);
		matcher.getOptions().setDisparityCount(config.disparityCount.getCount());
		matcher.getOptions().setBuffers(config.buffers);
		matcher.getOptions().setPenaltyLimit(config.penaltyLimit);
		return matcher;
	}
	/**
	 * Copies the aggregation settings into an AggregatorConfig, builds a cost kernel for the error
	 * type and links the aggregator to the stereo matcher it feeds.
	 */
	private static <T extends Copyable<T>> Matcher buildAggregated(StereoMatcherConfig config, SemiGlobalMatcher semiGlobal, Class<T> imageClass) {
		final Matcher matcher;
		final AggregatorConfig aggConfig = new AggregatorConfig();
		aggConfig.disparityRange = config.aggregation.disparityRange;
		aggConfig.scaledRange = config.aggregation.scaledRange;
		aggConfig.minDisparity = config.minDisparity;
		aggConfig.maxDisparity = config.maxDisparity;
		aggConfig.limit = config.limit;
		CostAggregator<T> aggregator = new CostAggregator<T>();
		StereoMatcher<T, ByteImage> stereo;
		switch (config.errorType) {
			case MUTUAL_INFORMATION: {
				// Mutual information works only when the image class is ByteImage; any other class
				// throws.
				if (imageClass != ByteImage.class) {
					throw new IllegalArgumentException("Only GrayU8 supported at this time for Mutual Information");
				}
				final PixelOp sampler = createMiModel(config);
				final Kernel4 sampling = new PixelOps.PixelSampler(sampler);
				// The kernel and the stereo matcher get borders built from the same config.limit.
				sampling.setBorder(KernelUtil.createBorder(config.limit, sampling.getImageType()));
				stereo = (StereoMatcher<T, ByteImage>) createAggregator(config, imageClass, aggConfig, aggregator, (Kernel4<T>) sampling);
				stereo.setBorder(KernelUtil.createBorder(config.limit, sampling.getImageType()));
				final MutualInformationMatcher miMatcher = new MutualInformationMatcher(config.mutualInformation.bins, sampler, semiGlobal, (CostAggregator) aggregator);
				miMatcher.setPenalty(config.mutualInformation.penalty);
				matcher = miMatcher;
				break;
			}
			case ABSOLUTE_DIFFERENCE: {
				final Kernel4<T> kernel = AggregationFactory.createAbsoluteDifference(aggConfig, imageClass);
				stereo = createAggregator(config, imageClass, aggConfig, aggregator, kernel);
				stereo.setBorder(KernelUtil.createBorder(config.limit, kernel.getImageType()));
				matcher = new AbsoluteDifferenceMatcher<T>((CostAggregator<T>) aggregator, semiGlobal);
				break;
			}
			case CENSUS: {
				final CensusTransform<T> censusTransform = CensusFactory.<T>create(config.census.windowSize, true, imageClass);
				final Kernel4<ByteImage> kernel = AggregationFactory.createCensus(aggConfig, (CensusTransform<ByteImage>) censusTransform);
				// The aggregator is built for the census output image class, which may differ from
				// T.
				stereo = (StereoMatcher<T, ByteImage>) createAggregator(config, censusTransform.getOutputType().getImageClass(), aggConfig, (CostAggregator<ByteImage>) aggregator, (Kernel4<ByteImage>) kernel);
				stereo.setBorder(KernelUtil.createBorder(config.limit, censusTransform.getOutputType()));
				matcher = new CensusMatcher<T>(censusTransform, (CostAggregator<ByteImage>) aggregator, semiGlobal);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown error type " + config.errorType);
		}
		// Every case either assigns stereo or throws, so the aggregator is always linked before
		// returning.
		aggregator.setMatcher(stereo);
		return matcher;
	}
	/**
	 * Only BASIC and BEST5 aggregation are supported; any other type throws.
	 */
	private static <T extends Copyable<T>> StereoMatcher<T, ByteImage> createAggregator(StereoMatcherConfig config, Class<T> imageClass, AggregatorConfig aggConfig, CostAggregator<T> aggregator, Kernel4<T> fill) {
		final StereoMatcher<T, ByteImage> ret;
		switch (config.aggregation.aggregationType) {
			case BASIC:
				ret = AggregationFactory.createBasic(aggConfig, imageClass, aggregator, fill);
				break;
			case BEST5:
				ret = AggregationFactory.createBest5(aggConfig, imageClass, aggregator, fill);
				break;
			default:
				throw new IllegalArgumentException("Unknown type " + config.aggregation.aggregationType);
		}
		return ret;
	}
	/**
	 * Builds matchers without an aggregator, so each error type brings its own cost.
	 */
	private static Matcher createBasicMatcher(StereoMatcherConfig config, SemiGlobalMatcher semiGlobal) {
		final Matcher matcher;
		switch (config.errorType) {
			case MUTUAL_INFORMATION: {
				final PixelOp sampler = createMiModel(config);
				final MutualInformationMatcher miMatcher = new MutualInformationMatcher(config.mutualInformation.bins, sampler, semiGlobal);
				matcher = miMatcher;
				miMatcher.setPenalty(config.mutualInformation.penalty);
				break;
			}
			case ABSOLUTE_DIFFERENCE: {
				matcher = new AbsoluteDifferenceMatcher<ByteImage>(new AbsoluteDifference.Cost(), semiGlobal);
				break;
			}
			case CENSUS: {
				final CensusTransform<ByteImage> censusTransform = CensusFactory.<ByteImage>create(config.census.windowSize, true, ByteImage.class);
				@SuppressWarnings("rawtypes")
				final Class<? extends Copyable> cls = censusTransform.getOutputType().getImageClass();
				final CensusCost cost;
				// The census cost must match the census output image class: byte, int or long
				// planes; anything else throws.
				if (cls == ByteImage.class) {
					cost = new CensusCost.ByteCensus();
				} else if (cls == IntPlane.class) {
					cost = new CensusCost.IntCensus();
				} else if (cls == LongPlane.class) {
					cost = new CensusCost.LongCensus();
				} else {
					throw new IllegalArgumentException("Unsupported image type");
				}
				matcher = new CensusMatcher<ByteImage>(censusTransform, cost, semiGlobal);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown error type " + config.errorType);
		}
		return matcher;
	}
	/**
	 * The mutual information model takes only its window and radius from the configuration.
	 */
	private static PixelOp createMiModel(StereoMatcherConfig config) {
		final PixelOp miSampler = new PixelOp();
		miSampler.setWindow(config.mutualInformation.window);
		miSampler.setRadius(config.mutualInformation.radius);
		return miSampler;
	}

	/**
	 * Creates a float filter. Without window, limit and threshold a {@link PassthroughFilter} is returned.
	 * @param limit the limit (< 0 for none)
	 * @param threshold the threshold (<= 0 for none)
	 * @param useWindow whether to use the windowed filter
	 * @return new filter instance
	 */
	@SuppressWarnings("unchecked")
	public static <D extends Copyable<D>> BufferWriter<float[], D> createFloatWindowFilter(int limit, double threshold, boolean useWindow) {
		// A passthrough is returned only when all three options are off; for example, useWindow
		// false, limit -1 and threshold 0.
		if (!useWindow && limit < 0 && threshold <= 0) {
			return (BufferWriter<float[], D>) (BufferWriter) new PassthroughFilter();
		} else if (!useWindow) {
			// Without a window, a limit of 0 or more or a positive threshold selects the peak
			// tracker.
			return (BufferWriter<float[], D>) (BufferWriter) new PeakTracker.ByteTracker(limit, threshold);
		}
		// With a window, the windowed filter is used whatever limit and threshold are.
		return (BufferWriter<float[], D>) (BufferWriter) new WindowTracker.Filter(limit, threshold);
	}

	/**
	 * Creates a float rank pyramid.
	 *
	 * @return the pyramid generator
	 */
	public static ArrayMetric<float[]> createFloatPyramid(int limit, double threshold, int depth, boolean windowed) {
		return new RankPyramid.FloatRank(limit, threshold, depth, windowed);
	}
	/**
	 * Creates an int rank pyramid.
	 *
	 * @return the pyramid generator
	 */
	public static ArrayMetric<int[]> createIntPyramid(int limit, double threshold, int depth, boolean windowed) {
		return new RankPyramid.IntRank(limit, threshold, depth, windowed);
	}

	/**
	 * Creates a float rank filter
	 * @param limit the number of entries (< 0 for no limit)
	 * @param threshold the threshold (<= 0 for none)
	 * @param padding the padding
	 * @return filter instance
	 */
	public static ArrayMetric<float[]> createFloatRankFilter(int limit, double threshold, int padding) {
		// The null metric is used only when the limit is negative and the threshold is at most 0.
		if (limit < 0 && threshold <= 0) {
			return new NullFloatRankMetric();
		}
		return new FloatRankMetric(limit, threshold, padding);
	}

	/**
	 * Creates an int rank filter
	 * @param limit the number of entries (< 0 for no limit)
	 * @param threshold the threshold (<= 0 for none)
	 * @param padding the padding
	 * @return filter instance
	 */
	public static ArrayMetric<int[]> createIntRankFilter(int limit, double threshold, int padding) {
		// Same rule as for floats: a negative limit and a threshold of at most 0 select the
		// minimum index finder.
		if (limit < 0 && threshold <= 0) {
			return new MinIndexFinder();
		}
		return new IntRankMetric(limit, threshold, padding);
	}

	/**
	 * Creates a census filter for float data
	 * @return census filter instance
	 */
	public static BufferWriter<float[], FloatRaster> createFloatCensusFilter(int width, int height, double blur, boolean robust) {
		return new CensusFilter.FloatRasterFilter(width, height, blur, robust);
	}
	/**
	 * Creates a census filter for int data
	 * @return census filter instance
	 */
	public static BufferWriter<int[], FloatRaster> createIntCensusFilter(int width, int height, double blur, boolean robust) {
		return new CensusFilter.IntRasterFilter(width, height, blur, robust);
	}
	/**
	 * Return a smoothing filter of the specified dimensions
	 * @param width the width of the filter
	 * @param height the height of the filter
	 * @param threshold the threshold (<= 0 for none)
	 * @return filter instance
	 */
	public static BufferWriter<float[], ByteImage> createFloatSmoothFilter(int width, int height, double threshold) {
		// Only negative width and height together with threshold <= 0 give the null filter; width
		// -1 with height 3 still gives a real filter.
		if (width < 0 && height < 0 && threshold <= 0) {
			return new NullFloatSmoothFilter();
		}
		return new FloatSmoothFilter.Bytes(width, height, threshold);
	}
	/**
	 * Return a smoothing filter of the specified dimensions
	 * @param width the width of the filter
	 * @param height the height of the filter
	 * @param threshold the threshold (<= 0 for none)
	 * @return filter instance
	 */
	public static BufferWriter<int[], ByteImage> createIntSmoothFilter(int width, int height, double threshold) {
		if (width < 0 && height < 0 && threshold <= 0) {
			return new NullIntSmoothFilter();
		}
		return new IntSmoothFilter.Bytes(width, height, threshold);
	}
}
