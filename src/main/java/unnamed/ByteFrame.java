/*
 * Mutable packet holding a timestamp, a count and a byte array; setData keeps the caller's array
 * itself, so outside edits to it show through getData.
 */
package unnamed;

public class ByteFrame extends BasePacket {
	
	private long timestamp;
	private int count;
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
