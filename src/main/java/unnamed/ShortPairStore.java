package unnamed;

public class ShortPairStore implements ChunkBuffer<VectorPoint> {
	private static final int PAIR_SIZE = 2;

	protected int size;
	public final VectorPoint scratch = new VectorPoint();
	public final ShortList data = new ShortList();

	public ShortPairStore() {
		this.data.resize(0);
	}

	@Override
	public void forEachInRange(int offset, int limit, Callbacks.ChunkVisitor<VectorPoint> visitor) {
		int p = offset * PAIR_SIZE;
		int pLimit = limit * PAIR_SIZE;
		for (; p < pLimit; offset++) {
			scratch.x = data.values[p++];
			scratch.y = data.values[p++];
			visitor.process(offset, scratch);
			data.values[p-2] = scratch.x;
			data.values[p-1] = scratch.y;
		}
	}

	@Override
	public Class<VectorPoint> getElementType() {
		return VectorPoint.class;
	}

	public final void append(int x, int y) {
		data.add(x);
		data.add(y);
		++size;
	}

	@Override
	public void add(VectorPoint value) {
		append(value.x, value.y);
	}

	@Override
	public void copy(VectorPoint input, VectorPoint output) {
		output.setTo(input);
	}

	@Override
	public void get(int i, VectorPoint value) {
		value.x = data.values[i*PAIR_SIZE];
		value.y = data.values[i*PAIR_SIZE+1];
	}

	@Override
	public VectorPoint getTemp(int i) {
		scratch.x = data.values[i*PAIR_SIZE];
		scratch.y = data.values[i*PAIR_SIZE+1];
		return scratch;
	}

	@Override
	public void reserve(int size) {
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
