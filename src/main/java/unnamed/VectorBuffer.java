/*
 * Stores vectors of one fixed dimension back to back in a single growable double array. Element i
 * occupies storage.data from i*dimension to i*dimension+dimension-1. count is tracked apart from
 * the array's length, and get and visitRange hand out the same scratch vector each time.
 */
package unnamed;

public class VectorBuffer implements ChunkBuffer<DoubleVector2> {
	public final GrowableDoubleArray storage;
	public final int dimension;

	/**
	 * Returned by get and passed to each visitor call, and overwritten by the next such call, so
	 * callers that keep a value must copy it first.
	 */
	public final DoubleVector2 scratch;
	protected int count;

	public VectorBuffer(int dimension) {
		this.dimension = dimension;
		this.scratch = new DoubleVector2(dimension);

		storage = new GrowableDoubleArray();
		storage.resize(0);
	}

	@Override
	public void visitRange(int start, int end, ChunkBuffer.ChunkVisitor<DoubleVector2> visitor) {

		// start is inclusive and end is exclusive, as element indices. With dimension 3, start 1
		// and end 3, the loop copies from offsets 3 and 6 and visits indices 1 and 2.
		int i = start * dimension;
		int limit = end * dimension;
		while (i < limit) {
			System.arraycopy(storage.data, i, scratch.data, 0, dimension);
			visitor.visit(i / dimension, scratch);

			i += dimension;
		}
	}

	@Override
	public Class<DoubleVector2> getElementClass() {
		return DoubleVector2.class;
	}

	@Override
	public void append(DoubleVector2 input) {
		// Copies only the first dimension values of input.data.
		storage.append(input.data, 0, dimension);
		++count;
	}

	@Override
	public void copy(DoubleVector2 input, DoubleVector2 output) {
		System.arraycopy(input.data, 0, output.data, 0, dimension);
	}

	@Override
	public void getInto(int i, DoubleVector2 output) {
		System.arraycopy(storage.data, i * dimension, output.data, 0, dimension);
	}

	@Override
	public DoubleVector2 get(int i) {
		System.arraycopy(storage.data, i * dimension, scratch.data, 0, dimension);
		return scratch;
	}

	@Override
	public void truncate(int n) {
		storage.reserve(n * dimension);
	}

	@Override
	public void reset() {
		count = 0;
		storage.reset();
	}

	@Override
	public int size() {
		return count;
	}
}
