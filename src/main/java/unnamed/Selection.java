package unnamed;

public class Selection {
    public final Dimensions2 dimensions;
    public int index;

    public Selection() {
        dimensions = new Dimensions2();
    }

    public Selection(int width, int height, int index) {
        dimensions = new Dimensions2();
        dimensions.set(width, height);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the live instance, so changes made through it alter this selection.
     */
    public Dimensions2 getDimensions() {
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
     * Copies values into this selection's own final Dimensions2 rather than sharing the other's.
     */
    public void copyFrom(Selection selection) {
        dimensions.copyFrom(selection.dimensions);
        index = selection.index;
    }

    /**
     * Finds the k-th smallest (counting from 0) of the first size values by quick-select. The values are
     * reordered so that the ones before k are no larger than it and the ones after no smaller.
     */
    public static double select(double[] data, int k, int size) {
        int lo = 0, hi = size - 1;
        while (lo < hi) {
            double pivot = data[(lo + hi) >>> 1];
            int i = lo, j = hi;
            while (i <= j) {
                while (data[i] < pivot) i++;
                while (data[j] > pivot) j--;
                if (i <= j) {
                    double t = data[i]; data[i] = data[j]; data[j] = t;
                    i++;
                    j--;
                }
            }
            if (k <= j) hi = j;
            else if (k >= i) lo = i;
            else break;
        }
        return data[k];
    }

    /**
     * Like {@link #select} but leaves the values in place: indexes receives 0 .. size-1 reordered so that
     * indexes[0..k] are the indexes of the k+1 smallest values.
     */
    public static void selectIndexes(double[] data, int k, int size, int[] indexes) {
        for (int i = 0; i < size; i++)
            indexes[i] = i;
        int lo = 0, hi = size - 1;
        while (lo < hi) {
            double pivot = data[indexes[(lo + hi) >>> 1]];
            int i = lo, j = hi;
            while (i <= j) {
                while (data[indexes[i]] < pivot) i++;
                while (data[indexes[j]] > pivot) j--;
                if (i <= j) {
                    int t = indexes[i]; indexes[i] = indexes[j]; indexes[j] = t;
                    i++;
                    j--;
                }
            }
            if (k <= j) hi = j;
            else if (k >= i) lo = i;
            else break;
        }
    }
}
