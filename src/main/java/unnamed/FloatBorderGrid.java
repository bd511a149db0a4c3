package unnamed;

import boofcv.struct.border.BorderIndex1D;

import java.util.function.Supplier;

/**
 * A float image border made of one index rule per axis: a pixel outside reads the image pixel that the column rule and
 * the row rule map it to (with BoofCV's BorderIndex1D_Extend the nearest edge pixel).
 */
public class FloatBorderGrid extends FloatGrid {
	private final BorderIndex1D columns;
	private final BorderIndex1D rows;

	public FloatBorderGrid(Supplier<? extends BorderIndex1D> factory) {
		this.columns = factory.get();
		this.rows = factory.get();
	}

	@Override
	public void setImage(FloatRaster image) {
		super.setImage(image);
		columns.setLength(image.width);
		rows.setLength(image.height);
	}

	@Override
	public float getOutside(int x, int y) {
		return grid.get(columns.getIndex(x), rows.getIndex(y));
	}
}
