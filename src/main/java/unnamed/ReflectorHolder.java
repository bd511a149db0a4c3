package unnamed;

/**
 * Receives the scale gamma of a Householder reflector I - gamma u u<sup>T</sup>.
 */
public class ReflectorHolder {

	public double value;
}
