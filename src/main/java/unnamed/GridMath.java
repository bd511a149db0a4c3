package unnamed;

/**
 * Row/column arithmetic on a square grid of the given width, wrapping at its edges.
 */
public final class GridMath {
    private GridMath() {
    }

    public static int row(char cell, char width) {
        return cell / width;
    }

    public static int column(char cell, char width) {
        return cell % width;
    }

    /** The next row or column, wrapping to 0 after the last. */
    public static int roof(int index, char width) {
        return (index + 1) % width;
    }

    /** The cell index of a row and column. */
    public static int admitAccept(int row, int column, char width) {
        return row * width + column;
    }
}
