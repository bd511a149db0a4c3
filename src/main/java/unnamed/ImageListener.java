package unnamed;

/**
 * Reads and writes the pixels of an image, also outside its bounds: what a pixel outside holds is the subclass's rule.
 * The image is held in grid.
 */
public abstract class ImageListener<T> {
    protected T grid;

    protected ImageListener() {
    }

    protected ImageListener(T grid) {
        this.grid = grid;
    }

    public void setImage(T image) {
        this.grid = image;
    }

    public T getImage() {
        return grid;
    }

    /** Reads the bands of pixel (x, y) into output. */
    public abstract void read(int x, int y, double[] output);

    /** Writes the bands of pixel (x, y) from output. */
    public abstract void write(int x, int y, double[] output);
}
