/*
 * Declares a point mapping between a transformed image and its source, usable in both directions,
 * with each result written into a caller-supplied float array rather than returned.
 */
package unnamed;

/**
 * Interface for function that maps points in one image onto another.  Or equivalently does lookups in one
 * image for each pixel in a transformed image.
 *
 * @param <T> Image type
 */
public interface MutableTransform<T extends ImageBase<T>> extends Curve<T> {

	/**
	 * Narrows copy so copies keep this type.
	 */
	@Override
	MutableTransform<T> copy();
	/**
	 * Given a point in this image, compute the corresponding point in the src image
	 *
	 * @param locX X-axis location in dst
	 * @param locY Y-axis location in dst
	 */
	void transformPoint(float locX , float locY , float result[]);

	/**
	 * Given a point in the src image, compute the corresponding pixel in this image
	 *
	 */
	void inverseTransformPoint(float x , float y, float[] result);
	
}
