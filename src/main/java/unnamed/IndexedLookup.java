package unnamed;

/**
 * Finds images by name: their size, and their pixels copied into a caller's image.
 */
public interface IndexedLookup {
	/** Writes the size of the named image into dim; false when there is no such image. */
	boolean lookupShape(String name, Dimensions2 dim);

	/** Copies the named image into target; false when there is no such image. */
	<LT extends ImageBase<LT>> boolean lookupImage(String name, LT target);
}
