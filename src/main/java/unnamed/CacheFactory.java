package unnamed;

/** Makes the contour tracers. */
public class CacheFactory {

	/** A tracer of outer contours and holes that also labels the shapes. */
	public static Cache createCache() {
		return new Cache();
	}

	/** A tracer of outer contours only. */
	public static MemoryCache createBuilder() {
		return new MemoryCache();
	}
}
