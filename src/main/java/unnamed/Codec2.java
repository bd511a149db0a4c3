package unnamed;

import java.io.IOException;

/**
 * Subclasses supply writeTo and readFrom; serialize is built on writeTo and cannot be overridden.
 */
public abstract class Codec2<T> {
    /**
     * Writes the serialization of the provided object to the provided output.
     *
     * @param output the output to receive the serialized bytes
     * @param value  the object to serialize
     * @throws IOException if an I/O error occurs when writing to {@code output}
     */
    public abstract void writeTo(ValueWriter output, T value)
            throws IOException;

    /**
     * Reads the next instance from the provided input and returns it.
     *
     * @param input the input to read from
     * @return the object read from the input
     * @throws IOException if an I/O error occurs when reading from {@code input}
     */
    public abstract T readFrom(ValueReader input) throws IOException;

    /**
     * Serializes the provided value into a buffer and returns its bytes.
     *
     * @param value the object to serialize
     * @return the serialized value
     * @throws CodecException if writing the value fails with an I/O error
     */
    public final Bytes serialize(T value) {
        // Each call writes into its own new BufferWriter, so calls share no buffer state.
        try {
            BufferWriter output = new BufferWriter();
            writeTo(output, value);
            return output.toBytes();
        } catch (IOException e) {
            // The checked IOException is wrapped in the unchecked CodecException, so serialize
            // declares no throws clause.
            throw new CodecException(e);
        }
    }
}
