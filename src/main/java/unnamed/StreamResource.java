package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named data with a content type, read and written through streams whose creation can fail with
 * IOException.
 */
public interface StreamResource {

    /**
     * Gets the name of the resource.
     *
     * @return the resource's name
     */
    String getName();

    /**
     * Gets the content type of the resource.
     * @return content type of the resource
     */
    String getContentType();

    /**
     * Returns a stream for reading the data.
     *
     * @return input stream
     * @throws IOException if creating the stream fails
     */
    InputStream getInputStream() throws IOException;

    /**
     * Gets a stream for writing the data.
     *
     * @return the writable stream for the data
     * @throws IOException if creating the stream fails
     */
    OutputStream getOutputStream() throws IOException;
}
