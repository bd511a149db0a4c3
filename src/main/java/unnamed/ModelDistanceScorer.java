/*
 * Scores QuadOutput points by the absolute value of Distance.between against a held Model.
 * setModel assigns into that held instance rather than replacing the reference.
 */
package unnamed;

import java.util.List;

public class ModelDistanceScorer implements DistanceScorer< Model, QuadOutput > {

	Model model = new Model();

	@Override
	public Class<Model> getModelClass() {
		return Model.class;
	}
	@Override
	public Class<QuadOutput> getPointClass() {
		return QuadOutput.class;
	}

	@Override
	public void scoreAll(List<QuadOutput> points, double[] results) {
		// results must be at least as long as points; slot i receives the score of point i.
		for (int i = 0; i < points.size(); i++) {
			QuadOutput v = points.get(i);
			results[i] = Math.abs(Distance.between(model, v));
		}
	}

	@Override
	public double score(QuadOutput point) {
		return Math.abs(Distance.between(model, point));
	}

	@Override
	public void setModel(Model model) {
		this.model.assignFrom(model);
	}

}
