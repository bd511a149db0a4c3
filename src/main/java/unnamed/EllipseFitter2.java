/*
 * Finds ellipses in a ByteImage. fit runs one of two contour engines, walks every contour the
 * engine reports and passes each one to processSegment. That method fits a conic with
 * AlgebraicFitter, converts it to an ellipse and keeps it only if the minor axis, point distances
 * and axis ratio all pass. Accepted fits stay in resultPool and are read through getResults until
 * the next fit resets it. setDirect switches between the cache engine, whose components also list
 * extra labels in scratch, and the buffered builder engine; getEngine returns whichever one is
 * set.
 */
package unnamed;

import java.io.PrintStream;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class EllipseFitter2 implements Base {

	/**
	 * Maximum allowed distance between a contour point and the fitted ellipse
	 */
	private double distanceTolerance = 3.0;

	private OptionCode upperBound = OptionCode.of(20.0);
	private OptionCode lowerBound = OptionCode.of(-1.0);
	/**
	 * fit evaluates stepSize on the mean of image width and height and stores the result as
	 * minMinorAxis.
	 */
	private OptionCode stepSize = OptionCode.of(1.5);

	private double minMinorAxis = 0;
	private double maxAxisRatio = Double.MAX_VALUE;

	/**
	 * A 1x1 buffer passed only to directFitter.process.
	 */
	private final IntPixelBuffer covariance = new IntPixelBuffer(1, 1);

	private final AlgebraicFitter fitter = new AlgebraicFitter();
	private final EllipseDistance distanceMetric =
			new EllipseDistance(9.999999747378752e-05, 15);

	/**
	 * pointPool is reset for each segment, resultPool for each fit, and segmentPool is refilled by
	 * every engine.collect call.
	 */
	private final ObjectPool<DoublePoint2D> pointPool = new ObjectPool<>(DoublePoint2D::new);
	private final ObjectPool<FitResult> resultPool = new ObjectPool<>(FitResult::new);
	private final ObjectPool<GridPoint> segmentPool = new ObjectPool<>(GridPoint::new);

	@Nullable2
	private Cache directFitter;

	@Nullable2
	private MemoryCache ransacFitter;

	/**
	 * Optional transform applied to contour coordinates before fitting
	 */
	@Nullable2
	protected IndexedConsumer3<FloatPoint2D> sampler;

	protected FloatPoint2D origin = new FloatPoint2D();

	@Nullable2
	private PrintStream logStream = null;

	/**
	 * Fixed at construction and applied to whichever engine setupEngine creates.
	 */
	private final Connectivity order;

	public EllipseFitter2 () {
		this(Connectivity.FOUR);
	}

	public EllipseFitter2 (Connectivity order) {
		this.order = order;
		setupEngine(false);
	}

	private void processSegment (List<GridPoint> segment, int width, int height) {
		// Segments that Segments.isCollinear reports are skipped before any pooled point is used.
		if (Segments.isCollinear(segment, width, height)) {return;}

		pointPool.reset();
		collectPoints(segment, pointPool);

		if (!fitter.fit(pointPool.items())) {
			if (logStream != null) {
				logStream.println("Rejecting: algebraic fit failed. size = " + pointPool.size());
			}
			return;
		}

		Conic ellipseData = fitter.getConic();

		// Convert the fitted conic into an ellipse
		FitResult result = resultPool.acquire();
		ConicConverter.convert(ellipseData, result.ellipse);

		Pose fit = result.ellipse;

		boolean successfulFit = true;
		// The checks run in order (minor axis, then distances on at most 20 sampled points, then
		// axis ratio), and the first failure decides the log message.
		if (fit.radiusY <= minMinorAxis) {
			successfulFit = false;
			if (logStream != null) {
				logStream.println("Rejecting: Minor axis too small. size = " + fit.radiusY);
			}
		}
		else if (!isApproximatelyElliptical(result.ellipse, pointPool.items(), 20)) {
			successfulFit = false;

			if (logStream != null) {
				logStream.println("Rejecting: Not approximately elliptical. size = " + pointPool.size());
			}
		}
		else if (result.ellipse.radiusX > maxAxisRatio * result.ellipse.radiusY) {
			successfulFit = false;
			if (logStream != null) {
				logStream.println("Rejecting: Major to minor axis length ratio too extreme = " + pointPool.size());
			}
		}

		if (successfulFit) {
			if (logStream != null) {
				logStream.println("Success!  size = " + pointPool.size());
			}
			// The half-pixel expansion comes after acceptance, so the checks see the unexpanded
			// ellipse.
			expandEllipse(result.ellipse);
			// Stores the list passed in, which fit supplies as segmentPool.items().
			result.segments = segment;
		}
		else {
			resultPool.discard();
		}
	}

	/**
	 * Afterwards exactly one of directFitter and ransacFitter is non-null; the builder engine is
	 * set to buffered mode and sized 1x1.
	 */
	private void setupEngine (boolean useCache) {
		if (useCache) {
			directFitter = CacheFactory.createCache();
			directFitter.setConnectivity(order);
			ransacFitter = null;
		}
		else {
			ransacFitter = CacheFactory.createBuilder();
			ransacFitter.setConnectivity(order);
			ransacFitter.setBuffered(true);
			ransacFitter.resize(1, 1);
			directFitter = null;
		}
	}

	public List<FitResult> getResults () {
		return resultPool.items();
	}

	public double getDistanceTolerance () {
		return distanceTolerance;
	}

	public double getMaxAxisRatio () {
		return maxAxisRatio;
	}

	public OptionCode getLowerBound () {
		return lowerBound;
	}

	public OptionCode getUpperBound () {
		return upperBound;
	}

	public OptionCode getStepSize () {
		return stepSize;
	}

	/**
	 * Each point's squared value from distanceMetric is compared with the squared tolerance, so a
	 * tolerance of 3 allows 9. Above maxPoints, indices size*i/maxPoints are sampled: 100 points
	 * and maxPoints 20 check indices 0, 5, ..., 95.
	 */
	boolean isApproximatelyElliptical (Pose e, List<DoublePoint2D> points, int maxPoints) {
		distanceMetric.setEllipse(e);

		double tol2 = distanceTolerance * distanceTolerance;

		if (points.size() > maxPoints) {
			for (int i = 0; i < maxPoints; i++) {
				DoublePoint2D p = points.get(points.size()*i/maxPoints);

				distanceMetric.setPoint(p);
				double rawError = distanceMetric.getTransform().distanceSq(p);

				if (rawError > tol2) {
					return false;
				}
			}
		}
		else {
			for (int i = 0; i < points.size(); i++) {
				DoublePoint2D p = points.get(i);

				distanceMetric.setPoint(p);
				double rawError = distanceMetric.getTransform().distanceSq(p);

				if (rawError > tol2) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean hasDirectFitter () {
		return directFitter != null;
	}

	public boolean hasLogStream () {
		return logStream != null;
	}

	public void collectInto (int label, ObjectPool<GridPoint> memory) {
		getEngine().collect(label, memory);
	}

	/**
	 * Moves the center by half a pixel on both axes and grows both radii by half a pixel.
	 */
	protected void expandEllipse (Pose result) {
		result.center.x += 0.5;
		result.center.y += 0.5;

		result.radiusX += 0.5;
		result.radiusY += 0.5;
	}

	public void fit (ByteImage image) {
		// Recomputed on every call, so the minimum minor axis follows the current image size.
		this.minMinorAxis = stepSize.evaluate((image.width + image.height)/2.0);

		resultPool.reset();

		Renderer engine = getEngine();

		engine.setUpperBound(upperBound);
		engine.setLowerBound(lowerBound);

		if (hasDirectFitter()) {
			Objects.requireNonNull(directFitter);
			directFitter.process(image, covariance);
		}
		else {
			Objects.requireNonNull(ransacFitter);
			ransacFitter.process(image);
		}

		List<MatchState> components = engine.components();
		for (int i = 0; i < components.size(); i++) {
			MatchState component = components.get(i);

			engine.collect(component.endIndex, segmentPool);
			processSegment(segmentPool.items(), image.width, image.height);

			// Only the cache engine's components have their scratch labels collected and fitted as
			// well.
			if (hasDirectFitter()) {
				for (int j = 0; j < component.scratch.size(); j++) {
					engine.collect(component.scratch.get(j), segmentPool);
					processSegment(segmentPool.items(), image.width, image.height);
				}
			}
		}
	}

	public void setDirect (boolean useCache) {
		// No change when the engine is already in the requested mode; otherwise a new engine
		// replaces the old one and its state.
		if (useCache == hasDirectFitter()) {return;}
		setupEngine(useCache);
	}

	public void setSampler (@Nullable2 IndexedConsumer3<FloatPoint2D> sampler) {
		this.sampler = sampler;
	}

	public Connectivity getOrder () {
		return order;
	}

	public void setDistanceTolerance (double distanceTolerance) {
		this.distanceTolerance = distanceTolerance;
	}

	public void setMaxAxisRatio (double maxAxisRatio) {
		this.maxAxisRatio = maxAxisRatio;
	}

	public Renderer getEngine () {
		// setupEngine always leaves one engine set, so requireNonNull passes after construction.
		return directFitter != null ? directFitter : Objects.requireNonNull(ransacFitter);
	}

	public void setLowerBound (OptionCode lowerBound) {
		this.lowerBound = lowerBound;
	}

	public void setUpperBound (OptionCode upperBound) {
		this.upperBound = upperBound;
	}

	public void setStepSize (OptionCode stepSize) {
		this.stepSize = stepSize;
	}

	public List<MatchState> getComponents () {
		return getEngine().components();
	}

	void collectPoints (List<GridPoint> contour, ObjectPool<DoublePoint2D> points) {
		for (int i = 0; i < contour.size(); i++) {
			GridPoint e = contour.get(i);

			// The sampler overwrites the shared origin for each point, and its coordinates are
			// then copied into a pooled point.
			if (sampler != null) {
				sampler.accept(e.x, e.y, origin);
				Point23 p2 = points.acquire();
				p2.set(origin.x, origin.y);
			}
			else {
				Point23 p2 = points.acquire();
				p2.set(e.x, e.y);
			}
		}
	}

	@Override
	public void setVerbose (@Nullable2 PrintStream stream, @Nullable2 Set<String> activeComponents) {
		// activeComponents is ignored; only the stream, wrapped by Assertions.addPrefix, is kept.
		this.logStream = Assertions.addPrefix(this, stream);
	}

	/**
	 * segments stays null until processSegment accepts the fit.
	 */
	public static class FitResult {
		public List<GridPoint> segments;
		public Pose ellipse = new Pose();
	}
}
