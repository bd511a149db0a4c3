package unnamed;

/**
 * Follows one point from the first image of a pair to the second through their pyramids (pyramidal Lucas-Kanade):
 * on each layer, from the smallest, the motion of the square window around the point is refined until the step is
 * small, by the window's gradients in the first image and its differences to the second; the motion found is carried
 * to the next larger layer.
 *
 * @param <I> the image type
 * @param <D> the derivative image type
 */
public class CostProvider<I extends Copyable<I>, D extends Copyable<D>> {

	private final int iterations;
	/** Smallest determinant of the window's gradient matrix that still fixes the motion. */
	private final float minDeterminant;
	/** A step shorter than this ends the refinement on a layer. */
	private final float minStep;

	private final BorderPolicy<I> first;
	private final BorderPolicy<I> second;
	private final BorderPolicy<D> gradX;
	private final BorderPolicy<D> gradY;

	public CostProvider(int iterations, float minDeterminant, float minStep, Class<I> imageType, Class<D> derivType) {
		this.iterations = iterations;
		this.minDeterminant = minDeterminant;
		this.minStep = minStep;
		first = Registry2.create(imageType, BorderMode.EXTENDED);
		second = Registry2.create(imageType, BorderMode.EXTENDED);
		gradX = Registry2.create(derivType, BorderMode.EXTENDED);
		gradY = Registry2.create(derivType, BorderMode.EXTENDED);
	}

	/**
	 * Where point (x, y) of the first pyramid's input went in the second's, by the window of half side radius: written
	 * into out, false (out untouched) where the window has too little texture to tell.
	 */
	public boolean track(Pyramid<I> from, D[] derivX, D[] derivY, Pyramid<I> to, float x, float y, int radius,
						 FloatPoint2D out) {
		float motionX = 0, motionY = 0;
		for (int layer = from.getLayerCount() - 1; layer >= 0; layer--) {
			float scale = (float) from.getScale(layer);
			float px = x / scale, py = y / scale;
			first.setCurrent(from.getLayer(layer));
			second.setCurrent(to.getLayer(layer));
			gradX.setCurrent(derivX[layer]);
			gradY.setCurrent(derivY[layer]);

			for (int k = 0; k < iterations; k++) {
				float gxx = 0, gxy = 0, gyy = 0, bx = 0, by = 0;
				for (int wy = -radius; wy <= radius; wy++)
					for (int wx = -radius; wx <= radius; wx++) {
						float sx = px + wx, sy = py + wy;
						float dx = gradX.sample(sx, sy);
						float dy = gradY.sample(sx, sy);
						float dt = second.sample(sx + motionX, sy + motionY) - first.sample(sx, sy);
						gxx += dx * dx;
						gxy += dx * dy;
						gyy += dy * dy;
						bx -= dx * dt;
						by -= dy * dt;
					}
				float det = gxx * gyy - gxy * gxy;
				if (det < minDeterminant)
					return false;
				float stepX = (gyy * bx - gxy * by) / det;
				float stepY = (gxx * by - gxy * bx) / det;
				motionX += stepX;
				motionY += stepY;
				if (Math.abs(stepX) < minStep && Math.abs(stepY) < minStep)
					break;
			}
			if (layer > 0) {
				float ratio = scale / (float) from.getScale(layer - 1);
				motionX *= ratio;
				motionY *= ratio;
			}
		}
		out.set(motionX, motionY);
		return true;
	}
}
