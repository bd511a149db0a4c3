package unnamed;

import boofcv.struct.border.BorderIndex1D;

import java.util.function.Supplier;

/**
 * An integer image border made of one index rule per axis: a pixel outside reads (and is written to) the image pixel
 * that the column rule and the row rule map it to.
 */
public class BorderGridModel<T extends GridData<T>> extends AbstractGridModel<T> {
	private final BorderIndex1D columns;
	private final BorderIndex1D rows;

	public BorderGridModel(Supplier<? extends BorderIndex1D> factory) {
		this.columns = factory.get();
		this.rows = factory.get();
	}

	@Override
	public void setImage(T image) {
		super.setImage(image);
		columns.setLength(image.width);
		rows.setLength(image.height);
	}

	@Override
	public int computeValue(int x, int y) {
		return grid.getValue(columns.getIndex(x), rows.getIndex(y));
	}

	@Override
	public void storeValue(int x, int y, int value) {
		grid.setValue(columns.getIndex(x), rows.getIndex(y), value);
	}
}
