package unnamed;

/**
 * <p>
 * Indexed access to a sequence of components.
 * </p>
 */
public interface IndexedSource<T extends Component>
{
	/**
	 * Returns the element at the specified position.
	 *
	 * @param index index of the element to return
	 * @return the element at the specified position
	 */
	T get(int index);

	/**
	 * Returns the number of elements.
	 *
	 * @return the number of elements
	 */
	int size();

	/**
	 * Returns the current index.
	 *
	 * @return Integer index into this source.
	 */
	int index();

	/**
	 * Returns the element at the current index.
	 */
	T current();
}
