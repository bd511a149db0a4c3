package unnamed;

public class PairedWorkspace<T extends Copyable<T>, C extends Copyable<C>, DI extends Copyable<DI>> extends BaseWorkspace<T, C, DI> {

	Source<T, C> source;
	C leftState;
	C rightState;

	public PairedWorkspace (Source<T, C> source, StereoMatcher<C, DI> stereo) {
		super(stereo);
		this.source = source;
		this.operator = stereo;
		this.disparity = InstanceFactory.create(stereo.getDisparityType(), 1, 1);
		this.leftState = source.getFactory().create(1, 1);
		this.rightState = source.getFactory().create(1, 1);
	}

	@Override
	public InputType<T> getInputType () {
		return source.getInputType();
	}

	@Override
	public void evaluate (T left, T right) {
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

	public Source<T, C> getSource() {
		return source;
	}
}
