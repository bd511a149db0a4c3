/*
 * Turns an 8-bit image into the edges of a grid graph, joining each pixel to its right and lower
 * neighbour with weight equal to the absolute difference of their unsigned intensities and vertex
 * id y * width + x. buildEdges handles every pixel that has both neighbours in one fast loop. It
 * then sends the last column and the last row through addPixelEdges and addEdge, which test each
 * neighbour with hasValue first.
 */
package unnamed;

public class EdgeBuilder implements EdgeDetector<ByteImage> {

	/**
	 * Adds no edge when hasValue rejects the neighbour (x, y).
	 */
	private void addEdge(int x, int y, int value, int v1, ByteImage img, ObjectPool<EdgeTypes.Edge> e) {
		if (!img.hasValue(x, y)) return;

		// The pixel index uses startIndex and stride. The vertex id uses width only, so ids stay
		// packed even for sub-images.
		int p2 = img.startIndex + img.stride * y + x;
		int v2 = y * img.width + x;

		int value_2 = img.data[p2] & 0xFF;
		EdgeTypes.Edge edge2 = e.grow();
		edge2.weight = Math.abs(value - value_2);
		edge2.from = v1;
		edge2.to = v2;
	}

	private void addPixelEdges(int x, int y, ByteImage img, ObjectPool<EdgeTypes.Edge> e) {
		int p1 = img.startIndex + img.stride * y + x;
		int v1 = img.width * y + x;
		int value_1 = img.data[p1] & 0xFF;

		addEdge(x + 1, y, value_1, v1, img, e);
		addEdge(x, y + 1, value_1, v1, img, e);
	}

	@Override
	public void buildEdges(ByteImage img, ObjectPool<EdgeTypes.Edge> e) {
		int widthMax = img.width - 1, heightMax = img.height - 1;
		EdgeTypes.Edge edge1, edge2;

		for (int y = 0, p1 = img.startIndex, v1 = 0; y < heightMax; y++, p1 += img.stride, v1 += img.width) {
			for (int x = 0, p2 = p1, v2 = v1; x < widthMax; x++, p2++, v2++) {
				// Masking with 0xFF reads a stored byte -56 as 200, so beside a 50 the weight is
				// 150.
				int value_1 = img.data[p2] & 0xFF;
				int value_2 = img.data[p2 + 1] & 0xFF;
				int value_3 = img.data[p2 + img.stride] & 0xFF;

				edge1 = e.grow();
				edge2 = e.grow();
				edge1.weight = Math.abs(value_2 - value_1);
				edge1.from = v2;
				edge1.to = v2 + 1;
				edge2.weight = Math.abs(value_3 - value_1);
				edge2.from = v2;
				edge2.to = v2 + img.width;
			}
		}

		// edges along the last column and the last row
		for (int x = 0; x < heightMax; x++) addPixelEdges(widthMax, x, img, e);
		for (int x = 0; x < widthMax; x++) addPixelEdges(x, heightMax, img, e);
	}

	@Override
	public InputType<ByteImage> getInputType() {
		return InputType.single(ByteImage.class);
	}
}
