package unnamed;

/**
 * The basic implementation of {@code Named}.
 *<p>
 * Essentially returns the class name by default.
 */
public abstract class AbstractNamed implements Named {

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

}
