package unnamed;

public class Selection {
    public final Dimensions dimensions;
    public int index;

    public Selection() {
        dimensions = new Dimensions();
    }

    public Selection(int width, int height, int index) {
        dimensions = new Dimensions();
        dimensions.set(width, height);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the live instance, so changes made through it alter this selection.
     */
    public Dimensions getDimensions() {
        return dimensions;
    }

    /**
     * Sets all three fields to -1 together.
     */
    public void reset() {
        dimensions.set(-1,-1);
        index = -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void set(int width, int height, int index) {
        dimensions.set(width, height);
        this.index = index;
    }

    /**
     * Copies values into this selection's own final Dimensions rather than sharing the other's.
     */
    public void copyFrom(Selection selection) {
        dimensions.copyFrom(selection.dimensions);
        index = selection.index;
    }
}
