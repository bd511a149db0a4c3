/*
 * Chains painters so a point passes through every delegate in array order, each one after the
 * first reading the coordinates the previous one wrote into the shared output point.
 */
package unnamed;

public class CompositePainter implements Painter {
    Painter[] delegates;

    public CompositePainter(Painter... delegates) {
        this.delegates = delegates;
    }

    @Override
    public void paint(double x0, double y0, Point2 out) {
        // Only the first delegate sees the caller's coordinates; an empty delegate array throws
        // ArrayIndexOutOfBoundsException here.
        delegates[0].paint(x0, y0, out);
        for (int i = 1; i < delegates.length; i++) {
            // Each following delegate works on the previous delegate's output.
            delegates[i].paint(out.x, out.y, out);
        }
    }

    @Override
    public CompositePainter copy() {
        Painter[] copy = new Painter[delegates.length];
        // Each delegate is copied through its own copy method, so the new composite does not share
        // this array or its elements.
        for (int i = 0; i < delegates.length; i++) copy[i] = delegates[i].copy();
        return new CompositePainter(copy);
    }
}
