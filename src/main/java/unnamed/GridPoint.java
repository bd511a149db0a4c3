package unnamed;

/**
 * A point of integer coordinates: a pixel or a cell of a grid, column x and row y.
 */
public class GridPoint {
    public int x;
    public int y;

    public GridPoint() {
    }

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
