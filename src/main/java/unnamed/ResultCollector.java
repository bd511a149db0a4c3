/*
 * Listener that forwards sizing, scale and point batches to an Accumulation. On compute it sorts
 * the per-entry counts: a negative count marks an index as removed, and any other count fills a
 * pooled Slot with the index, count and value. buildIndex combines those slots with the header
 * count from the most recent emitHeaders call.
 */
package unnamed;

import boofcv.struct.feature.MatchScoreType;
import org.ddogleg.struct.FastAccess;

public class ResultCollector<D> implements Listener2<D> {
    ObjectPool<Slot> pool = new ObjectPool<Slot>(Slot::new);
    IntList removed = new IntList();
    IndexBuilder builder = new IndexBuilder();
    Accumulation<D> delegate;
    /**
     * Header count from the most recent emitHeaders; it stays 0 until the first call.
     */
    private int lastCount;

    public ResultCollector(Accumulation<D> delegate) {
        this.delegate = delegate;
    }

    @Override
    public MatchScoreType getDescriptor() {
        return delegate.getDescriptors().getDescriptor();
    }

    @Override
    public void resize(int width, int height) {
        delegate.resize(width, height);
    }

    @Override
    public void emitChunks(FastAccess<DoublePoint2D> chunks, FastAccess<D> refs) {
        delegate.emitChunks(chunks, refs);
    }

    @Override
    public void emitHeaders(FastAccess<DoublePoint2D> headers, FastAccess<D> refs) {
        delegate.emitHeaders(headers, refs);
        lastCount = headers.size;
    }

    @Override
    public Class<D> getDataClass() {
        return delegate.getDescriptors().getDataClass();
    }

    @Override
    public void setScale(double scale) {
      delegate.setScale(scale);
    }

    @Override
    public void compute() {
        // The removed list and the pool are reset, so nothing from an earlier compute carries
        // over.
        removed.reset();
        delegate.clear();
        IntList counts = delegate.getCounts();
        GrowableDoubleArray values = delegate.getValues();
        pool.reset();
        for (int i = 0; i<counts.size; i++) {
            int count = counts.data[i];
            // For example, counts [3, -1, 0] put indices 0 and 2 into slots and index 1 into
            // removed; a zero count still gets a slot.
            if (count<0) {
                removed.add(i);
            } else {
                // Values are read at the same index, so the values array must be at least as long
                // as counts.
                pool.acquire().put(i, count, values.data[i]);
            }
        }
    }

    @Override
    public boolean isReady() {
        return delegate.isDone();
    }

    @Override
    public boolean isContiguous() {
        return true;
    }

    @Override
    public IntList getRemoved() {
        return removed;
    }

    @Override
    public IntList buildIndex() {
        return builder.build(pool, lastCount);
    }

    @Override
    public ObjectPool<Slot> getPool() {
        return pool;
    }
}
