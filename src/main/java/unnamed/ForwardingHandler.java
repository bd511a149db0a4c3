/*
 * Adapts a Source and an InputType to Sink2. Emit and offerTo convert the payload into one shared
 * buffer with Util.prepare, then pass that buffer to the source. Consume discards the receiver
 * from the source and drains the source's input into the payload. The buffer is reused on every
 * call, so concurrent calls share it.
 */
package unnamed;

public class ForwardingHandler<T extends ImageBase<T>> implements Sink2 {

    Source<T> source;
    InputType<T> sink;

    Buffer3 buffer = new Buffer3();

    public ForwardingHandler(Source<T> source, InputType<T> sink) {
        this.source = source;
        this.sink = sink;
    }

    @Override
    public InputType<T> getSink() {
        return sink;
    }

    @Override
    public void emit(Quadrilateral payload) {
        Util.prepare(payload, buffer);
        source.load(buffer);
    }

    @Override
    public boolean offerTo(ImageBase recv, Quadrilateral payload) {
        Util.prepare(payload, buffer);
        ((Source) source).store(recv, buffer);
        return true;
    }

    @Override
    public boolean consume(ImageBase recv, Quadrilateral payload) {
        ((Source) source).discard(recv);
        Util.drain(source.getInput(), payload);
        return true;
    }

    @Override
    public Source<T> getSource() {
        return source;
    }
}
