package unnamed;

import boofcv.abst.geo.Estimate1ofPnP;
import boofcv.abst.geo.EstimateNofPnP;
import boofcv.factory.geo.EnumPNP;
import boofcv.factory.geo.FactoryMultiView;
import boofcv.struct.geo.Point2D3D;
import georegression.struct.se.Se3_F64;
import org.ddogleg.struct.DogArray;

import java.util.List;

/**
 * The PnP solvers of {@link ListUtil}: the observations and poses handed over to BoofCV's served P3P and EPnP
 * algorithms and their results copied back.
 */
public class PnpSolvers {

	static EnumPNP toBoof(PnpSolverType type) {
		switch (type) {
			case P3P_GRUNERT:
				return EnumPNP.P3P_GRUNERT;
			case EPNP:
				return EnumPNP.EPNP;
			default:
				throw new IllegalArgumentException("Unknown PnP solver " + type);
		}
	}

	/** Every pose of a minimal solver (e.g. up to four of P3P). */
	public static class Multiple implements MultiPoseSolver {
		private final EstimateNofPnP alg;
		private final DogArray<Point2D3D> points = new DogArray<>(Point2D3D::new);
		private final DogArray<Se3_F64> found = new DogArray<>(Se3_F64::new);

		public Multiple(PnpSolverType type, int numTest) {
			alg = FactoryMultiView.pnp_N(toBoof(type), numTest);
		}

		@Override
		public boolean process(List<Edge> observations, ObjectPool<Candidate> solutions) {
			toPoints(observations, points);
			found.reset();
			if (!alg.process(points.toList(), found))
				return false;
			for (int i = 0; i < found.size; i++)
				copy(found.get(i), solutions.grow());
			return found.size > 0;
		}
	}

	/** The one pose of a solver that uses all observations (e.g. EPnP). */
	public static class Single implements PoseSolver {
		private final Estimate1ofPnP alg;
		private final DogArray<Point2D3D> points = new DogArray<>(Point2D3D::new);
		private final Se3_F64 found = new Se3_F64();

		public Single(PnpSolverType type, int numIterations, int numTest) {
			alg = FactoryMultiView.pnp_1(toBoof(type), numIterations, numTest);
		}

		@Override
		public boolean process(List<Edge> observations, Candidate pose) {
			toPoints(observations, points);
			if (!alg.process(points.toList(), found))
				return false;
			copy(found, pose);
			return true;
		}
	}

	static void toPoints(List<Edge> observations, DogArray<Point2D3D> points) {
		points.reset();
		for (Edge e : observations)
			points.grow().setTo(e.point.x, e.point.y, e.target.x, e.target.y, e.target.z);
	}

	static void copy(Se3_F64 src, Candidate dst) {
		System.arraycopy(src.R.data, 0, dst.rotation.data, 0, 9);
		dst.translation.set(src.T.x, src.T.y, src.T.z);
	}
}
