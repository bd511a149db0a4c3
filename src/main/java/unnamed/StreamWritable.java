/*
 * Declares one operation that serializes the implementer through a BinaryWriter, which may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface StreamWritable
{
    void write(BinaryWriter dos) throws IOException;
}
