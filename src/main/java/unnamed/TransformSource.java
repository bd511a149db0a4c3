package unnamed;

/**
 * Turns an image of type T into an image of type C (e.g. a census transform ahead of block matching); getFactory is
 * the output's type.
 */
public interface TransformSource<T extends ImageBase<T>, C extends ImageBase<C>> {
	void apply(T input, C output);

	InputType<C> getFactory();

	InputType<T> getInputType();
}
