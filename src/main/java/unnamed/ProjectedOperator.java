/*
 * Applies a single-band operator to every band of a multi-band input: forward hands band i of the
 * input and band i of the output to the wrapped operator, one band at a time. The input and output
 * types are multi-band versions, with the given band count, of the wrapped operator's data
 * classes. Layout, input and output counts, and parallelism are all taken from the wrapped
 * operator.
 */
package unnamed;

public class ProjectedOperator<In extends Copyable<In>, Out extends Copyable<Out>>
		implements Operator<Consumer<In>, Consumer<Out>> {
	private Operator<In, Out> inner;
	private InputType<Consumer<In>> inputType;
	private InputType<Consumer<Out>> outputType;


	public ProjectedOperator(Operator<In, Out> inner, int factor) {
		this.inner = inner;
		this.inputType = InputType.withBands(factor, inner.getInputType().getDataClass());
		this.outputType = InputType.withBands(factor, inner.getOutputType().getDataClass());
	}
	@Override
	public InputType<Consumer<Out>> getOutputType() {
		return outputType;
	}
	@Override
	public BorderMode getLayout() {
		return inner.getLayout();
	}
	@Override
	public int getInputCount() {
		return inner.getInputCount();
	}
	@Override
	public int getOutputCount() {
		return inner.getOutputCount();
	}
	@Override
	public void setParallelism(int processors) {
		inner.setParallelism(processors);
	}
	@Override
	public int getParallelism() {
		return inner.getParallelism();
	}
	@Override
	public InputType<Consumer<In>> getInputType() {
		return inputType;
	}
	@Override
	public void forward(Consumer<In> input, Consumer<Out> output) {
		// The band count is read from the input only, so the output needs at least as many bands.
		for (int i = 0; i < input.getNumBands(); i++) {
			inner.forward(input.getBand(i), output.getBand(i));
		}
	}
}
