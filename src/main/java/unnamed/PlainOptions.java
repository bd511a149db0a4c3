package unnamed;

/**
 * Settings of the Brox warping flow ({@link PlainSampler}).
 */
public class PlainOptions {
	/** How the second image is read between pixels when it is moved by the flow. */
	public InterpolationMethod scale = InterpolationMethod.BILINEAR;
	/** Weight of the smoothness of the flow. */
	public float alpha = 8;
	/** Weight of the gradient constancy against the brightness constancy. */
	public float gamma = 0.5f;
	/** Times the second image is moved by the flow and the flow refined, at each level. */
	public int warps = 3;
	/** Times the robust weights are recomputed in each refinement. */
	public int outerIterations = 5;
	/** Over-relaxed Gauss-Seidel sweeps for each set of weights, and their over-relaxation. */
	public int innerIterations = 20;
	public float relaxation = 1.9f;
	/** Levels are halved while both sides stay at least this long. */
	public int minimumSize = 8;
}
