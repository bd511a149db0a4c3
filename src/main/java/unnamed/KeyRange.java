package unnamed;

/**
 * The ids from start to end of a group of data objects.
 */
public class KeyRange {
    private final Integer start;
    private final int end;

    public KeyRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public Integer getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return start + ".." + end;
    }
}
