/*
 * Turns a keyframe selector's frames into candidate points, one frame location per candidate. A
 * parallel flag marks each frame whose keyframe time equals the source's current time. The list
 * and the flags are rebuilt lazily, on the first size2, transform or isNull call after update
 * clears the built marker. The first update after construction or reset also runs process and
 * finish on the underlying source and returns true. set does not rebuild, so it reads the list as
 * it was last built.
 */
package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a KeyframeSelector and exposes the locations of its frames as candidates.
 */
public class CandidateSelector<T extends ImageBase<T>, IT extends MotionState<IT>>
        implements SampleSource<T, IT>, EntryStore2 {

    boolean changed = true;

    List<DoublePoint2D> candidates = new ArrayList<>();

    boolean built = false;

    DogArray_B flags = new DogArray_B(10);

    KeyframeSelector<T, IT> source;

    public CandidateSelector(KeyframeSelector<T, IT> source) {
        this.source = source;
    }

    private void ensureBuilt() {
        if (!built) {
            built = true;

            List<Frame> list = source.getSource().getFrames().toList(null);
            candidates.clear();

            long minTime = getTime();

            // Sized to the frame count so that flags.data[i] lines up with candidates.get(i).
            flags.resize(list.size());

            for (int i = 0; i < list.size(); i++) {
                Frame frame = list.get(i);
                KeyframeInfo keyframe = (KeyframeInfo) frame.getData();

                candidates.add(frame.location);
                // Example: when the current time is 7, a frame whose keyframe time is 7 is
                // flagged, so isNull returns true for its index.
                flags.data[i] = keyframe.time == minTime;
            }
        }
    }

    @Override
    public long getOffset(int index) {
        return 0;
    }

    @Override
    public boolean isNull(int index) {
        ensureBuilt();
        return flags.data[index];
    }

    @Override
    public boolean isSkipped(int index) {
        return false;
    }

    @Override
    public List<DoublePoint2D> transform(@Nullable2 List<DoublePoint2D> storage) {
        if (storage == null) {
            storage = new ArrayList<>();
        } else {
            storage.clear();
        }

        ensureBuilt();
        // Adds the frames' own location objects, not copies of them.
        storage.addAll(candidates);
        return storage;
    }

    @Override
    public boolean update(T image) {
        built = false;

        boolean ret = source.offer(image);

        if (changed) {
            source.getSource().process();
            source.getSource().finish();
            changed = false;
            ret = true;
        }

        return ret;
    }

    @Override
    public void set(int index, DoublePoint2D pixel) {
        pixel.setTo(candidates.get(index));
    }

    @Override
    public int size2() {
        ensureBuilt();
        return candidates.size();
    }

    @Override
    public long getTime() {
        return source.getSource().getTime();
    }

    @Override
    public Class<IT> getType() {
        return source.getSource().getMotionType();
    }

    @Override
    public IT getSolver() {
        return source.getSource().getMotion();
    }

    @Override
    public void refresh() {
        source.getSource().process();
        source.getSource().finish();
    }

    @Override
    public void reset() {
        changed = true;
        source.getSource().reset();
    }
}
