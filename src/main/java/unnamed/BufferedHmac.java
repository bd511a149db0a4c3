package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC implementation that buffers input and streams it into a {@link javax.crypto.Mac} instance before
 * producing output.
 *
 * <p>The transform operation flushes buffered data into the underlying {@link javax.crypto.Mac}
 * and then finalizes to produce the resulting digest.</p>
 */
public class BufferedHmac implements StreamCipher {
	private Mac mac;
	private ByteArrayOutputStream buffer;
	private String algorithm;
	private int macLength;

	public BufferedHmac( String algorithm ) {
		this.algorithm = algorithm;
		buffer = new ByteArrayOutputStream(4096);
		try {
			mac = Mac.getInstance(algorithm);
			macLength = mac.getMacLength();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pushes buffered data to {@link Mac} object excluding some data from end, then clears the buffer.
	 *
	 * @param fromEndLength the data length to exclude from end
	 */
	private void flushBuffer( int fromEndLength ) {
		byte[] data = buffer.toByteArray();
		int length = data.length - fromEndLength;
		int start = 0;

		while (start < length) {
			int end = start + 16;
			if (end > length) {
				end = length - start;
			} else {
				end = 16;
			}
			mac.update(data, start, end);
			start += end;
		}

		buffer.reset();
	}

	@Override
	public int getBlockSize() {
		return macLength;
	}

	@Override
	public byte[] transform( byte[] block ) {
		if (buffer.size() > 0) flushBuffer(0);
		return mac.doFinal(block);
	}

	/**
	 * Flushes buffered data and returns the digest.
	 *
	 * @return the digest
	 */
	public byte[] finish() {
		return finishExcludingTail(0);
	}

	/**
	 * Same as {@link #finish()} but also excludes data of specified length from end of buffer.
	 *
	 * @param fromEndLength the length of data to exclude from end
	 * @return computed digest
	 */
	public byte[] finishExcludingTail( int fromEndLength ) {
		if (buffer.size() > 0) flushBuffer(fromEndLength);
		return mac.doFinal();
	}

	/**
	 * Updates the data that needs to be passed to the MAC.
	 *
	 * @param data the data to push into the MAC
	 */
	public void update( byte[] data ) {
		updateRange(data, 0, data.length);
	}

	/**
	 * Updates smaller range of specific array
	 *
	 * @param data the data to push into the MAC
	 * @param off  starting position where to put data from
	 * @param len  the data length from array to put into buffer
	 */
	public void updateRange( byte[] data, int off, int len ) {
		try {
			if (buffer.size() + len > 4096) flushBuffer(0);
			buffer.write(data, off, len);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void init( byte[] key ) {
		try {
			mac.init(new SecretKeySpec(key, algorithm));
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}
}
