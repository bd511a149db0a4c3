package unnamed;

import java.io.IOException;

/**
 * Opens a resource: {@link #open()} reports I/O failures, {@link #openUnchecked()} throws them on
 * undeclared.
 */
public interface ResourceOpener {

    Resource open() throws IOException;

    Resource openUnchecked();
}
