/*
 * Scores the contrast across the straight segment between two pointer positions, as a signed
 * number, in the target image given to setTarget. Points are spaced along the segment, with its
 * ends trimmed. At each point the sampler reads the image value on the left side, on the right
 * side and in the middle. The result is the trimmed mean of the left-minus-right differences,
 * minus the largest weighted change between neighbouring readings. It returns -1 when too little
 * of the segment is left after the ends are trimmed.
 */
package unnamed;

import java.util.Arrays;

public class EdgeWidthEstimator<T extends Copyable<T>>
{
	float dirX;
	float dirY;
	float normalX;
	float normalY;
	float length;
	int targetX;
	int targetY;

	private int sampleCount = 15;
	/**
	 * Always holds at least sampleCount entries; it is grown but never shrunk.
	 */
	private float[] samples = new float[15];
	/**
	 * Stays 15 when the sample count changes, so it alone sets how far the side readings may
	 * spread.
	 */
	float sampleSpan = 15;
	BorderPolicy<T> sampler;

	public EdgeWidthEstimator(final Class<T> targetClass)
	{
		sampler = Registry2.create(targetClass, BorderMode.EXTENDED);
	}

	/**
	 * The normal is the unit direction turned a quarter turn, pointing left of the segment.
	 */
	void setDirection(final float x, final float y)
	{
		length = (float) Math.sqrt(x * x + y * y);
		dirX = x / length;
		dirY = y / length;
		normalX = -dirY;
		normalY = dirX;
	}

	public Class<T> getTargetClass()
	{
		return sampler.getType().getDataClass();
	}

	public int getSampleCount()
	{
		return sampleCount;
	}

	public float computeSharpness(final PointerState startTouch, final PointerState endTouch, final double targetDistance)
	{
		final double x1 = startTouch.x;
		final double y1 = startTouch.y;
		float dx = (float) (endTouch.x - x1);
		float dy = (float) (endTouch.y - y1);

		setDirection(dx, dy);

		// Each end is kept clear by 2^pointCount, but by no more than a tenth of the length and no
		// less than 1.
		final float leftScale = (float) Math.pow(2, startTouch.pointCount);
		final float rightScale = (float) Math.pow(2, endTouch.pointCount);

		// Keep clear of both end points so the samples only cover the edge between them
		float maxEndExclude = Math.max(1, Math.min(leftScale, length * 0.1f));
		float maxOtherExclude = Math.max(1, Math.min(rightScale, length * 0.1f));
		float totalExclude = maxEndExclude + maxOtherExclude;

		float fromX = (float) x1 + dirX * maxEndExclude;
		float fromY = (float) y1 + dirY * maxEndExclude;
		dx -= dirX * totalExclude;
		dy -= dirY * totalExclude;
		length -= totalExclude;

		if (length < 2)
			return -1;

		// Since the length is at least 2 here, at least two samples are taken, so dividing by
		// actualSampleCount - 1 is safe.
		final int actualSampleCount = sampleCount > length ? (int) length : sampleCount;

		final float perSampleStep = length / sampleSpan;
		float weightSpan = Math.max(1.0f, perSampleStep);
		// Example: with length 100 and pointCount 0 at both ends, 1 is trimmed from each end,
		// leaving 98. The step is 98/15 ≈ 6.53 and expandSpan is 5.53, so the side offset grows
		// from 1 at the ends to 6.53 at the middle.
		float expandSpan = Math.max(0, weightSpan - totalExclude / 2.0f);

		float maxAdjust = 0;
		float lastLeftSample = 0;
		float lastRightSample = 0;
		float lastCenterSample = 0;
		for (int i = 0; i < actualSampleCount; i++)
		{
			float progress = i / (float) (actualSampleCount - 1);
			float midX = fromX + dx * progress;
			float midY = fromY + dy * progress;
			float offset = maxEndExclude * (1 - progress) + maxOtherExclude * progress;
			float expand = (0.5f - Math.abs(progress - 0.5f)) / 0.5f * expandSpan;
			offset += expand;

			float leftX = midX - normalX * offset;
			float leftY = midY - normalY * offset;
			float rightX = midX + normalX * offset;
			float rightY = midY + normalY * offset;
			float leftVal = sampler.sample(leftX, leftY);
			float rightVal = sampler.sample(rightX, rightY);
			float midVal = sampler.sample(midX, midY);

			if (i > 0)
			{
				// Changes between neighbouring samples weigh more towards the middle of the edge
				float centrality = Math.abs(0.5f - Math.abs((i - 0.5f) / (actualSampleCount - 1) - 0.5f));
				// With 15 samples and i = 1, the midpoint 0.036 gives a centrality of 0.10 and a
				// factor of 0.2. The factor rises to 1.1 near the middle.
				centrality = Math.min(1.0f, centrality / 0.35f);
				float factor = 0.1f + centrality;
				float q1 = Math.max(maxAdjust, Math.abs(leftVal - lastLeftSample) * factor);
				float q2 = Math.max(q1, Math.abs(rightVal - lastRightSample) * factor);
				float q3 = Math.max(q2, Math.abs(midVal - lastCenterSample) * factor);
				maxAdjust = q3;
			}

			lastLeftSample = leftVal;
			lastRightSample = rightVal;
			lastCenterSample = midVal;
			// Positive when the left side reads higher than the right.
			samples[i] = (leftVal - rightVal);
		}
		Arrays.sort(samples, 0, actualSampleCount);

		// Drop the extreme samples at both ends before averaging
		int cropSamples = (actualSampleCount > 6) ? 2 : (actualSampleCount >= 3 ? 1 : 0);

		// 15 samples keep the middle 11, 5 samples keep 3, and 2 samples keep both.
		float median = 0;
		for (int i = cropSamples; i < actualSampleCount - cropSamples; i++)
			median += samples[i];
		median /= (actualSampleCount - (2 * cropSamples));

		int negativeCount = 0;
		for (int i = 0; i < actualSampleCount; i++)
			if (samples[i] < 0)
				negativeCount++;
		// The sign flips only when more than three quarters of the samples are negative.
		if (negativeCount > ((3 * actualSampleCount) / 4))
			median *= -1;

		final float adjusted = median - maxAdjust;
		return adjusted;
	}

	/**
	 * Must be called before computeSharpness, because the sampler reads the target set here.
	 */
	public void setTarget(final T target)
	{
		sampler.setCurrent(target);
		targetX = target.width;
		targetY = target.height;
	}

	/**
	 * The sample count can be lowered without touching the buffer.
	 */
	public void setSampleCountLimit(final int sampleCountLimit)
	{
		this.sampleCount = sampleCountLimit;
		if (samples.length < sampleCountLimit)
			samples = new float[sampleCountLimit];
	}
}
