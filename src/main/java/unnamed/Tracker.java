package unnamed;

import java.util.List;

/**
 * The residuals of a list of points as a function of a model's parameters: the parameters are
 * decoded into the model, and each point's residuals follow one another in the output.
 *
 * @param <Model> the model type
 * @param <Point> the point type
 */
public class Tracker<Model, Point> implements Problem {

	private final ArrayCodec<Model> codec;
	private final Projector2<Model, Point> residual;
	private final Model model;
	private List<Point> edges;

	public Tracker(ArrayCodec<Model> codec, Projector2<Model, Point> residual, Model model) {
		this.codec = codec;
		this.residual = residual;
		this.model = model;
	}

	/** The points whose residuals are computed. */
	public void setEdges(List<Point> edges) {
		this.edges = edges;
	}

	@Override
	public int getNumInputs() {
		return codec.getParameterCount();
	}

	@Override
	public int getNumOutputs() {
		return edges.size() * residual.outputCount();
	}

	@Override
	public void process(double[] input, double[] output) {
		codec.decode(input, model);
		residual.setModel(model);
		int index = 0;
		for (int i = 0; i < edges.size(); i++)
			index = residual.compute(edges.get(i), output, index);
	}
}
