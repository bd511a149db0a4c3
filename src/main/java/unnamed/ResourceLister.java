package unnamed;

import java.util.Set;

/**
 * Lists the available resources.
 */
public interface ResourceLister {
    /**
     * Determines if the specified resource exists.
     *
     * @param resourceName The name of the resource.
     * @return True if the resource exists.  False otherwise.
     * @throws StorageException If accessing the resource fails.
     */
    public boolean exists(String resourceName) throws StorageException;

    /**
     * Returns a {@link Set} of available resource names.
     *
     * @return Set of resource names.
     * @throws StorageException If reading the resources fails.
     */
    Set<String> listResources() throws StorageException;
}
