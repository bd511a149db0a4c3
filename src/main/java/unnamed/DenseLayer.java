package unnamed;

import java.util.List;

/**
 * <p>
 * y = W*x + b <br>
 * where b is a column vector
 */
public class DenseLayer extends TensorLayerBase<DenseTensor> implements LinearLayer<DenseTensor> {

	protected int outputSize;
	protected int inputSize;

	// weight matrix shape = [ inputSize , outputSize ]
	DenseTensor weight;
	// bias shape = [ inputSize ]
	DenseTensor bias;

	public DenseLayer( int outputSize ) {
		this.inputSize = outputSize;
	}

	@Override
	public Class<DenseTensor> getTensorType() {
		return DenseTensor.class;
	}

	@Override
	public int getOutputSize() {
		return inputSize;
	}

	@Override
	public void initialize() {
		// A zero-dimensional input shape is rejected.
		if( inputShape.length < 1 )
			throw new IllegalArgumentException("Input tensor shape must have a dimension of at least 1");

		outputSize = TensorOps.tensorLength(inputShape);
		// Weight is added before bias; setParameters reads the list in the same order.
		parameterShapes. add(new int[]{ inputSize,outputSize } );
		parameterShapes. add(new int[]{ inputSize });
		outputShape = new int[]{ inputSize };
	}

	@Override
	public void setParameters( List<DenseTensor> m ) {
		weight = m.get(0);
		bias = m.get(1);
	}

	@Override
	public void forward( DenseTensor input , DenseTensor output ) {
		// Each mini-batch entry is one row of a.
		multiplyAdd(input,output,weight,bias,miniBatchSize,outputSize,inputSize);
	}

	/**
	 * <p>
	 * Performs a multiplication of two tensors: output =a*b + c
	 * </p>
	 *
	 * @param a Matrix
	 * @param output Matrix
	 * @param b Matrix
	 * @param c Vector
	 * @param aRows Number of rows in a
	 * @param aColsBRows columns in a and rows in b
	 * @param bCols columns in b
	 */
	public static void multiplyAdd( DenseTensor a , DenseTensor output , DenseTensor b ,
									DenseTensor c ,
									int aRows , int aColsBRows , int bCols ) {
		for( int outRow = 0; outRow < aRows; outRow++ ) {
			int rowA = outRow*aColsBRows + a.offset;

			for( int outCol = 0; outCol < bCols; outCol++ ) {
				// b holds each output column's weights contiguously. For example, with
				// aColsBRows=3 and outCol=2, b is read at 6..8 past its offset.
				int colB = outCol*aColsBRows + b.offset;

				float offset = c.data[ c.offset + outCol];
				float sum = 0;

				int endA = rowA + aColsBRows;

				for( int iA = rowA; iA <endA; iA++ ) {
					sum += a.data[iA] * b.data[colB++];
				}

				// Output is row-major: row outRow, column outCol.
				output.data[outRow*bCols + outCol+output.offset] = sum + offset;
			}
		}
	}
}
