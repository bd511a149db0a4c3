package unnamed;

/**
 * The lens model of a pinhole camera without distortion: the distortion mapping only moves between
 * pixels and normalized image coordinates.
 */
public class IntrinsicsClip implements Clip {

	private final LinkClip lens;

	public IntrinsicsClip(Intrinsics intrinsics) {
		Link camera = new Link(0);
		camera.fx = intrinsics.fx;
		camera.fy = intrinsics.fy;
		camera.skew = intrinsics.skew;
		camera.cx = intrinsics.cx;
		camera.cy = intrinsics.cy;
		lens = new LinkClip(camera);
	}

	@Override
	public Path2 createTransform(boolean pixelIn, boolean pixelOut) {
		return lens.createTransform(pixelIn, pixelOut);
	}

	@Override
	public Path2 createForward(boolean pixelIn, boolean pixelOut) {
		return lens.createForward(pixelIn, pixelOut);
	}
}
