/*
 * Wraps a grid-based shape and shifts each of its cell locations by half the grid's width and
 * height. Processing gives the image to the wrapped grid, runs its computation and then applies
 * the shift. Every other query is forwarded to the grid.
 */
package unnamed;

import java.util.List;

public class CenteredShapeWrapper<T extends ImageBase<T>>implements Shape<T, DoubleVector2> {


	Grid<T> container;

	public CenteredShapeWrapper(Grid<T> container){
		this.container = container;
	}

	@Override
	public InputType<T> getInputType() {
		return container.getInputType();
	}

	@Override
	public void process(T image) {
		container.setImage(image);
		container.compute();

		// Offset every cell by half the grid's size
		Array2<GridPoint> cells = container.getCells();

		// These are integer halves, so a grid 7 wide adds 3 to each x. The shift runs after
		// compute and is written back through the cells that getCells returns.
		int cx = container.getWidth() / 2;
		int cy = container.getHeight() / 2;

		for (int i = 0; i < cells.size(); i++) {
			GridPoint loc = cells.get(i);
			loc.x += cx;
			loc.y += cy;
		}
	}

	@Override
	public DoubleVector2 createValue() {
		return container.createValue();
	}

	@Override
	public Class<DoubleVector2> getValueType() {
		return DoubleVector2.class;
	}

	@Override
	public List<DoubleVector2> getValues() {
		return container.getValues().toList();
	}

	@Override
	public List<GridPoint> getCells() {
		return container.getCells().toList();
	}
}
