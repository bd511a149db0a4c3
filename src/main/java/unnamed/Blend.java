/*
 * Six blend variants that share one flow: all five rasters go through Checks.sameShape, then a
 * kernel class processes base and baseAlpha into out, then overlay and overlayAlpha are convolved
 * with that class's kernel or sampler. A non-null subimage selects the BorderConvolution path and
 * a null one selects InnerConvolution, which takes no border argument. The plain variants use
 * PrewittGradient, the clamped ones KernelB and the tiled ones Kernel22, each in a float and a
 * double form.
 */
package unnamed;

import boofcv.core.image.border.BorderIndex1D_Extend;

public class Blend {

	public static void blendFloat(
			FloatRaster base, FloatRaster overlay,
			FloatRaster baseAlpha, FloatRaster overlayAlpha,
			FloatRaster out, @Nullable2 FloatGrid subimage) {
		// The shape check covers all five rasters, including out, and runs before any of them is
		// read or written.
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		// The caller's subimage, which may be null, is handed to the processing step unchanged.
		PrewittGradient.processFloat(base, baseAlpha, out, subimage);
		SquareFloatMatrix kernel = PrewittGradient.floatKernel;
		// Only this branch passes subimage on; the null branch convolves with no border object at
		// all.
		if(subimage!=null) {
			BorderConvolution.applyFloat(kernel, overlay, overlayAlpha, subimage);

		} else {
			InnerConvolution.copyFloat(kernel, overlay, overlayAlpha);
		}
	}

	public static void blendDouble(
			PlaneD base, PlaneD overlay,
			PlaneD baseAlpha, PlaneD overlayAlpha,
			PlaneD out, @Nullable2 AbstractGridModel subimage) {
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		PrewittGradient.processDouble(base, baseAlpha, out, subimage);
		// The double path takes its kernel as a SquareIntGrid, while the float path above uses a
		// SquareFloatMatrix.
		SquareIntGrid kernel = PrewittGradient.doubleKernel;
		if(subimage!=null) {
			BorderConvolution.applyDouble(kernel, overlay, overlayAlpha, subimage);

		} else {
			InnerConvolution.copyDouble(kernel, overlay, overlayAlpha);
		}
	}

	public static void blendFloatClamped(
			FloatRaster base, FloatRaster overlay,
			FloatRaster baseAlpha, FloatRaster overlayAlpha,
			FloatRaster out, @Nullable2 FloatGrid subimage) {
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		KernelB.processFloat(base, baseAlpha, out, subimage);
		SquareFloatMatrix kernel = KernelB.floatKernel;
		if(subimage!=null) {
			// Here the caller's subimage only chooses the branch, and a new border grid built from
			// BorderIndex1D_Extend::new is passed in its place.
			BorderConvolution.applyFloat(kernel, overlay, overlayAlpha, new FloatBorderGrid(BorderIndex1D_Extend::new));

		} else {
			InnerConvolution.copyFloat(kernel, overlay, overlayAlpha);
		}
	}

	public static void blendDoubleClamped(
			PlaneD base, PlaneD overlay,
			PlaneD baseAlpha, PlaneD overlayAlpha,
			PlaneD out, @Nullable2 AbstractGridModel subimage) {
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		KernelB.processDouble(base, baseAlpha, out, subimage);
		SquareIntGrid kernel = KernelB.doubleKernel;
		if(subimage!=null) {
			// As in the float clamped variant, a fresh BorderGridModel with extend indexing
			// replaces the caller's subimage.
			BorderConvolution.applyDouble(kernel, overlay, overlayAlpha, new BorderGridModel<>(BorderIndex1D_Extend::new));

		} else {
			InnerConvolution.copyDouble(kernel, overlay, overlayAlpha);
		}
	}

	public static void blendFloatTiled(
			FloatRaster base, FloatRaster overlay,
			FloatRaster baseAlpha, FloatRaster overlayAlpha,
			FloatRaster out, @Nullable2 FloatGrid subimage) {
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		Kernel22.processFloat(base, baseAlpha, out, subimage);
		// The tiled variants work with a sampler object and the Sampler-suffixed convolution calls
		// rather than a kernel matrix.
		SamplerE kernel = Kernel22.floatSampler;
		if(subimage!=null) {
			BorderConvolution.applyFloatSampler(kernel, overlay, overlayAlpha, new FloatBorderGrid(BorderIndex1D_Extend::new));

		} else {
			InnerConvolution.copyFloatSampler(kernel, overlay, overlayAlpha);
		}
	}

	public static void blendDoubleTiled(
			PlaneD base, PlaneD overlay,
			PlaneD baseAlpha, PlaneD overlayAlpha,
			PlaneD out, @Nullable2 AbstractGridModel subimage) {
		Checks.sameShape(base, overlay, baseAlpha, overlayAlpha, out);

		Kernel22.processDouble(base, baseAlpha, out, subimage);
		// The double tiled path uses SamplerF, where the float one uses SamplerE.
		SamplerF kernel = Kernel22.doubleSampler;
		if(subimage!=null) {
			BorderConvolution.applyDoubleSampler(kernel, overlay, overlayAlpha, new BorderGridModel<>(BorderIndex1D_Extend::new));

		} else {
			InnerConvolution.copyDoubleSampler(kernel, overlay, overlayAlpha);
		}
	}

}
