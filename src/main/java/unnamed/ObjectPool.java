package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Growable list of reusable objects. Objects are made by the factory the first time they are needed and
 * kept when the pool is reset, so later requests hand them out again (after the optional reset function).
 * Only the first {@code size} objects are in use.
 */
public class ObjectPool<T> {

	private final Supplier<T> factory;

	private final Consumer<T> resetter;

	private final List<T> items = new ArrayList<>();

	public int size;

	public ObjectPool(Supplier<T> factory) {
		this(factory, null);
	}

	/** A pool of objects of the given type (e.g. arrays) made by the factory. */
	public ObjectPool(Class<T> type, Supplier<T> factory) {
		this(factory, null);
	}

	/** A pool with {@code reserve} objects made ahead, none in use. */
	public ObjectPool(int reserve, Supplier<T> factory) {
		this(factory, null);
		for (int i = 0; i < reserve; i++)
			items.add(factory.get());
	}

	public ObjectPool(Supplier<T> factory, Consumer<T> resetter) {
		this.factory = factory;
		this.resetter = resetter;
	}

	public int size() {
		return size;
	}

	public T get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index = " + index + "  size = " + size);
		return items.get(index);
	}

	/** Hands out the next object, made by the factory or reused and reset. */
	public T grow() {
		T item;
		if (size < items.size()) {
			item = items.get(size);
			if (resetter != null)
				resetter.accept(item);
		} else {
			item = factory.get();
			items.add(item);
		}
		size++;
		return item;
	}

	public T obtain() {
		return grow();
	}

	public T acquire() {
		return grow();
	}

	/** Marks all objects unused; they are kept for reuse. */
	public ObjectPool<T> reset() {
		size = 0;
		return this;
	}

	public void clear() {
		reset();
	}

	/** Drops the last object in use. */
	public void removeTail() {
		if (size == 0)
			throw new IllegalStateException("The pool is empty");
		size--;
	}

	public void discard() {
		removeTail();
	}

	public List<T> items() {
		return toList();
	}

	/** The objects in use, as a list that reads through to this pool. */
	public List<T> toList() {
		return items.subList(0, size);
	}

	/** Makes sure at least {@code length} objects exist, made ahead by the factory; none is put in use. */
	public void reserve(int length) {
		while (items.size() < length)
			items.add(factory.get());
	}

	/** Puts the first {@code length} objects in use, each reused and reset or made by the factory. */
	public void resize(int length) {
		reset();
		for (int i = 0; i < length; i++)
			grow();
	}

	/** Appends one object per element of the list, each filled by {@code copier(element, object)}. */
	public void copyAll(List<T> list, BiConsumer<T, T> copier) {
		for (int i = 0; i < list.size(); i++)
			copier.accept(list.get(i), grow());
	}

	public boolean isEmpty() {
		return size == 0;
	}
}
