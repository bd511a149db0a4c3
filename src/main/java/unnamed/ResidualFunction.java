/*
 * Two-component residual for a Candidate model. The model and the edge's target go through
 * Blender.transform; x and y are divided by z, and the edge's observed point is subtracted.
 * setModel must be called before compute.
 */
package unnamed;

public class ResidualFunction implements Projector2<Candidate, Edge > {

    Candidate projection;
    DoublePoint3D coordinate = new DoublePoint3D();

    @Override
    public int outputCount() {
        return 2;
    }

    @Override
    public int compute(Edge input, double[] residuals, int index ) {

        Blender.transform(projection, input.target, coordinate);

        // A z of zero here makes the residuals infinite or NaN.
        double px = coordinate.x/ coordinate.z;
        double py = coordinate.y / coordinate.z;
        ( residuals[index++]) = px-input.point.x;
        ( residuals[index++]) = py-input.point.y;

        // Returns the index just past the two values written, so callers can chain residual
        // blocks.
        return index;
    }

    @Override
    public void setModel(Candidate projection) {
        this.projection = projection;
    }
}
