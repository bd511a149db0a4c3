package unnamed;

/**
 * Aligns a source image to a set of stored 3D sample points by iteratively refining a 6-parameter
 * pose. configure sets the projection constants and sizes the work buffers. collectPoints fills
 * the pool of samples with weighted 3D points and their pixel values. solve calls prepare, which
 * builds two derivative images from the source image with warpSteps, then loops over linearize,
 * updateStep and pose composition. linearize projects each sample, marks it valid or not, and
 * writes one Jacobian row and one residual per valid sample per band. updateStep solves that
 * system and turns the result into deltaMatrix.
 */
public class Tracker2<I extends Copyable<I>, D extends Copyable<D>> {

	/**
	 * Linear solver, created only on the first prepare call and sized from that call's image;
	 * later calls reuse it whatever their image size.
	 */
	private Applier<DoubleDenseMatrix> pyramidCache;

	/**
	 * Samples the source image at projected points for the current-value term lx.
	 */
	private BorderPolicy<I> srcPyramidX;
	/**
	 * Sample the two images warpSteps produces, giving the ddx and ddy terms of each Jacobian row.
	 */
	private BorderPolicy<D> dstPyramidY;
	private BorderPolicy<D> dstPyramidZ;

	private float scaleX, scaleY, offsetX, offsetY;
	private float meanError;

	/**
	 * Holds one 6-column row per valid sample per band after linearize; configure must reshape it
	 * first, since it starts with a single row.
	 */
	private final DoubleDenseMatrix jacobianJtJ = new DoubleDenseMatrix(1, 6);
	private final DoubleDenseMatrix residualVec = new DoubleDenseMatrix(1, 1);
	/**
	 * Receives the 6 solved parameters that updateStep turns into deltaMatrix.
	 */
	private final DoubleDenseMatrix gradientImage = new DoubleDenseMatrix(6, 1);
	private final Pose3D paramsMatrix = new Pose3D();

	Pose3D deltaMatrix = new Pose3D();

	private final Pose3D candidateMatrix = new Pose3D();
	/**
	 * Threshold on the relative change of meanError between iterations, below which solve stops.
	 */
	private float convergenceEps = 0.000001f;
	private int maxIterations = 10;
	private int validCount = 0;
	/**
	 * Scratch point overwritten by every transform, which is why linearize transforms each sample
	 * again in the band loop.
	 */
	Point2 tmpVector = new Point2();
	private final BoundingBox tmpMatrix = new BoundingBox();

	OrientationEstimator2 costSolver = new OrientationEstimator2();
	private final InputType<Consumer<I>> srcPyramid;
	private final InputType<Consumer<D>> dstPyramid;
	private final ImageAccessor warpSolver;
	Consumer<D> srcWarped, dstWarped;
	ObjectPool<Sample> points;
	private final Interpolator2<Consumer<I>, Consumer<D>> warpSteps;

	public Tracker2(int sampleCount, Class<I> sourceType, Class<D> outputType) {
		int maxK = sampleCount;
		// sampleCount sizes both image types and each Sample's values array.
		this.srcPyramid = InputType.of(maxK, sourceType);
		this.dstPyramid = InputType.of(maxK, outputType);
		this.warpSolver = ImageAccessorFactory.create(this.srcPyramid);
		initSamplers(0.f, 0.f, 0.f, 0.f, InterpolationMethod.BILINEAR);

		int outputs = 1;
		// Both images start at 1x1; configure or Checks.reshapeOutput resizes them before use.
		this.srcWarped = dstPyramid.createImage(outputs, 1);
		this.dstWarped = dstPyramid.createImage(outputs, 1);
		this.points = new ObjectPool<>(() -> newSample(maxK));
		this.warpSteps = InterpolatorFactory.create(InterpolationOrder.THREE, srcPyramid, dstPyramid);
	}

	private static Sample newSample(int maxK) {
		return new Sample(maxK);
	}

	/**
	 * Uses only samples flagged valid by the last collectPoints or linearize call. It transforms
	 * them by the given pose, feeds them to costSolver, and returns the angle it computes.
	 */
	public double evaluateCost(Pose3D transformation) {
		costSolver.clear();
		for (int i = 0; i < this.points.size(); i++) {
			Sample p = this.points.data[i];
			if (!p.valid)
				continue;
			TransformOps.transform(transformation, p.source, this.tmpVector);
			costSolver.addPoint(this.tmpVector.x, this.tmpVector.y, this.tmpVector.z);
		}

		this.costSolver.computeAngle();
		return this.costSolver.getAngle();
	}

