/*
 * Abstract action holding a count set by its constructor; subclasses implement run.
 */
package unnamed;

public abstract class CountedAction {
    protected int count;

    protected CountedAction(int count) {
        this.count = count;
    }

    public abstract void run();
}
