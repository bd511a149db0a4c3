/*
 * Tracks a position with start, end and mark indexes, -1 meaning unset.
 */
package unnamed;

class BufferCursor {
    int start = -1;
    int end = -1;
    int mark = -1;
    int position;

    BufferCursor(int start) {
        this.position = start;
    }

    void reset() {
        this.end = -1;
        this.start = -1;
    }
}
