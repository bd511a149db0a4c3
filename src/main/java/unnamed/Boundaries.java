package unnamed;

import boofcv.core.image.border.BorderIndex1D_Extend;

/**
 * Border rules of single-band images: what a pixel outside the image reads and where a write outside it goes.
 */
public class Boundaries {

	/**
	 * The border rule for images of the given class: EXTENDED reads the nearest pixel on the border (BoofCV's
	 * {@link BorderIndex1D_Extend} per axis); integer images also take writes outside there.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends Copyable<T>> ImageListener<T> of(BorderMode border, Class<T> type) {
		if (type == FloatRaster.class)
			return (ImageListener<T>) (ImageListener<?>) new FloatBorderGrid(BorderIndex1D_Extend::new);
		if (GridData.class.isAssignableFrom(type))
			return (ImageListener<T>) new BorderGridModel(BorderIndex1D_Extend::new);
		throw new IllegalArgumentException("Unsupported image type " + type);
	}
}
