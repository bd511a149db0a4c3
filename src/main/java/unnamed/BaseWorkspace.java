package unnamed;

/**
 * Disparity of a stereo pair: the subclass turns both images into the block matcher's input type and runs the matcher
 * (evaluate), writing into disparity; scratch is the matcher's optional mask (null: every pixel).
 */
public abstract class BaseWorkspace<In extends ImageBase<In>, T extends ImageBase<T>, D extends Copyable<D>> {
	protected StereoMatcher<T, D> operator;
	protected D disparity;
	protected @Nullable2 FloatRaster scratch;

	protected BaseWorkspace(StereoMatcher<T, D> operator) {
		this.operator = operator;
	}

	public abstract InputType<In> getInputType();

	public abstract void evaluate(In left, In right);
}
