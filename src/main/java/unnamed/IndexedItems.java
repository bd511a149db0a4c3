/*
 * Parses each name as a decimal index into the list; a non-integer name makes Integer.parseInt
 * throw NumberFormatException. An index outside the list gives false. lookupShape reports the
 * item's width and height, and lookupImage passes the item and target to the applier, which copies
 * samples unless setApplier replaced it.
 */
package unnamed;

import java.util.List;

/**
 * Looks up images in a list by their index.
 * @param <Image> the type of the image
 */
public class IndexedItems<Image extends ImageBase<Image>> implements IndexedLookup {
	List<Image> items;
	Applier<Image> applier = SampleCopier::copy;

	@FunctionalInterface
	interface Applier<A> {
		void apply (A source, ImageBase target);
	}

	public IndexedItems (List<Image> items) {
		// The list must be non-empty at construction.
		Assertions.checkTrue(items.size() > 0);
		this.items = items;
	}

	@Override
	public boolean lookupShape (String name, Dimensions2 dim) {
		int key = Integer.parseInt(name);
		if (key < 0 || key >= items.size()) return false;
		ImageBase image = items.get(key);
		dim.set(image.width, image.height);
		return true;
	}

	@Override
	public <LT extends ImageBase<LT>> boolean lookupImage (String name, LT target) {
		int key = Integer.parseInt(name);
		if (key < 0 || key >= items.size()) return false;
		applier.apply(items.get(key), target);
		return true;
	}

	public void setApplier (Applier<Image> applier) {
		this.applier = applier;
	}
}
