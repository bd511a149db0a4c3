package unnamed;

/**
 * Parametric model definition
 */
public interface ParametricModel<S extends Matrix4> extends Model {
  public void evaluate(Problem problem, PairwiseOperation<S> operator);

  /**
   * Retrieve the parameters of this model
   */
  public double[] getParameters();

  /**
   * Set the parameters of this model
   */
  public void setParameters(double[] parameters, double beta, double tau);


  public double getScore();
}
