/*
 * Turns a projector that writes several output values into one score by squaring and summing them;
 * for example, outputs 3 and 4 give 25. setPoint passes the model to the projector, and after that
 * computeAll and distance score points against it. A single scratch array, sized from outputCount
 * at construction, is reused by every call, so calls on one instance overwrite each other's
 * working values.
 */
package unnamed;

import java.util.List;

/**
 * Distance of a point from the model, computed as the sum of the squared values the function outputs.
 */
public class PointDistanceFunction<Model, Point> implements DistanceFunction<Model, Point> {
	Projector2<Model, Point> function;

	double[] scratch;

	public PointDistanceFunction(Projector2<Model, Point> function) {
		this.function = function;
		scratch = new double[function.outputCount()];
	}

	@Override
	public void setPoint(Model model) {
		// Despite its name, this method takes the model and only forwards it. The projector uses
		// it in every later compute call.
		function.setModel(model);
	}

	@Override public Class<Model> getPointClass() {throw new RuntimeException("Not supported");}

	@Override public Class<Point> getCandidateClass() {throw new RuntimeException("Not supported");}

	@Override
	public void computeAll(List<Point> points, double[] scores) {
		for (int i = 0; i < points.size(); i++) {
			final Point p = points.get(i);
			function.compute(p, scratch, 0);
			double sum = 0;
			for (int j = 0; j < scratch.length; j++) {
				sum += scratch[j]*scratch[j];
			}
			scores[i] = sum;
		}
	}

	@Override
	public double distance(Point point) {
		function.compute(point, scratch, 0);
		double sum = 0;
		for (int j = 0; j < scratch.length; j++) {
			sum += scratch[j]*scratch[j];
		}
		return sum;
	}
}
