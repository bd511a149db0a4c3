package unnamed;

import java.util.Objects;

/**
 * Keeps one sample per grid element and fills the samples by interpolating the grid elements.
 */
public class GridInterpolator {

	ObjectPool<GridSample> cells = new ObjectPool<>(GridSample::new);

	Interpolator2<FloatRaster,FloatRaster> interpolator = InterpolatorFactory.create(FloatRaster.class,null);

	private int columnCount;

	public FloatRaster getCellX( byte row , byte column ) {
		return cells.get(row * columnCount + column).inputVector;
	}

	public FloatRaster getCellY( byte row , byte column ) {
		return cells.get(row * columnCount + column).outputVector;
	}

	public void load( Grid grid ) {
		columnCount = grid.getColumnCount();

		cells.reserve(grid.getColumnCount()*grid.getRowCount());
		cells.reset();

		for (int iy = 0; iy < grid.rows.length; iy++) {
			int y = grid.firstRow + iy;
			for (int j = 0; j < grid.getColumnCount(); j++) {
				double v = grid.get(y, j);
				double xx = grid.getRowCoordinate(y);

				GridSample sample = cells.grow();
				sample.sampleX = xx;
				sample.sampleY = v;
			}
		}
	}

	/**
	 * Finds the nearest cell in sampleY.
	 * @param sampleY The search target.
	 * @return The nearest cell
	 */
	public GridSample findNearest( double sampleY )
	{
		GridSample best = null;
		double bestScore = Double.MAX_VALUE;

		for( int i = 0; i < cells.size(); i++ ) {
			GridSample sample = cells.get(i);

			double score = Math.abs(sampleY-sample.sampleY);

			if( score < bestScore ) {
				bestScore = score;
				best = sample;
			}
		}

		return Objects.requireNonNull(best);
	}

	/**
	 * Interpolates each grid element into the matching cell, stopping at the first empty row.
	 */
	public void fillCells( Grid g ) {
		int cellIdx = 0;
		for (int i = 0; i < g.rows.length; i++) {
			if( g.isRowEmpty(i))
				break;
			Grid.Row row = g.rows[i];

			for (int j = 0; j < g.getColumnCount(); j++) {
				// the first element of each row is skipped
				FloatRaster df = row.elements[j+1];
				GridSample sample = cells.get(cellIdx++);
				interpolator.interpolate(df,sample.inputVector,sample.outputVector);
			}
		}
	}

	/**
	 * Sample at a grid point
	 */
	public static class GridSample {
		public double sampleX;
		public double sampleY;

		public FloatRaster inputVector = new FloatRaster(1,1);

		public FloatRaster outputVector = new FloatRaster(1,1);
	}
}
