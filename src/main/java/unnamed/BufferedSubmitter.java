/*
 * Adapts Submitter calls onto a Buffer. Bulk and single-point edits write into the buffer and then
 * call commit, so each call ends with one commit, while locate only delegates. The tag and flags
 * given at construction are passed with every connect call and carried into duplicates, which wrap
 * a copy of the buffer.
 */
package unnamed;

import java.util.List;

/**
 * Forwards point edits to a buffer and commits the buffer after each change.
 * 
 */
public class BufferedSubmitter implements Submitter {
    Buffer buffer;
    int tag, flags;

    public BufferedSubmitter(Buffer buffer, int tag, int flags) {
        this.buffer = buffer;
        this.tag = tag;
        this.flags = flags;
    }

    @Override
    public void updatePoints(List<FloatPoint2D> points) {
        // List element i overwrites buffer slot i, so slots past the list's end keep their old
        // values.
        for (int i = 0; i < points.size(); i++) {
            Point22 p = points.get(i);
            buffer.setPoint(i, p.x, p.y);
        }
        buffer.commit();
    }

    @Override
    public void replacePoints(List<FloatPoint2D> points) {
        // Clearing before appending leaves the buffer holding exactly the list, in list order.
        buffer.clear();
        for (int i = 0; i < points.size(); i++) {
            Point22 p = points.get(i);
            buffer.addPoint(p.x, p.y);
        }
        buffer.commit();
    }

    @Override
    public void attach(int target, int flags) {
        // The caller's flags and the stored this.flags both reach connect, alongside the tag.
        buffer.connect(target, flags, tag, this.flags);
    }

    @Override
    public void movePoint(int index, float x, float y) {
        buffer.shiftPoint(index, x, y);
        buffer.commit();
    }

    @Override
    public void placePoint(int index, float x, float y) {
        buffer.setPoint(index, x, y);
        buffer.commit();
    }

    @Override
    public void locate(float x, float y, FloatPoint2D point) {
        buffer.findNearest(x, y, point);
    }

    @Override
    public BufferedSubmitter duplicate() {
        return new BufferedSubmitter(buffer.copy(), tag, flags);
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
