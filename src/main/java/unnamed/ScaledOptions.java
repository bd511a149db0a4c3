package unnamed;

/**
 * Settings of the pyramidal Horn-Schunck flow ({@link SamplerSource}).
 */
public class ScaledOptions {
	/** How the second image is read between pixels when it is moved by the flow. */
	public InterpolationMethod scale = InterpolationMethod.BILINEAR;
	/** Weight of the smoothness of the flow against fitting the images (in intensity units). */
	public float alpha = 20;
	/** Times the second image is moved by the flow and the flow refined, at each level. */
	public int warps = 3;
	/** Smoothing steps of each refinement. */
	public int iterations = 100;
	/** Levels are halved while both sides stay at least this long. */
	public int minimumSize = 8;
}
