/*
 * Stores 2D points as interleaved shorts in a DogArray_I16, with point i in slots 2i and 2i + 1,
 * and hands them out through the shared scratch point. size counts appended points separately from
 * the array; reset clears both.
 */
package unnamed;

import org.ddogleg.struct.DogArray_I16;

public class ShortPairStore implements ChunkBuffer<VectorPoint> {
	private static final int PAIR_SIZE = 2;

	protected int size;
	public final VectorPoint scratch = new VectorPoint();
	public final DogArray_I16 data = new DogArray_I16();

	public ShortPairStore() {
		this.data.resize(0);
	}

	@Override
	public void visitRange(int offset, int limit, ChunkBuffer.ChunkVisitor<VectorPoint> visitor) {
		int p = offset * PAIR_SIZE;
		int pLimit = limit * PAIR_SIZE;
		for (; p < pLimit; offset++) {
			scratch.x = data.data[p++];
			scratch.y = data.data[p++];
			visitor.visit(offset, scratch);
			data.data[p-2] = scratch.x;
			data.data[p-1] = scratch.y;
		}
	}

	@Override
	public Class<VectorPoint> getElementClass() {
		return VectorPoint.class;
	}

	public final void append(int x, int y) {
		data.add(x);
		data.add(y);
		++size;
	}

	@Override
	public void append(VectorPoint value) {
		append(value.x, value.y);
	}

	@Override
	public void copy(VectorPoint input, VectorPoint output) {
		output.setTo(input);
	}

	@Override
	public void getInto(int i, VectorPoint value) {
		value.x = data.data[i*PAIR_SIZE];
		value.y = data.data[i*PAIR_SIZE+1];
	}

	@Override
	public VectorPoint get(int i) {
		scratch.x = data.data[i*PAIR_SIZE];
		scratch.y = data.data[i*PAIR_SIZE+1];
		return scratch;
	}

	@Override
	public void truncate(int size) {
		data.reserve(size*2);
	}

	@Override
	public void reset() {
		size = 0;
		data.reset();
	}

	@Override
	public int size() {
		return size;
	}
}
