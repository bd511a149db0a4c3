package unnamed;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A {@link SequenceContract} over a {@link FrameSource}: exposes the source's frames by index
 * and forwards updates and commands to the source, the updater and the callback.
 * <p>
 * <b>Thread-safety.</b> Designed for single-threaded use.
 *
 * @param <T> the {@link Copyable} matrix type owned by the underlying source
 */
public class ViewSequence<T extends Copyable<T>> implements SequenceContract<T>, IndexedAcceptor {

    List<Frame> buffer = new ArrayList<>();
    FrameSource<T> source;
    FrameUpdater<T> updater;
    Callback2<Candidate, Edge> callback;
    Class<T> type;
    boolean converged;


    public ViewSequence(FrameSource<T> delta,
                        FrameUpdater<T> updater,
                        Callback2<Candidate, Edge> callbacks,
                        Class<T> type) {
        this.source = delta;
        this.updater = updater;
        this.callback = callbacks;
        this.type = type;
    }

    @Override
    public long getOffset(int index) { return ((FrameSource.Entry) source.getEntries().get(index)).offset; }

    @Override
    public boolean isRunning() {
        return !converged;
    }

    @Override
    public boolean isNull(int x) {
        return source.getInactive().contains(source.getEntries().get(x));
    }

    @Override
    public boolean hasCurrentVersion(int index) {

        long frameVersion = ((FrameSource.Entry) source.getEntries().get(index)).frame.version;
        return frameVersion == source.getVersion();

    }

    public FrameSource<T> getSource() {
        return source;
    }

    @Override
    public Candidate getFrameType() {
        return source.getFrameType();
    }

    @Override
    public boolean update(T last, T parent) {
        updater.update(last, parent);

        boolean converged = source.process(last);
        this.converged = converged;

        buffer.clear();
        source.getFrames().copyInto(buffer);

        return converged;
    }

    @Override
    public InputType<T> createSet() {
        return InputType.forType(type);
    }

    @Override
    public List<DoublePoint2D> transform(@Nullable List<DoublePoint2D> reuse) {
        throw new RuntimeException("Not supported any more");
    }

    @Override
    public void set(int index, DoublePoint2D vec) {
        Frame frame = ((FrameSource.Entry) source.getEntries().get(index)).frame;
        vec.setTo(frame.pixel);
    }

    @Override
    public int size2() {
        return source.getEntries().size();
    }


    @Override
    public long getVersion() { return source.getVersion(); }

    /**
     * Writes the entry's homogeneous location, divided by its w component, into {@code to}.
     */
    @Override
    public boolean accept(int index, DoublePoint3D to) {
        HomogeneousPoint location = ((FrameSource.Entry) source.getEntries().get(index)).location;
        double x = location.x;
        double w = location.w;
        to.set(x / w, location.y / w, location.z / w);
        return true;
    }

    @Override
    public void reset() {
        source.reset();
    }

    /**
     * Applies {@code command} to the updater and the source, then passes its edge to {@link #callback}.
     */
    @Override
    public void apply(Command command) {
        updater.apply(command);

        source.apply(command.edge);

        callback.invoke(0, command.edge);
    }

    @Override
    public void dump(@Nullable PrintStream out, @Nullable Set<String> tags) { source.dump(out, tags); }
}
