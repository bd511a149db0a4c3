package unnamed;

public class QueueFactory
{

	public static MatrixBuffer<DenseMatrix2> createQueue( int queueCapacity,
			boolean deepCopy )
	{
		return new SimpleMatrixBuffer( Collator.DEFAULT );
	}

	public static MatrixBuffer<DenseMatrix2> createQueue( boolean deepCopy )
	{
		return createQueue( 100, deepCopy );
	}

	/**
	 * Adds a Matrix to the specified collection. If the collection makes a deep copy, a copy of the Matrix is added
	 * instead.
	 * 
	 * @param output
	 *            Output collection.
	 * @param src
	 *            Matrix which is being added to the collection.
	 * @return the result of adding to the collection
	 */
	public static <T extends Matrix4> boolean addMatrix(
			MatrixSource2<T> output, T src )
	{
		if ( output.isDeepCopy() )
		{
			return ( ( MatrixSource2<T> ) output ).add( ( T ) src.copy() );
		}
		else
		{
			return output.add( src );
		}
	}

	public static MatrixView<DenseMatrix2> createPaired( int queueLength,
			boolean blocking )
	{
		MatrixView<DenseMatrix2> a = createView( queueLength, blocking, true );
		MatrixView<DenseMatrix2> b = createView( queueLength, blocking, false );

		return new PairedMatrixView( a, b, Copier.DEFAULT );
	}

	public static MatrixView<DenseMatrix2> createView( int queueLength,
			boolean blocking, boolean deepCopy )
	{
		if ( deepCopy )
		{
			final MatrixQueue<DenseMatrix2> queue = createQueueOf( queueLength );

			return new QueuedMatrixView( queue, blocking );
		}
		MatrixSlot slot = new MatrixSlot();
		SlotSignal signal = new SlotSignal();
		return new SharedMatrixView( slot, signal, blocking );
	}

	public static MatrixView<DenseMatrix2> createDefault(
			boolean blocking )
	{
		return createPaired( 100, blocking );
	}

	public static MatrixView<DenseMatrix2> createViewDefault(
			boolean blocking, boolean deepCopy )
	{
		return createView( 100, blocking, deepCopy );
	}

	public static Collection2<DenseMatrix2> createUnbounded()
	{
		return new DefaultMatrixCollection();
	}

	public static Collection2<DenseMatrix2> createCollection(
			int bufferSize, int windowSize )
	{
		return new DefaultMatrixCollection();
	}

	public static SolverQueue<DenseMatrix2> createSolverQueue(
			int callbackCapacity, int bufferCapacity, boolean solve,
			boolean solveH, boolean invert )
	{
		return new DefaultSolverQueue( invert, solve, solveH, false );
	}

	public static SolverQueue<DenseMatrix2> createSolverQueueDefault(
			boolean solve, boolean solveH, boolean invert )
	{
		return createSolverQueue( 100, 100, solve, solveH, invert );
	}

	public static MatrixQueue<DenseMatrix2> createQueueOf( int capacity )
	{
		return new ArrayMatrixQueue();
	}
}