	/**
	 * Fills jacobianJtJ and residualVec for the given pose and sets validCount and meanError. The
	 * row count equals the number of valid samples times the band count, so configure's width and
	 * height must allow that many rows.
	 */
	void linearize(Consumer<I> sourceImage, Pose3D transformation) {
		int mcount = this.srcPyramid.getNumBands();
		this.validCount = 0;
		for (int k = 0; k < this.points.size(); k++) {
			Sample p = this.points.data[k];
			TransformOps.transform(transformation, p.source, this.tmpVector);
			float z = this.tmpVector.z;
			// Points at or behind z = 0 cannot be divided by z and are dropped for this iteration.
			if (z <= 0.f) {
				p.valid = false;
				continue;
			}

			// For a transformed point (1, 2, 4) with scaleX 100 and offsetX 50, X = 1/4 * 100 + 50
			// = 75.
			p.projected.x = this.tmpVector.x / z * this.scaleX + this.offsetX;
			p.projected.y = this.tmpVector.y / z * this.scaleY + this.offsetY;

			// Samples projecting outside the range [0, width-1] by [0, height-1] are dropped.
			boolean outside = p.projected.x < 0.f || p.projected.x > (sourceImage.width - 1) || p.projected.y < 0.f || p.projected.y > (sourceImage.height - 1);
			if (outside) {
				p.valid = false;
				continue;
			}

			p.valid = true;
			this.validCount++;

			// derivatives of the projection with respect to the point
			float zz = z * z;

			// Partial derivatives of the projected X and Y with respect to the point's x and z,
			// with z at most squared; the y derivatives follow the same pattern.
			p.dxScale = this.scaleX / z;
			p.dxDepth = -this.tmpVector.x * this.scaleX / zz;
			p.dyScale = this.scaleY / z;
			p.dyDepth = -this.tmpVector.y * this.scaleY / zz;
		}

		this.meanError = 0.f;
		int curRow = 0;
		double[] jacDs = this.jacobianJtJ.data;
		double[] errors = this.residualVec.data;
		for (int m = 0; m < mcount; m++) {
			this.dstPyramidY.setImage(this.srcWarped.getBand(m));
			this.dstPyramidZ.setImage(this.dstWarped.getBand(m));
			this.srcPyramidX.setImage(sourceImage.getBand(m));

			for (int i = 0; i < this.points.size(); i++) {
				Sample samp = this.points.data[i];
				if (!samp.valid)
					continue;

				TransformOps.transform(transformation, samp.source, this.tmpVector);

				float lx = this.srcPyramidX.get(samp.projected.x, samp.projected.y);
				float ddx = this.dstPyramidY.get(samp.projected.x, samp.projected.y);
				float ddy = this.dstPyramidZ.get(samp.projected.x, samp.projected.y);

				// (ex, ey, ez) is the image gradient chained through the projection. Columns 0 to
				// 2 are the cross product of the transformed point with this vector, and columns 3
				// to 5 are the vector itself.
				float ex = samp.dxScale * ddx;
				float ey = samp.dyScale * ddy;
				float ez = samp.dxDepth * ddx + samp.dyDepth * ddy;
				jacDs[curRow * 6 + 0] = -ey * this.tmpVector.z + ez * this.tmpVector.y;
				jacDs[curRow * 6 + 1] = this.tmpVector.z * ex - ez * this.tmpVector.x;
				jacDs[curRow * 6 + 2] = -ex * this.tmpVector.y + this.tmpVector.x * ey;
				jacDs[curRow * 6 + 3] = ex;
				jacDs[curRow * 6 + 4] = ey;
				jacDs[curRow * 6 + 5] = ez;
				// Residual is the stored sample value minus the value sampled at the current
				// projection.
				float error = -(lx - samp.values[m]);
				errors[curRow] = error;
				this.meanError += Math.abs(error);
				curRow++;
			}
		}
		// With no valid samples curRow is 0, and the float division gives NaN.
		this.meanError /= curRow;

		// Limits both matrices to the rows just written, so the solver ignores leftover rows from
		// larger earlier passes.
		this.jacobianJtJ.numRows = curRow;
		this.residualVec.numRows = curRow;
	}

	/**
	 * Returns true once at least one update has been composed into the pose. It returns false if
	 * maxIterations is 0 or the solver rejects the very first system. The refined pose is read
	 * with getParams.
	 */
	public boolean solve(Consumer<I> sourceImage, Pose3D initialTransform) {

		Checks.reshapeOutput(this.srcWarped, sourceImage);

		prepare(sourceImage);
		this.paramsMatrix.set(initialTransform);

		int it = 0;
		// Starting at Float.MAX_VALUE makes the first relative change about 1, so the first
		// iteration never stops on convergence.
		float previousError = Float.MAX_VALUE;
		boolean alignmentSucceeded = false;

		while (it < this.maxIterations) {
			linearize(sourceImage, this.paramsMatrix);

			// solve linear system
			boolean hasUpdate = updateStep();
			if (!hasUpdate)
				break;

			// For example, errors of 2.0 and then 1.999999 give a change of about 5e-7, below the
			// default 1e-6.
			float changeRel = Math.abs(previousError - this.meanError) / previousError;

			// stop once the relative change of the error is small enough
			if (changeRel < this.convergenceEps)
				break;

			// The convergence check comes before composing, so a delta computed on the stopping
			// iteration is not applied.
			previousError = this.meanError;

			// Composes into candidateMatrix and copies back, so paramsMatrix is not both input and
			// output of compose.
			this.paramsMatrix.compose(this.deltaMatrix, this.candidateMatrix);
			this.paramsMatrix.set(this.candidateMatrix);
			alignmentSucceeded = true;
			it++;
		}
		return alignmentSucceeded;
	}

