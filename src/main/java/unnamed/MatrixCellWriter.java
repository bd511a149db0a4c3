/*
 * Writes sampled values into an output image that is reused or recreated to match coords, sampling
 * the border policy at each non-null point.
 */
package unnamed;

public class MatrixCellWriter<T extends Copyable<T>> extends MatrixVisitor<T> {

	private Image2 output;
			
	private final BorderPolicy<T> source;
	
	public MatrixCellWriter(BorderPolicy<T> source) {
		this.source = source;
	}
	
	@Override
	public void fill(T source, T coords) {
		output = ImageUtil.reuseOrCreate(coords, output);
		this.source.setCurrent(source);
		
		int current = 0;
		for (int j = 0; j < coords.height; ++j) {
			// i begins at the row's storage offset, startIndex plus j times stride, while current
			// counts cells row by row, so with width 3, row 1 column 0 reads points[3].
			int i = coords.startIndex + j * coords.stride;
			for (int local = 0; local < coords.width; ++local, ++current, ++i) {
				Point22 c = this.points[current];
				if (c != null) {
					output.setAt(i, this.source.sample(c.x, c.y));
				}
			}
		}
	}
	
}
