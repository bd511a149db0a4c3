package unnamed;

import java.io.IOException;

/**
 * Writes values and arrays of values to a binary stream.
 */
public interface BinaryWriter {

    void writeByte(int value) throws IOException;

    void writeBytes(byte[] bytes, int length) throws IOException;

    void writeBoolean(boolean value) throws IOException;

    void writeInt(int value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeFloat(float value) throws IOException;

    void writeDouble(double value) throws IOException;

    void writeChars(char[] chars, int length) throws IOException;

    void writeFloats(float[] floats, int length) throws IOException;

    void writeDoubles(double[] doubles, int length) throws IOException;

    void writeInts(int[] ints) throws IOException;

    void writeString(String string) throws IOException;

    void writeWrapped(IntValue wrapped) throws IOException;
}
