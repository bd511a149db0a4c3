/*
 * Declares drawing operations: painting at a point, painting shapes and rectangles, filling and
 * clearing grid cells, and testing whether integer coordinates lie inside.
 */
package unnamed;

/**
 * Drawing operations on a canvas.
 *
 */
public interface Canvas2 {

	void paintAt(float x, float y, Line brush);
	void fillCell(int row, int col, FloatRaster color);

	void clearCell(int row, int col, FloatRaster color);
	boolean isInside(int x, int y);

	void paintShape(Line brush, DoublePoint2D shape);
	void paintRect(int x, int y, float width, float height, FloatPoint2D style);
}
