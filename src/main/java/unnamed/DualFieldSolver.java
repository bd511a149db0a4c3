/*
 * Converts two T inputs into the matcher's type TF and runs the inherited operator on them to fill
 * the disparity. The two TF buffers are reused on every call. In direct mode the first conversion
 * fills scratch and the second reuses it; otherwise each input is copied with SampleCopier.
 */
package unnamed;

public class DualFieldSolver<T extends Copyable<T>, D extends Copyable<D>, TF extends Copyable<TF>> extends BaseWorkspace<T, TF, D> {
	InputType<T> inputType;
	TF transformedA, transformedB;
	boolean useDirect = true;

	public DualFieldSolver (StereoMatcher<TF, D> fit, Class<T> inputClass) {
		super(fit);
		inputType = InputType.of(inputClass);
		transformedA = (TF)fit.getInputType().newItem(1, 1);
		transformedB = (TF)fit.getInputType().newItem(1, 1);
	}

	@Override
	public InputType<T> getInputType () {
		return inputType;
	}


	MutablePoint2D scratch = new MutablePoint2D();

	@Override
	public void evaluate (T first, T second) {
		if (useDirect) {
			ImageTransforms.applyAndCapture(first, transformedA, scratch);
			ImageTransforms.applyCaptured(second, scratch, transformedB);
		} else {
			SampleCopier.copy(first, transformedA);
			SampleCopier.copy(second, transformedB);
		}

		// super.scratch is the base class's field, not this class's MutablePoint2D of the same
		// name.
		operator.process(transformedA, transformedB, disparity, super.scratch);
	}

	public TF getA () {
		return transformedA;
	}

	public TF getB () {
		return transformedB;
	}

	public boolean isUseDirect () {
		return useDirect;
	}

	public void setUseDirect (boolean useDirect) {
		this.useDirect = useDirect;
	}
}
