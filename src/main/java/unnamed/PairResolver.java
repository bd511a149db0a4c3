package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PairResolver implements Resolver {

    final ConstraintSolver solver = new ConstraintSolver();
    final List<Point5> nodes = new ArrayList<>();
    final List<DenseMatrix2> ports = new ArrayList<>();

    @Override
    public boolean resolve(Point5 source, Point5 destination, DenseMatrix2 sourcePort, DenseMatrix2 destinationPort,
            Quaternion2 problem) {
        nodes.clear();
        ports.clear();

        nodes.add(source);
        nodes.add(destination);

        ports.add(sourcePort);
        ports.add(destinationPort);

        return Status.SUCCESS == solver.solve(nodes, ports, problem);
    }

}
