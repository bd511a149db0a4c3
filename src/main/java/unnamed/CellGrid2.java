package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;
import org.ddogleg.struct.DogArray;

/**
 * An image split into square cells, each holding a reusable item.
 *
 * @param <T> the item of a cell
 */
public class CellGrid2<T> {

    /** The cells row by row; reused (and reset) when the grid is resized. */
    public final DogArray<T> allCells;
    int cellSize;
    int rows, cols;

    public CellGrid2(Supplier<T> factory, Consumer<T> reset) {
        allCells = new DogArray<>(factory::get, reset::accept);
    }

    /** Splits a width x height image into cells of side cellSize, all reset. */
    public void resize(int cellSize, int width, int height) {
        this.cellSize = cellSize;
        rows = (height + cellSize - 1) / cellSize;
        cols = (width + cellSize - 1) / cellSize;
        allCells.reset();
        for (int i = 0; i < rows * cols; i++)
            allCells.grow();
    }

    /** The cell that holds pixel (x, y). */
    public T cellAt(int x, int y) {
        return allCells.get((y / cellSize) * cols + x / cellSize);
    }
}
