/*
 * Lets callers sample a SampleSource of T through a Consumer<T>. Each sampleInto call resizes a
 * private T buffer to the consumer's width and height, runs SampleCopier.convert(out, buffer), and
 * then has the wrapped source sample into that buffer. Totals, element type, current value, flush
 * and reset go straight to the source. The EntryStore2 methods go to the same source object, cast
 * to EntryStore2.
 */
package unnamed;

import java.util.List;

public class DelegatingSampler<T extends Copyable<T>, IT extends Algebra<IT>>
    implements SampleSource<Consumer<T>, IT>,
    EntryStore2 {

  SampleSource<T, IT> source;
  /**
   * Created 1 by 1 in the constructor and reshaped on every sampleInto call, so one buffer is
   * reused across samples.
   */
  T buffer;
  /**
   * Stays null when the source does not implement EntryStore2; the EntryStore2 methods below then
   * throw NullPointerException.
   */
  EntryStore2 sourceStats;

  public DelegatingSampler(final SampleSource<T, IT> variableSampler, final Class<T> variableType) {
    super();
    this.source = variableSampler;
    this.buffer = ArrayFactory.create(variableType, 1, 1);

    if (variableSampler instanceof EntryStore2) {
      this.sourceStats = (EntryStore2) variableSampler;
    }
  }

  // EntryStore2 delegation
  @Override
  public long getOffset(final int k) {
    return this.sourceStats.getOffset(k);
  }

  @Override
  public boolean isNull(final int k) {
    return this.sourceStats.isNull(k);
  }

  @Override
  public boolean isDeleted(final int k) {
    return this.sourceStats.isDeleted(k);
  }

  @Override
  public boolean sampleInto(final Consumer<T> out) {
    // The reshape comes first so the buffer already has out's width and height when convert runs.
    this.buffer.reshape(out.width, out.height);
    SampleCopier.convert(out, this.buffer);
    return this.source.sampleInto(this.buffer);
  }

  @Override
  public List<DoublePoint2D> transform(final @Nullable2 List<DoublePoint2D> points) {
    return this.sourceStats.transform(points);
  }

  @Override
  public void set(final int k, final DoublePoint2D point) {
    this.sourceStats.set(k, point);
  }

  @Override
  public int size2() {
    return this.sourceStats.size2();
  }

  @Override
  public long getTotal() {
    return this.source.getTotal();
  }

  @Override
  public Class<IT> getElementType() {
    return this.source.getElementType();
  }

  @Override
  public IT getCurrent() {
    return this.source.getCurrent();
  }

  @Override
  public void flush() {
    this.source.flush();
  }

  @Override
  public void reset() {
    this.source.reset();
  }
}
