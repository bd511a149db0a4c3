package unnamed;

/**
 * A matrix source that can be enabled or disabled.
 */
public interface Toggleable<T extends Matrix> extends MatrixSource2<T>
{
    void setEnabled (boolean yes);
    boolean isEnabled ();
}
