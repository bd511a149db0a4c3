package unnamed;

/**
 * A robust estimator that makes its model generators and distance functions from factories.
 */
public interface Evolver<Model, Point> extends Projector<Model, Point> {

	/** Sets the factories of the model generator and of the distance of a point from a model. */
	void setModel(Parallel.Factory<Acceptor<Model, Point>> generatorFactory,
			Parallel.Factory<DistanceFunction<Model, Point>> distanceFactory);
}
