/*
 * Normalizes each input element with stored per-element statistics: the output is (x - mean) /
 * sqrt(variance + epsilon), and when channelsLast is set the result is also scaled by gamma and
 * shifted by beta. initialize copies the input shape to the output and registers one parameter
 * shape, setParameters loads the values and precomputes inverse standard deviations, and forward
 * applies them to every sample of the mini-batch. Calls must come in that order, because
 * setParameters needs the reshaped cache and forward reads it.
 */
package unnamed;

import java.util.List;

public class BatchNormLayer extends TensorLayerBase<DenseTensor> implements TrainableLayer<DenseTensor> {

	/**
	 * Holds the interleaved parameters for each element: mean and inverse standard deviation,
	 * followed by gamma and beta when channelsLast is set.
	 */
	protected DenseTensor cache = new DenseTensor(0);
	/**
	 * The value is read only inside setParameters, so a later setEpsilon call has no effect until
	 * the parameters are set again.
	 */
	protected float epsilon = NumericTolerances.floatTolerance * 0.1f;
	protected boolean channelsLast;

	/**
	 * @param channelsLast If true, each channel has four parameters instead of two.
	 */
	public BatchNormLayer( boolean channelsLast ) {
		this.channelsLast = channelsLast;
	}

	@Override
	public Class<DenseTensor> getTensorType() {
		return DenseTensor.class;
	}

	/**
	 * <p>
	 * Returns the channelsLast argument.
	 * </p>
	 */
	@Override
	public boolean isChannelsLast() {
		return channelsLast;
	}

	@Override
	public void setEpsilon( double epsilon ) {
		this.epsilon = (float)epsilon;
	}

	@Override
	public double getEpsilon() {
		return epsilon;
	}

	@Override
	public void initialize() {

		outputShape = inputShape.clone();

		int axisToIgnore = channelsLast ? 4 : 2;
		int[] mean = TensorOps.parameterShape( inputShape, axisToIgnore );

		parameterShapes.add( mean );

		cache.reshape( mean );
	}

	@Override
	public void setParameters( List<DenseTensor> parameters ) {

		cache.setTo( parameters.get(0) );

		int length = cache.length();
		// Selects the variance slot of each 2- or 4-value group, for example indices 1, 5, 9 when
		// the stride is 4.
		int stride = channelsLast ? 4 : 2;
		for( int i = 1; i < length; i += stride ) {
			// A variance of 0.25 becomes about 2, so forward multiplies instead of dividing and
			// taking a root for every element.
			cache.data[i] = 1f / (float)Math.sqrt(epsilon + cache.data[i] );
		}
	}

	@Override
	public void forward(DenseTensor input, DenseTensor output) {

		// Dimension 0 is the batch, so at least one more dimension is needed for per-sample
		// elements.
		if( input.getDimension() <= 1 )
			throw new IllegalArgumentException( "Input tensor must be at least 2D.  First dimension of batch." );
		
		int N = TensorOps.tensorLength( input.shape, 1 );
		int inputIndex = input.offset;
		int outputIndex = output.offset;
		if( channelsLast ) {
			for( int i = 0; i < miniBatchSize; i++ ) {
				// The parameter index restarts for each sample while the input index keeps
				// running, so samples are contiguous and all of them share the same parameters.
				int param = cache.offset;
				int end = inputIndex + N;
				while( inputIndex < end ) {
					float mean = cache.data[param++];
					float invStdDev = cache.data[param++];
					float gamma = cache.data[param++];
					float beta = cache.data[param++];

					// With mean 1, inverse deviation 2, gamma 3, beta 0.5 and x = 2, the result is
					// 3*2*(2-1)+0.5 = 6.5.
					output.data[outputIndex] = (gamma * invStdDev) * (input.data[inputIndex] - mean) + beta;
					inputIndex++;
					outputIndex++;
				}
			}
		} else {
			for( int i = 0; i < miniBatchSize; i++ ) {
				int param = cache.offset;
				int end = inputIndex + N;
				while( inputIndex < end ) {
					float mean = cache.data[param++];
					float invStdDev = cache.data[param++];

					output.data[outputIndex] = invStdDev * (input.data[inputIndex] - mean);
					inputIndex++;
					outputIndex++;
				}
			}
		}
	}
}
