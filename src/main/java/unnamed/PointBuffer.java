package unnamed;

public class PointBuffer implements ChunkBuffer<Point5> {

	/**
	 * Each point takes two slots in data, x then y.
	 */
	private static final int VALUES_PER_POINT = 2;
	protected int count;


	/**
	 * get returns this same object every time, so a caller must copy it before the next get.
	 */
	public final Point5 scratch = new Point5();
	public final GrowableDoubleArray data = new GrowableDoubleArray();
	{
		data.reserve(0);
	}

	@Override
	public void visitRange(int offset, int size, ChunkBuffer.ChunkVisitor<Point5> visitor) {
		int i = offset * 2;
		int stop = size * 2;
		for (; i < stop; offset++) {
			Point5 val = scratch;
			val.x = data.data[i];
			val.y = data.data[i+1];
			visitor.visit(offset, val);
			// The visitor's edits are written back, so points can be changed in place.
			data.data[i] = val.x;
			data.data[i+1] = val.y;
			i += 2;
		}
	}

	@Override
	public Class<Point5> getElementClass() {
		return Point5.class;
	}

	public final void addCoords(double i, double delta) {
		data.add(i);
		data.add(delta);
		count++;
	}

	@Override
	public void append(Point5 item) {
		addCoords(item.x, item.y);
	}

	@Override
	public void copy(Point5 input, Point5 output) {
		output.setTo(input);
	}

	/**
	 * Fills the caller's object, so results survive later calls, unlike get.
	 */
	@Override
	public void getInto(int id, Point5 output) {
		output.x = data.data[2*id];
		output.y = data.data[2*id +1];
	}

	@Override
	public Point5 get(int index) {
		Point5 scratch = this.scratch;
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
		count = 0;
		data.reset();
	}

	@Override
	public void truncate(int count) {
		data.reserve(count * 2);
	}

}
