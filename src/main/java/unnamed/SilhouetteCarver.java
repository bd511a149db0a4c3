package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Builds a composite image out of several camera views. For each view a mask is
 * computed which marks the composite pixels whose ray comes close enough to the ray
 * of the camera pixel they project onto. {@link #refine} then combines the camera
 * images weighted by these masks into {@link #getResult}.</p>
 */
@SuppressWarnings("unchecked")
public class SilhouetteCarver<T extends ImageBase<T>> {
	// computes rays for the pixels of the composite image
	private final PixelGrid workspace = new PixelGrid();

	// stored images for each view.
	List<SilhouetteView> views = new ArrayList<SilhouetteView>();

	// size of the composite image
	private final int width,height;
	private final FloatRaster accumulator;

	// maximum distance between rays for a pixel to be part of a view's mask
	private float threshold = FloatToInt.toFixed(0.1f);

	// renders each camera image into the composite frame
	private final ImageTransformer<T,T> transformer;

	// output results
	private final T result;

	// temporary working space
	private final T scratchA,scratchB;

	/**
	 * <p> Configures silhouette carver</p>
	 *
	 * <p>See descriptions and notes at {@link SilhouetteCarver}</p>
	 *
	 * @param transformer Transforms used to render results
	 * @param width Width of the composite image.
	 * @param height Height of the composite image.
	 * @param type Type of image the carver will process.
	 */
	public SilhouetteCarver( ImageTransformer<T,T> transformer ,
							 int width , int height , InputType<T> type)
	{
		// the final results must be a float image
		if( type.getType().isInteger() || type.getType().getNumBits() != 32 )
			throw new IllegalArgumentException("Must be a 32 bit floating point image");

		this.transformer = transformer;
		this.width = width;
		this.height = height;

		this.workspace.setSize(width,height);
		accumulator = new FloatRaster(width,height);
		// result and both scratch images share one type and the composite size, so the image
		// operations in refine see matching shapes.
		result = type.create(width,height);
		scratchA = result.newInstance();
		scratchB = result.newInstance();
	}

	/**
	 * Adds another view, using every pixel inside the camera image.
	 *
	 * @param model Pose of the camera.
	 * @param intrinsic Camera model that describes the view.
	 * @param width Width of the camera image.
	 * @param height Height of camera image.
	 */
	public void addSilhouetteView( Pose3D model , CameraModel intrinsic ,
								   int width, int height )
	{
		PixelRays rays = intrinsic.getRays();
		LensModel lens = intrinsic.getLens();

		// Converted image coordinates into a form that can be projected into
		// the camera view
		SilhouetteProjector projector = new SilhouetteProjector(model.getRotation(),lens);

		FloatRaster floatImage = new FloatRaster(this.width,this.height);
		PointPlane frame = new PointPlane(this.width,this.height, new TransformedWorld(projector));

		Point2 world = new Point2();
		FloatPoint2D pt = new FloatPoint2D();
		// The width and height parameters bound the camera image, while the loops run over the
		// composite size in this.width and this.height.
		for( int y = 0; y < this.height; y++ ) {
			for( int x = 0; x < this.width; x++ ) {
				// Project into the camera image
				projector.project(x, y, pt);

				float u = pt.x;
				float v = pt.y;
				// Rounds to the nearest pixel for non-negative coordinates. Example: u 3.4 gives
				// 3, and 3.6 gives 4.
				int pixX = (int)(u + 0.5f);
				// A NaN cast to int yields 0, so the NaN test below, not the bounds check, is what
				// rejects unprojectable points.
				int pixY = (int)(v + 0.5f);

				// skip if it can't be projected or is not inside the camera image
				if( Double.isNaN(u) || Double.isNaN(v) ||
						pixX < 0 || pixY < 0 ||pixX >= width || pixY >= height )
					continue;
				// The ray goes through the unrounded point; only the image lookup uses the nearest
				// pixel.
				rays.rayThrough(pt.x, pt.y , world);

				// make sure it is a valid point
				if( Double.isNaN(world.x) || Double.isNaN(world.y) || Double.isNaN(world.z) )
					continue;

				// see if the rays are close enough
				float d = Distances.distance(projector.cameraPoint,world);
				// cameraPoint still holds the camera-frame ray that project left there, so the two
				// rays are compared.
				if( d < threshold ) {
					floatImage.set(x,y,1);
				}
			}
		}

		// add to the list of views
		views.add( new SilhouetteView(floatImage,frame));
	}

	/**
	 * <p>Adds another view, using only the pixels which are set to 1 in the binary image.</p>
	 *
	 * @param model Pose of the camera.
	 * @param intrinsic Camera model that describes the view.
	 * @param binaryImage Binary image of object's silhouette in the camera image.
	 */
	public void addImageView( Pose3D model , CameraModel intrinsic ,
							  ByteImage binaryImage )
	{
		PixelRays rays = intrinsic.getRays();
		LensModel lens = intrinsic.getLens();

		// Converted image coordinates into a form that can be projected into
		// the camera view
		SilhouetteProjector projector = new SilhouetteProjector(model.getRotation(),lens);

		FloatRaster floatImage = new FloatRaster(width,height);
		// pixels which can't be projected are marked with (-1,-1)
		PointPlane frame = new PointPlane(width,height, new TransformedWorld(projector));

		int w = binaryImage.width;
		int h = binaryImage.height;

		Point2 world = new Point2();
		FloatPoint2D pt = new FloatPoint2D();
		for( int y = 0; y < height; y++ ) {
			for( int x = 0; x < width; x++ ) {
				// Project into the camera image
				projector.project(x, y, pt);

				// Unprojectable pixels get (-1,-1) in the frame, and their mask stays 0.
				if( Copier.isNaN(pt.x) || Copier.isNaN(pt.y)) {
					frame.get(x,y).set(-1,-1);
					continue;
				}

				int pixX = (int)(pt.x + 0.5f);
				int pixY = (int)(pt.y + 0.5f);

				// skip if not in the image
				if( pixX < 0 || pixY < 0 ||pixX >= w || pixY >= h )
					continue;

				// Only camera pixels equal to exactly 1 count as silhouette.
				if( binaryImage.get(pixX,pixY) == 1) {
					rays.rayThrough(pt.x, pt.y , world);

					// make sure it is a valid point
					if( Double.isNaN(world.x) || Double.isNaN(world.y) || Double.isNaN(world.z) )
						continue;

					// see if the rays are close enough
					float d = Distances.distance(projector.cameraPoint,world);
					if( d < threshold ) {
						floatImage.set(x,y,1);
					}
				}
			}
		}

		// add to the list of views
		views.add( new SilhouetteView(floatImage,frame));
	}

	/**
	 * Returns the mask of the specified view
	 * @param which View index
	 * @return mask of the view
	 */
	public FloatRaster getImage( int which ) {
		return views.get(which).mask;
	}

	public float getThreshold() {
		return threshold;
	}

	/**
	 * Returns the image into which {@link #refine} writes its results.
	 *
	 * @return the composite image
	 */
	public T getResult() {
		return result;
	}

	/**
	 * Accumulate results into the final output
	 *
	 * @param cameraImages Camera color images for each view.
	 */
	public void refine( List<T> cameraImages )
	{
		// View i is paired with camera image i, in the order the views were added.
		if( cameraImages.size() != views.size() )
			throw new IllegalArgumentException("Input camera image count doesn't equal the expected number");

		// reset the accumulators
		ArrayUtils.fill(accumulator,1e-4);
		// Both images are reset on every call, so nothing carries over between calls. The
		// accumulator starts at 1e-4 rather than zero.
		ArrayUtils.fill(result,0.0);

		// project the image mask into camera view
		for( int i = 0; i < views.size(); i++ ) {
			SilhouetteView data = views.get(i);
			T cameraImage = cameraImages.get(i);

			// The target is set per view before transform, so each camera image is rendered
			// through its own frame.
			transformer.setTarget(data.frame);
			transformer.transform(cameraImage,scratchB);

			// combine the view's mask with the accumulator
			FloatMath.add(accumulator,data.mask,accumulator);

			// add the result to the running sum
			Images.multiply(data.mask,scratchB,scratchA);
			// scratchA holds the mask times the rendered image. Both scratch images are
			// overwritten on every iteration.
			Images.add(scratchA,result,result);
		}

		// finish the calculating the average
		Images.divide( result , accumulator , result );
	}

	/**
	 * Sets the maximum distance between rays for a pixel to be part of a view's mask.
	 * @param threshold New tolerance.
	 * @see #getThreshold()
	 */
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	/**
	 * Projects a pixel of the composite image into the camera image.
	 */
	private class SilhouetteProjector implements Transformable{
		Point2 cameraPoint = new Point2(); // storage for camera ray
		Point2 worldPoint = new Point2();	// storage for composite pixel ray
		FloatDenseMatrix model;
		LensModel projection;

		SilhouetteProjector(FloatDenseMatrix model, LensModel lens) {
			this.model = model;
			this.projection = lens;
		}

		/**
		 * Writes the composite pixel's ray to worldPoint and the camera-frame ray to cameraPoint.
		 * The add methods read cameraPoint afterwards.
		 */
		@Override
		public void project(float x, float y, FloatPoint2D result) {
			// Compute ray of the composite pixel
			workspace.rayThroughFlipped(x,y,worldPoint);
			// Convert the ray into the camera's reference frame
			Transform2.transform(model,worldPoint,cameraPoint);
			// Project ray onto the image plane
			projection.projectPoint(cameraPoint.x, cameraPoint.y, cameraPoint.z, result);
		}

		@Override
		public SilhouetteProjector copy() {
			throw new RuntimeException("Implement");
		}
	}

	/**
	 * The mask of one view, and the frame used to render its camera image in refine.
	 */
	static class SilhouetteView {
		FloatRaster mask;
		IndexedConsumer3<FloatPoint2D> frame;

		public SilhouetteView(FloatRaster mask, IndexedConsumer3<FloatPoint2D> frame) {
			this.mask = mask;
			this.frame = frame;
		}
	}
}
