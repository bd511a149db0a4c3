package unnamed;

public abstract class AbstractTileGrid<T extends Copyable<T>> implements BorderPolicy<T> {
    protected ImageListener<T> grid;
    protected T current;
    protected int width;
    protected int height;
    protected int depth;

    @Override
    public void setGrid(ImageListener<T> grid) {
        this.grid = grid;
    }

    @Override
    public ImageListener<T> getGrid() {
        return this.grid;
    }

    @Override
    public boolean isInside(float x, float y) {
        return !(x < 0.0F) && !(y < 0.0F) && !(x > (float) (this.height - 2)) && !(y > (float) (this.depth - 2));
    }

    @Override
    public int getStepX() {
        return 1;
    }

    @Override
    public int getStepY() {
        return 1;
    }

    @Override
    public T getCurrent() {
        return this.current;
    }

    @Override
    public void setCurrent(T current) {
        // The listener is notified before current changes, so during onImageChanged getCurrent and
        // the cached sizes still describe the previous image.
        if (this.grid != null) {
            this.grid.setImage(current);
        }

        this.current = current;
        // The sizes are cached here, and only setCurrent refreshes them: width holds the row stride, height the
        // image's width and depth its height (as isInside reads them).
        this.width = this.current.stride;
        this.height = this.current.width;
        this.depth = this.current.height;
    }
}
