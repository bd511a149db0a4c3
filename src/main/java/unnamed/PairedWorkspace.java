/*
 * Runs a stereo matcher on two images after passing each one through the same TransformSource into
 * its own reusable state. The constructor creates the disparity image and both states at size 1 by
 * 1. evaluate then overwrites leftState and rightState from the inputs before operator.process
 * fills disparity using scratch.
 */
package unnamed;

public class PairedWorkspace<T extends Copyable<T>, C extends Copyable<C>, DI extends Copyable<DI>> extends BaseWorkspace<T, C, DI> {

	TransformSource<T, C> source;
	C leftState;
	C rightState;

	public PairedWorkspace (TransformSource<T, C> source, StereoMatcher<C, DI> stereo) {
		super(stereo);
		this.source = source;
		this.operator = stereo;
		this.disparity = ArrayFactory.create(stereo.getDisparityType(), 1, 1);
		this.leftState = source.getFactory().newItem(1, 1);
		this.rightState = source.getFactory().newItem(1, 1);
	}

	@Override
	public InputType<T> getInputType () {
		return source.getInputType();
	}

	@Override
	public void evaluate (T left, T right) {
		// The states are reused across calls, so getLeftState and getRightState return the most
		// recently transformed inputs.
		source.apply(left, leftState);
		source.apply(right, rightState);
		operator.process(leftState, rightState, disparity, scratch);
	}

	public C getLeftState () {
		return leftState;
	}

	public C getRightState () {
		return rightState;
	}

	public TransformSource<T, C> getSource() {
		return source;
	}
}
