/*
 * Static factory for matrix buffers, views, collections and solver queues. The default overloads
 * pass 100 for every size or capacity to the fuller form.
 */
package unnamed;

public class QueueFactory
{

	public static MatrixBuffer<DoubleDenseMatrix> createQueue( int queueCapacity,
			boolean deepCopy )
	{
		return new SimpleMatrixBuffer( Collator.DEFAULT );
	}

	public static MatrixBuffer<DoubleDenseMatrix> createQueue( boolean deepCopy )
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
		// When the output stores deep copies, src is copied first, so later changes to the
		// caller's matrix do not reach the stored element; the cast on copy() is unchecked.
		if ( output.isDeepCopy() )
		{
			return ( ( MatrixSource2<T> ) output ).add( ( T ) src.copy() );
		}
		else
		{
			return output.add( src );
		}
	}

	public static MatrixView<DoubleDenseMatrix> createPaired( int queueLength,
			boolean blocking )
	{
		// The first view is built with deepCopy true, backed by a queue, and the second with
		// deepCopy false, backed by a shared slot; both use the same blocking flag.
		MatrixView<DoubleDenseMatrix> a = createView( queueLength, blocking, true );
		MatrixView<DoubleDenseMatrix> b = createView( queueLength, blocking, false );

		return new PairedMatrixView( a, b, Copier.DEFAULT );
	}

	public static MatrixView<DoubleDenseMatrix> createView( int queueLength,
			boolean blocking, boolean deepCopy )
	{
		// A deep-copy view gets its own new queue; otherwise a fresh slot and signal are created
		// for this view alone.
		if ( deepCopy )
		{
			final MatrixQueue<DoubleDenseMatrix> queue = createQueueOf( queueLength );

			return new QueuedMatrixView( queue, blocking );
		}
		MatrixSlot slot = new MatrixSlot();
		SlotSignal signal = new SlotSignal();
		return new SharedMatrixView( slot, signal, blocking );
	}

	public static MatrixView<DoubleDenseMatrix> createDefault(
			boolean blocking )
	{
		return createPaired( 100, blocking );
	}

	public static MatrixView<DoubleDenseMatrix> createViewDefault(
			boolean blocking, boolean deepCopy )
	{
		return createView( 100, blocking, deepCopy );
	}

	public static Collection2<DoubleDenseMatrix> createUnbounded()
	{
		return new DefaultMatrixCollection();
	}

	public static Collection2<DoubleDenseMatrix> createCollection(
			int bufferSize, int windowSize )
	{
		return new DefaultMatrixCollection();
	}

	public static SolverQueue<DoubleDenseMatrix> createSolverQueue(
			int callbackCapacity, int bufferCapacity, boolean solve,
			boolean solveH, boolean invert )
	{
		// Arguments reach the constructor in the order invert, solve, solveH, then a fixed false.
		return new DefaultSolverQueue( invert, solve, solveH, false );
	}

	public static SolverQueue<DoubleDenseMatrix> createSolverQueueDefault(
			boolean solve, boolean solveH, boolean invert )
	{
		return createSolverQueue( 100, 100, solve, solveH, invert );
	}

	public static MatrixQueue<DoubleDenseMatrix> createQueueOf( int capacity )
	{
		return new ArrayMatrixQueue();
	}
}
