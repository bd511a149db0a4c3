package unnamed;

/**
 * Finds the index of the minimum value in the data of a view.
 */
public class MinIndexFinder implements ArrayMetric<int[]> {

    /** The index with the minimal value from the last successfully accepted sequence. */
    int minIndex;

    @Override
    public double getWeight() {
        return this.minIndex;
    }

    @Override
    public boolean matches(DataView<int[], ?> sequence, int dataLength, int modelLength) {
        if (!sequence.prepare(dataLength, modelLength)) return false;
        int[] k = sequence.getData();
        int sl = sequence.getLength();
        this.minIndex = 0;
        int minValue = k[0];
        for (var i = 1; i < sl; i++) {
            int kv = k[i];
            if (kv < minValue) {
                this.minIndex = i;
                minValue = kv;
            }
        }
        return true;
    }

}
