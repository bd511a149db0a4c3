/*
 * Holds a match's start and end indices plus a scratch IntList. copy duplicates all three, using
 * scratch.copy(), and reset clears them.
 */
package unnamed;

public class MatchState {
    public int startIndex;
    public int endIndex;
    public IntList scratch = new IntList(0);

    public MatchState copy() {
        MatchState m = new MatchState();
        m.startIndex = startIndex;
        m.endIndex = endIndex;
        m.scratch = scratch.copy();
        return m;
    }

    public void reset() {
        // Reset uses -1 for both indices, while a fresh instance starts them at 0.
        this.startIndex = -1;
        this.endIndex = -1;
        this.scratch.reset();
    }
}
