package unnamed;

public class SampleDirectionBuffer extends GeometryBuffer {
	public void setSampleDirections(int sqrtNumSamples, int sqrtDepthSamples, float verticalFovRad) {
		resize(sqrtNumSamples, sqrtDepthSamples);

		float f = (float) Math.tan(verticalFovRad / 2);

		for (int z = 0; z < sqrtDepthSamples; z++) {
			// zn is spaced evenly from -f to f. With sqrtDepthSamples of 1 the single sample is
			// placed at 0.
			float zn = sqrtDepthSamples > 1 ? 2 * f * (z) / (sqrtDepthSamples - 1) - f : 0;
			for (int a = 0; a < sqrtNumSamples; a++) {
				// The angle runs from -PI up to, but not including, PI.
				double aa = Constants.TWO_PI * a / sqrtNumSamples - Constants.PI;
				float ca = (float) Math.cos(aa);
				float sa = (float) Math.sin(aa);

				items[z * sqrtNumSamples + a].set(ca, sa, zn);
			}
		}
	}

	@Override
	public SampleDirectionBuffer self() {
		SampleDirectionBuffer out = new SampleDirectionBuffer();
		out.copyFrom(this);
		return out;
	}
}
