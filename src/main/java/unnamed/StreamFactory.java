/*
 * Static factories for matrix providers, accessors, sinks and processors; each default variant
 * passes 100 for every size argument. createPairedFlow combines two createFlow results, one backed
 * by a processor and one backed by channels, under IndexUtil.DEFAULT_POLICY.
 */
package unnamed;

public class StreamFactory {

    public static MatrixProvider<Matrix> createSource(int length, boolean optimizeEnabled) {
        return new ConstantMatrixProvider(SMinHashPrototype.DEFAULT);
    }

    public static MatrixProvider<Matrix> createDefaultSource(boolean optimizeEnabled) {
        return createSource(100, optimizeEnabled);
    }

    public static <T extends Grid2> boolean pushWithCopy(MatrixSource2<T> sink, T value) {
        // When the sink requires a copy it receives value.copy() instead of the caller's object;
        // the raw casts let copy()'s Grid2 result through without matching T.
        if (sink.requiresCopy()) {
            return ((MatrixSource2) sink).push((Grid2) value.copy());
        }
        return sink.push(value);
    }

    public static MatrixAccessor<Matrix> createPairedFlow(int length, boolean optimizeEnabled) {
        MatrixAccessor<Matrix> bufferedFlow = createFlow(length, optimizeEnabled, true);
        MatrixAccessor<Matrix> channelFlow = createFlow(length, optimizeEnabled, false);
        return new PairedFlow(bufferedFlow, channelFlow, IndexUtil.DEFAULT_POLICY);
    }

    /**
     * buffered picks the kind of flow: true wraps a new processor from createProcessor(length) in
     * ProcessorFlow, and false joins a new InputChannel and OutputChannel in ChannelFlow.
     */
    public static MatrixAccessor<Matrix> createFlow(int length, boolean optimizeEnabled, boolean buffered) {
        if (buffered) {
            MatrixProcessor<Matrix> processor = createProcessor(length);
            return new ProcessorFlow(processor, optimizeEnabled);
        }
        InputChannel input = new InputChannel();
        OutputChannel output = new OutputChannel();
        return new ChannelFlow(input, output, optimizeEnabled);
    }

    public static MatrixAccessor<Matrix> createDefaultFlow(boolean optimizeEnabled) {
        return createPairedFlow(100, optimizeEnabled);
    }

    public static MatrixAccessor<Matrix> createSizedFlow(boolean optimizeEnabled, boolean buffered) {
        return createFlow(100, optimizeEnabled, buffered);
    }

    public static Collection2<Matrix> createSink() {
        return new CollectorSink();
    }

    public static Collection2<Matrix> createSizedSink(int channelCount, int length) {
        return new CollectorSink();
    }

    public static FloatArrayProvider<Matrix> createBufferedFlow(int channelCount, int length, boolean optimizeEnabled, boolean buffered, boolean ordered) {
        // Only ordered, optimizeEnabled and buffered reach BufferedFlow, and its fourth argument
        // is fixed to false.
        return new BufferedFlow(ordered, optimizeEnabled, buffered, false);
    }

    public static FloatArrayProvider<Matrix> createDefaultBufferedFlow(boolean optimizeEnabled, boolean buffered, boolean ordered) {
        return createBufferedFlow(100, 100, optimizeEnabled, buffered, ordered);
    }

    public static MatrixProcessor<Matrix> createProcessor(int length) {
        return new DefaultMatrixProcessor();
    }
}
