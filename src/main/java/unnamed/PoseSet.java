package unnamed;

import org.ddogleg.struct.DogArray;

/**
 * A metric scene for bundle adjustment: its points and the rigid motion (world to view) of each view.
 */
public class PoseSet extends Point3 {

	/** The views' motions */
	public final DogArray<PoseElement> poseElements = new DogArray<>(PoseElement::new);

	public PoseSet(boolean homogenous) {
		super(homogenous);
	}

	/** A view of the scene: the motion from the world to it */
	public static class PoseElement {
		public final Candidate candidate = new Candidate();
	}
}
