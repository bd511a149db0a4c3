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

    /**
     * The squared distance to {@code other}: {@link SearchTask} scales it by a squared fraction into a squared
     * distance limit.
     */
    public double distanceTo(GridPoint other) {
        double dx = other.x - x, dy = other.y - y;
        return dx * dx + dy * dy;
    }
}
