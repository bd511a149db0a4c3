package unnamed;

/**
 * Marks a processing component that the factories build and indexed sources hand out.
 */
public interface Component {
}
