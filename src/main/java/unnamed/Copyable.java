package unnamed;

/**
 * A single-band image: one value per pixel. T is the image's own type.
 */
public abstract class Copyable<T extends Copyable<T>> extends ImageBase<T> {
}
