package unnamed;

/**
 * The settings of a Gaussian-mixture background model: the variance a new Gaussian starts with ({@code mass}), the
 * smallest weight of a background Gaussian ({@code damping}) and the learning period ({@code density}, in frames).
 */
public interface Scalable {

	float getMass();

	void setMass(float mass);

	void setDamping(float damping);

	void setDensity(float density);

	float getDensity();
}
