package unnamed;

import java.util.List;

/**
 * Dense optical flow by Brox et al.'s warping method: brightness and gradient constancy with smoothness of the flow,
 * each through the robust penalty sqrt(s^2 + eps^2), over an image pyramid. On each level, from the smallest, the
 * second image is warped back by the flow found so far, and the increment of the flow is found by fixed-point
 * iterations: the robust weights are frozen, then the linear system they give is solved by over-relaxed Gauss-Seidel
 * sweeps. The flow along x and y is read with getRasterA and getRasterB.
 *
 * @param <T> the input image type
 */
public class PlainSampler<T extends Copyable<T>> {

	private static final float EPSILON = 0.001f;

	private final PlainOptions options;
	/** Reads the second image between pixels (border pixels repeat). */
	private final BorderPolicy<FloatRaster> border;

	private FloatRaster flowX = new FloatRaster(1, 1);
	private FloatRaster flowY = new FloatRaster(1, 1);

	public PlainSampler(PlainOptions options, BorderPolicy<FloatRaster> border) {
		if (options.scale != InterpolationMethod.BILINEAR)
			throw new IllegalArgumentException("Unsupported interpolation " + options.scale);
		this.options = options;
		this.border = border;
	}

	/** Finds the flow from image1 to image2 (same size). */
	public void copyFields(T image1, T image2) {
		if (image1.width != image2.width || image1.height != image2.height)
			throw new IllegalArgumentException("The images must have the same shape");
		List<FloatRaster> pyramid1 = SamplerSource.pyramid(SamplerSource.toFloat(image1), options.minimumSize);
		List<FloatRaster> pyramid2 = SamplerSource.pyramid(SamplerSource.toFloat(image2), options.minimumSize);

		FloatRaster u = null, v = null;
		for (int level = pyramid1.size() - 1; level >= 0; level--) {
			FloatRaster a = pyramid1.get(level);
			if (u == null) {
				u = new FloatRaster(a.width, a.height);
				v = new FloatRaster(a.width, a.height);
			} else {
				u = SamplerSource.enlarge(u, a.width, a.height, (float) a.width / u.width, border);
				v = SamplerSource.enlarge(v, a.width, a.height, (float) a.height / v.height, border);
			}
			for (int w = 0; w < options.warps; w++)
				refine(a, pyramid2.get(level), u, v);
		}
		flowX = u;
		flowY = v;
	}

	public FloatRaster getRasterA() {
		return flowX;
	}

	public FloatRaster getRasterB() {
		return flowY;
	}