	public InputType<Consumer<D>> getDstPyramid() {
		return this.dstPyramid;
	}

	public float getMeanError() {
		return this.meanError;
	}

	public InputType<Consumer<I>> getSrcPyramid() {
		return this.srcPyramid;
	}

	public int getValidCount() { return this.validCount; }

	public Pose3D getParams() {
		return this.paramsMatrix;
	}

	public int getPointCount() {
		return this.points.count;
	}

	void prepare(Consumer<I> sourceImage) {
		if (this.pyramidCache == null) {
			// One row per pixel per band, with 6 parameter columns.
			int maxK = sourceImage.width * sourceImage.height * sourceImage.getNumBands();
			int paramDim = 6;
			this.pyramidCache = MatrixUtils.createSolver(maxK, paramDim);
		}

		this.warpSteps.process(sourceImage, this.srcWarped, this.dstWarped);
	}

	/**
	 * @param scaleX
	 *            projection { X = scaleX * x / z + offsetX }
	 * @param scaleY
	 *            projection { Y = scaleY * y / z + offsetY }
	 */
	public void configure(float scaleX, float scaleY, float offsetX, float offsetY, int width, int height) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.srcWarped.reshape(width, height);
		this.dstWarped.reshape(width, height);

		// A 640x480 image with 3 bands allows 921600 rows.
		int maxSize = width * height * this.srcPyramid.getNumBands();
		this.jacobianJtJ.reshape(maxSize, 6);
		this.residualVec.reshape(maxSize, 1);
	}

	/**
	 * With maxIterations 0, solve returns false without linearizing.
	 */
	public void setConvergence(float epsoilon, int maxIterations) {
		this.convergenceEps = epsoilon;
		this.maxIterations = maxIterations;
	}

	public void initSamplers(double vdx, double vdy, double adx, double ady, InterpolationMethod method) {
		// EXTENDED borders are used for all three samplers; vdx and vdy configure the source
		// sampler, while adx and ady configure both derivative samplers.
		BorderMode extrapolation = BorderMode.EXTENDED;
		this.srcPyramidX = Registry2.create(vdx, vdy, method, extrapolation, srcPyramid.getImageType());

		this.dstPyramidY = Registry2.create(adx, ady, method, extrapolation, dstPyramid.getImageType());
		this.dstPyramidZ = Registry2.create(adx, ady, method, extrapolation, dstPyramid.getImageType());
	}

	/**
	 * Replaces the sample pool with one sample per pixel for which point.compute succeeds and the
	 * weight is positive. Each sample stores the pixel's values from sourceImage.
	 */
	void collectPoints(Consumer<I> sourceImage, PointSet point) {
		Checks.reshapeOutput(this.srcWarped, sourceImage);

		this.warpSolver.setTile(sourceImage);
		// Clears samples from any earlier collection before refilling.
		this.points.reset();

		for (int y = 0; y < sourceImage.height; y++) {
			for (int x = 0; x < sourceImage.width; x++) {
				if (!point.compute(x, y))
					continue;

				float px = (float) point.getX();
				float py = (float) point.getY();
				float pz = (float) point.getZ();
				float weight = (float) point.getW();

				// A zero or negative weight would make the division below invalid or flip the
				// point, so the pixel is skipped.
				if (weight <= 0.f)
					continue;

				Sample pt = this.points.grow();
				pt.valid = true;

				this.warpSolver.setPixels(x, y, pt.values);
				pt.x = x;
				pt.y = y;
				// Divides the homogeneous coordinates by the weight: (2, 4, 6) with weight 2
				// becomes (1, 2, 3).
				pt.source.set(px / weight, py / weight, pz / weight);
			}
		}
	}

	/**
	 * Returns false when the solver rejects the Jacobian, which ends solve's loop. Otherwise it
	 * solves against the residuals and converts the 6 results into deltaMatrix at scale 1.
	 */
	boolean updateStep() {
		boolean success = this.pyramidCache.update(this.jacobianJtJ);
		if (!success)
			return false;

		this.pyramidCache.solve(this.residualVec, this.gradientImage);
		double[] grads = this.gradientImage.data;

		this.tmpMatrix.set((float) grads[0], (float) grads[1], (float) grads[2], (float) grads[3], (float) grads[4], (float) grads[5]);
		PoseUpdater.convert(this.tmpMatrix, 1.f, this.deltaMatrix);
		return true;
	}

	/**
	 * One stored point: its pixel position and values from collectPoints, plus the projection,
	 * validity flag and derivatives that linearize refreshes on every iteration.
	 */
	static class Sample {

		int x, y;
		boolean valid;
		Point2 source = new Point2();
		FloatPoint2D projected = new FloatPoint2D();
		float[] values;
		float dxScale, dxDepth;
		float dyScale, dyDepth;

		public Sample(int maxK) { this.values = new float[maxK]; }
	}
}
