package unnamed;

import java.util.List;

/**
 * Distance of a point from the model, computed as the sum of the squared values the function outputs.
 */
public class PointDistanceFunction<Model, Point> implements ModelDistance<Model, Point> {
	Projector2<Model, Point> function;

	double[] scratch;

	public PointDistanceFunction(Projector2<Model, Point> function) {
		this.function = function;
		scratch = new double[function.outputCount()];
	}

	@Override
	public void setModel(Model model) {
		function.setModel(model);
	}

	@Override public Class<Model> getModelClass() {throw new RuntimeException("Not supported");}

	@Override public Class<Point> getPointClass() {throw new RuntimeException("Not supported");}

	@Override
	public void computeNorms(List<Point> points, double[] scores) {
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
	public double computeNormSquared(Point point) {
		function.compute(point, scratch, 0);
		double sum = 0;
		for (int j = 0; j < scratch.length; j++) {
			sum += scratch[j]*scratch[j];
		}
		return sum;
	}
}