	/** Warps b back by the flow (u, v) and adds to it the increment that best fits a. */
	private void refine(FloatRaster a, FloatRaster b, FloatRaster u, FloatRaster v) {
		int width = a.width, height = a.height, n = width * height;
		float[] warped = new float[n];
		border.setCurrent(b);
		for (int y = 0, i = 0; y < height; y++)
			for (int x = 0; x < width; x++, i++)
				warped[i] = border.sample(x + u.data[i], y + v.data[i]);

		float[] ax = new float[n], ay = new float[n], wx = new float[n], wy = new float[n];
		float[] wxx = new float[n], wxy = new float[n], wyy = new float[n];
		derivative(a.data, width, height, true, ax);
		derivative(a.data, width, height, false, ay);
		derivative(warped, width, height, true, wx);
		derivative(warped, width, height, false, wy);
		derivative(wx, width, height, true, wxx);
		derivative(wx, width, height, false, wxy);
		derivative(wy, width, height, false, wyy);

		// the linearized constancies: brightness  iz + ix du + iy dv,  gradient  ixz + ixx du + ixy dv, iyz + ixy du + iyy dv
		float gamma = options.gamma;
		float[] du = new float[n], dv = new float[n], dataWeight = new float[n], smoothWeight = new float[n];
		for (int outer = 0; outer < options.outerIterations; outer++) {
			for (int i = 0; i < n; i++) {
				float bright = warped[i] - a.data[i] + wx[i] * du[i] + wy[i] * dv[i];
				float gradX = wx[i] - ax[i] + wxx[i] * du[i] + wxy[i] * dv[i];
				float gradY = wy[i] - ay[i] + wxy[i] * du[i] + wyy[i] * dv[i];
				dataWeight[i] = penalty(bright * bright + gamma * (gradX * gradX + gradY * gradY));
			}
			for (int y = 0, i = 0; y < height; y++)
				for (int x = 0; x < width; x++, i++) {
					int right = x + 1 < width ? i + 1 : i, below = y + 1 < height ? i + width : i;
					float ux = u.data[right] + du[right] - u.data[i] - du[i];
					float uy = u.data[below] + du[below] - u.data[i] - du[i];
					float vx = v.data[right] + dv[right] - v.data[i] - dv[i];
					float vy = v.data[below] + dv[below] - v.data[i] - dv[i];
					smoothWeight[i] = options.alpha * penalty(ux * ux + uy * uy + vx * vx + vy * vy);
				}

			for (int inner = 0; inner < options.innerIterations; inner++)
				for (int y = 0, i = 0; y < height; y++)
					for (int x = 0; x < width; x++, i++) {
						float d = dataWeight[i];
						float a11 = d * (wx[i] * wx[i] + gamma * (wxx[i] * wxx[i] + wxy[i] * wxy[i]));
						float a12 = d * (wx[i] * wy[i] + gamma * (wxx[i] * wxy[i] + wxy[i] * wyy[i]));
						float a22 = d * (wy[i] * wy[i] + gamma * (wxy[i] * wxy[i] + wyy[i] * wyy[i]));
						float iz = warped[i] - a.data[i], ixz = wx[i] - ax[i], iyz = wy[i] - ay[i];
						float b1 = d * (wx[i] * iz + gamma * (wxx[i] * ixz + wxy[i] * iyz));
						float b2 = d * (wy[i] * iz + gamma * (wxy[i] * ixz + wyy[i] * iyz));

						// neighbours pull the flow toward theirs, weighted by the mean of both smoothness weights
						float sumWeight = 0, pullU = 0, pullV = 0;
						for (int k = 0; k < 4; k++) {
							int nx = x + (k == 0 ? -1 : k == 1 ? 1 : 0), ny = y + (k == 2 ? -1 : k == 3 ? 1 : 0);
							if (nx < 0 || ny < 0 || nx >= width || ny >= height)
								continue;
							int j = ny * width + nx;
							float weight = (smoothWeight[i] + smoothWeight[j]) / 2;
							sumWeight += weight;
							pullU += weight * (u.data[j] + du[j] - u.data[i]);
							pullV += weight * (v.data[j] + dv[j] - v.data[i]);
						}
						float omega = options.relaxation;
						du[i] = (1 - omega) * du[i] + omega * (pullU - b1 - a12 * dv[i]) / (a11 + sumWeight);
						dv[i] = (1 - omega) * dv[i] + omega * (pullV - b2 - a12 * du[i]) / (a22 + sumWeight);
					}
		}
		for (int i = 0; i < n; i++) {
			u.data[i] += du[i];
			v.data[i] += dv[i];
		}
	}

	/** The derivative of the robust penalty sqrt(s + eps^2): its weight in the linear system. */
	private static float penalty(float s) {
		return 0.5f / (float) Math.sqrt(s + EPSILON * EPSILON);
	}

	/** Centred differences along x or y (border values repeat). */
	private static void derivative(float[] f, int width, int height, boolean alongX, float[] out) {
		for (int y = 0, i = 0; y < height; y++)
			for (int x = 0; x < width; x++, i++) {
				if (alongX)
					out[i] = (f[y * width + Math.min(width - 1, x + 1)] - f[y * width + Math.max(0, x - 1)]) / 2;
				else
					out[i] = (f[Math.min(height - 1, y + 1) * width + x] - f[Math.max(0, y - 1) * width + x]) / 2;
			}
	}
}
