package unnamed;

import boofcv.alg.drawing.FiducialRenderEngine;
import georegression.struct.shapes.Polygon2D_F64;
import java.util.List;

/**
 * Draws a QR code with a render engine: totalSize is the width of the whole code, moduleSize the width of one of its
 * dimension x dimension modules. T is the drawing class itself.
 */
public abstract class QrRendererBase<T extends QrRendererBase<T>> {
    protected FiducialRenderEngine renderer;
    protected double totalSize;
    protected double moduleSize;
    protected int dimension;
    /** Where the data bits go, in the order they are placed. */
    protected List<GridPoint> dataPositions;
    /** When false only the function patterns are drawn. */
    protected boolean includeData = true;

    protected QrRendererBase() {
        this(1.0);
    }

    protected QrRendererBase(double totalSize) {
        this.totalSize = totalSize;
    }

    /** Draws the module at (row, col) dark. */
    protected void fillModule(int row, int col) {
        renderer.square(col * moduleSize, row * moduleSize, moduleSize);
    }

    /** Draws a finder pattern with its top left corner at (x, y) and keeps its outer corners in where. */
    protected void drawPositionPattern(double x, double y, Polygon2D_F64 where) {
        renderer.square(x, y, moduleSize * 7, moduleSize);
        renderer.square(x + moduleSize * 2, y + moduleSize * 2, moduleSize * 3);
        where.set(0, x, y);
        where.set(1, x + moduleSize * 7, y);
        where.set(2, x + moduleSize * 7, y + moduleSize * 7);
        where.set(3, x, y + moduleSize * 7);
    }

    /** Draws a timing pattern of count modules from (x, y), one module apart by (dx, dy); the odd ones are dark. */
    protected void drawTimingPattern(double x, double y, double dx, double dy, int count) {
        for (int i = 1; i < count; i += 2) {
            renderer.square(x + dx * i, y + dy * i, moduleSize);
        }
    }
}
