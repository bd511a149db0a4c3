package unnamed;

/**
 * Corner intensity with a tunable weight of the squared trace, as in det - scale * trace^2.
 */
public interface ScaleAware extends Metric.Distance {

	void setScale(float scale);

	float getScale();
}
