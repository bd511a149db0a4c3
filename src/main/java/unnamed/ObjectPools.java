package unnamed;

/**
 * The metric cameras of a scene's views: the intrinsics of each view and the motion from the first view to each
 * other one.
 */
public class ObjectPools {

	/** The intrinsics, one per view */
	public final ObjectPool<Link> framePool = new ObjectPool<>(Link::new);

	/** The motions from the first view to the second, third, ... */
	public final ObjectPool<Candidate> candidatePool = new ObjectPool<>(Candidate::new);

	/** Empties both lists. */
	public void releaseAll() {
		framePool.reset();
		candidatePool.reset();
	}
}
