package unnamed;

/**
 * An an6 operator built on an upstream source, held in a.
 */
public abstract class v0<T, U> extends an6<U> {
    protected final is6<T> a;

    protected v0(is6<T> source) {
        this.a = source;
    }
}
