/*
 * Accumulator that adds each input into an int pixel buffer through AccumulationOps, passing the
 * sum it inherits.
 */
package unnamed;

public class ScalarAccumulator<In extends Copyable<In>> extends AccumulatorBase<In, IntPixelBuffer> {
    public ScalarAccumulator(@Nullable2 ImageListener<In> listener, Class<In> type) {
        super(2, listener, type, InputType.INT_BUFFER);
    }

    @Override
    public void process(In data, IntPixelBuffer output) {
        AccumulationOps.accumulate(data, output, sum);
    }
}
