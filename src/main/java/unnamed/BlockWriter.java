/*
 * Writes byte chunks, either at a given position or as a final chunk.
 */
package unnamed;

public interface BlockWriter {

    void writeAt(long position, byte[] chunk);

    void write(byte[] finalChunk);

}
