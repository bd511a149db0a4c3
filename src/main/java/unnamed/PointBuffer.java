/*
 * Stores two-dimensional points as consecutive x, y pairs in one growable double array, so point i
 * sits at indices 2i and 2i+1; for example, point 3 is at 6 and 7. count tracks how many points
 * have been added. get and visitRange load values into the single scratch object, so each point
 * they hand out is overwritten by the next such call.
 */
package unnamed;

public class PointBuffer implements ChunkBuffer<DoublePoint2D> {

	private static final int VALUES_PER_POINT = 2;
	protected int count;


	public final DoublePoint2D scratch = new DoublePoint2D();
	public final GrowableDoubleArray data = new GrowableDoubleArray();
	{
		data.reserve(0);
	}

	@Override
	public void visitRange(int offset, int size, ChunkBuffer.ChunkVisitor<DoublePoint2D> visitor) {
		int i = offset * 2;
		int stop = size * 2;
		for (; i < stop; offset++) {
			DoublePoint2D val = scratch;
			val.x = data.data[i];
			val.y = data.data[i+1];
			visitor.visit(offset, val);
			// Copies the scratch values back, so any change the visitor makes to the point is
			// stored in the array.
			data.data[i] = val.x;
			data.data[i+1] = val.y;
			i += 2;
		}
	}

	@Override
	public Class<DoublePoint2D> getElementClass() {
		return DoublePoint2D.class;
	}

	public final void addCoords(double i, double delta) {
		data.add(i);
		data.add(delta);
		count++;
	}

	@Override
	public void append(DoublePoint2D item) {
		addCoords(item.x, item.y);
	}

	@Override
	public void copy(DoublePoint2D input, DoublePoint2D output) {
		output.setTo(input);
	}

	@Override
	public void getInto(int id, DoublePoint2D output) {
		output.x = data.data[2*id];
		output.y = data.data[2*id +1];
	}

	@Override
	public DoublePoint2D get(int index) {
		DoublePoint2D scratch = this.scratch;
		scratch.x = data.data[2 * index];
		scratch.y = data.data[2 * index + 1];
		return scratch;
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public void reset() {
		// Clears both the point count and the coordinate array.
		count = 0;
		data.reset();
	}

	@Override
	public void truncate(int count) {
		data.reserve(count * 2);
	}

}
