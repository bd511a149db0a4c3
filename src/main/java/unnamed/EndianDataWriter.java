package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Every multi-byte value goes through a reverseBytes call when littleEndian is set. Single bytes
 * and raw byte arrays are written unchanged.
 */
public class EndianDataWriter extends DataWriter {
	boolean littleEndian;
	
	public EndianDataWriter(boolean littleEndian) {
		this.littleEndian = littleEndian;
	}
	
	@Override
	public void writeBytes(byte[] bytes, int length) throws IOException{
		output.write(bytes, 0, length);
	}
	/**
	 * So... do a ByteArrayOutputStream, then write each character into the stream at its specific endianness. 
	 */
	@Override
	public void writeChars(char[] chars, int length) throws IOException {
		// The characters are collected in a buffer and passed to output in one write. length must
		// not exceed chars.length.
		ByteArrayOutputStream stream = new ByteArrayOutputStream(length * 2);
		DataOutput nout = new DataOutputStream(stream);
		for(int i = 0; i < length; i++){
			
			// writeShort keeps the low 16 bits, so in little-endian mode 'A' (0x0041) is written
			// as bytes 41 00.
			nout.writeShort(littleEndian ? Short.reverseBytes((short)chars[i]) : (int) chars[i]);
		}
		output.write(stream.toByteArray());
	}
	
	@Override
	public void writeDoubles(double[] doubles, int length) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream(length * 8);
		DataOutput nout = new DataOutputStream(stream);
		for(int i = 0; i < length; i++){
			// doubleToLongBits folds every NaN into one bit pattern, so NaN payloads are not kept.
			long longBits = Double.doubleToLongBits(doubles[i]);
			nout.writeLong(littleEndian ? Long.reverseBytes(longBits) : longBits);
		}
		output.write(stream.toByteArray());
	}

	@Override
	public void writeFloats(float[] floats, int length) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream(length * 4);
		DataOutput nout = new DataOutputStream(stream);
		for(int i = 0; i < length; i++){
			int is = Float.floatToIntBits(floats[i]);
			nout.writeInt(littleEndian ? Integer.reverseBytes(is) : is);
		}
		output.write(stream.toByteArray());
	}

	@Override
	public void writeBoolean(boolean b) throws IOException {
		// A boolean takes four bytes, 1 or 0, in the configured order.
		writeInt(b ? 1 : 0);
	}

	/**
	 * Write a double in the configured byte order.
	 */
	@Override
	public void writeDouble(double num) throws IOException {
		long longBits = Double.doubleToLongBits(num);
		output.writeLong(littleEndian ? Long.reverseBytes(longBits) : longBits);
	}

	@Override
	public void writeFloat(float num) throws IOException {
		int is = Float.floatToIntBits(num);
		output.writeFloat(Float.intBitsToFloat(littleEndian ? Integer.reverseBytes(is) : is));
	}

	/**
	 * Write an integer in the configured byte order.
	 */
	@Override
	public void writeInt(int i) throws IOException {
		output.writeInt(littleEndian ? Integer.reverseBytes(i) : i);
	}

	@Override
	public void writeLong(long l) throws IOException {
		output.writeLong(littleEndian ? Long.reverseBytes(l) : l);
	}

	/**
	 * No count is written first. Each int is sign-extended to a long, so -1 becomes eight 0xFF
	 * bytes.
	 */
	@Override
	public void writeInts(int[] ints) throws IOException {
		// Each integer is written to the stream as a long.
		for(int i = 0; i < ints.length; i++)
			writeLong(ints[i]);
		
	}
	/**
	 * First writes an integer of the length.
	 */
	@Override
	public void writeString(String string) throws IOException {
		// The prefix counts chars, and each char is written as one byte. The cast keeps only the
		// low 8 bits, so U+0100 is written as 0x00.
		writeInt(string.length());
		for(int i = 0; i < string.length(); i++)
			writeByte((byte) string.charAt(i));
	}

	/**
	 * Writes the wrapped value as an integer.
	 */
	@Override
	public void writeWrapped(IntValue wrapped) throws IOException {
		writeInt(wrapped.value);
	}

	@Override
	public void writeByte(int i) throws IOException {
		output.writeByte(i);
	}
}
