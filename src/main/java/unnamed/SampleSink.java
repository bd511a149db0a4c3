/*
 * Receives single events, boolean flags and batches of samples.
 */
package unnamed;

import java.util.List;

public interface SampleSink {
    void onEvent(int data,long file);

    void onFlag(boolean b);

    void onBatch(PointList<double[]> batch,List<SampleEntry> keys);
}
