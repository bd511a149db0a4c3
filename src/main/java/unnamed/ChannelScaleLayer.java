/*
 * Normalizes each channel of a spatial input using per-channel values held in a cache. initialize
 * checks for a (C,W,H) shape and sizes that cache with one row per channel. forward then walks
 * every sample channel by channel and reads that channel's row.
 */
package unnamed;

/**
 * Batch normalization layer that applies per-channel scale and bias.
 */
public class ChannelScaleLayer extends BatchNormLayer implements Trainable<DenseTensor>
{
	/**
	 * Constructs scale layer.
	 *
	 * @param useLastAxis flag passed on to {@link BatchNormLayer}
	 */
	public ChannelScaleLayer(final boolean useLastAxis)
	{
		super(useLastAxis);
	}
	
	@Override
	public void initialize()
	{
		if (inputShape.length != 3) throw new IllegalArgumentException("Expected 3 DOF in a spatial shape (C,W,H)");
		
		outputShape = inputShape.clone();
		// Each channel row holds four values when channelsLast is set and two otherwise, so C=3
		// gives a 3x4 or 3x2 cache.
		final int[] lp = new int[] {inputShape[0], channelsLast ? 4 : 2};
		parameterShapes.add(lp);
		cache.reshape(lp);
	}
	
	@Override
	public void forward(final DenseTensor input, final DenseTensor output)
	{
		final int channels = input.length(1);
		final int spatial = input.length(2) * input.length(3);
		
		int inOs = input.offset;
		int outOs = output.offset;
		
		if (isChannelsLast())
		{
			for (int n = 0; n < miniBatchSize; n++)
			{
				// The cache index restarts for every sample, so all samples share the same
				// per-channel values, while the input and output offsets keep advancing.
				int ln = cache.offset;
				
				for (int c = 0; c<channels; c++)
				{
					final float mean = cache.data[ln++];
					final float normal = cache.data[ln++];
					final float ls = cache.data[ln++];
					final float l = cache.data[ln++];
					
					// Each channel is one contiguous run of length(2)*length(3) values, for
					// example 4*5 = 20.
					final int inOse = inOs + spatial;
					
					while (inOs < inOse)
						output.data[outOs++] = (input.data[inOs++] - mean) * (ls * normal) + l;
				}
			}
		}
		else
		{
			int ln;
			for (int n = 0; n < miniBatchSize; n++)
			{
				ln = cache.offset;
				
				for (int c = 0; c<channels; c++)
				{
					final float mean = cache.data[ln++];
					final float normal = cache.data[ln++];
					
					final int inOse = inOs + spatial;
					
					while (inOs < inOse)
						output.data[outOs++] = normal * (input.data[inOs++] - mean);
				}
			}
		}
	}
}
