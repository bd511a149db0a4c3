package unnamed;

/**
 * Base of the wrappers around a {@link FloatSet}: holds the wrapped set.
 */
public class BaseWrapper {
    protected final FloatSet wrapped;

    public BaseWrapper(FloatSet wrapped) {
        if (wrapped == null) {
            throw new NullPointerException();
        }
        this.wrapped = wrapped;
    }
}
