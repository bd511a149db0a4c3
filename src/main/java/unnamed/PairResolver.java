/*
 * Hands one source and destination pair, with their port matrices, to a ConstraintSolver as
 * two-element lists, and returns true only when it reports Status.SUCCESS.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PairResolver implements Resolver {

    final ConstraintSolver solver = new ConstraintSolver();
    final List<DoublePoint2D> nodes = new ArrayList<>();
    final List<DoubleDenseMatrix> ports = new ArrayList<>();

    @Override
    public boolean resolve(DoublePoint2D source, DoublePoint2D destination, DoubleDenseMatrix sourcePort, DoubleDenseMatrix destinationPort,
            Quaternion2 problem) {
        // The lists are reused on every call, so clearing them keeps earlier pairs out.
        nodes.clear();
        ports.clear();

        nodes.add(source);
        nodes.add(destination);

        ports.add(sourcePort);
        ports.add(destinationPort);

        return Status.SUCCESS == solver.solve(nodes, ports, problem);
    }

}
