/*
 * Wraps an input stream and keeps a running total of the bytes it has delivered through read and
 * skip, which getBytesRead reports. mark saves the current total and reset restores it, so after a
 * rewind the total matches the stream position again. Every method that touches the total is
 * synchronized on this instance, so the total and the wrapped stream change together under one
 * lock.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {

	private long bytesRead = 0L;
	private long markedBytes = 0L;

	public CountingInputStream(InputStream in) {
		super(in);
	}

	public synchronized long getBytesRead() {
		return bytesRead;
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
		// Saves the total so that reset can rewind it. For example, read 10 bytes, mark, read 5
		// more (total 15), then reset, and the total is 10 again.
		markedBytes = bytesRead;
	}

	@Override
	public synchronized int read() throws IOException {
		int result = super.read();
		// The -1 end-of-stream result is not counted.
		if (result >= 0) {
			++bytesRead;
		}
		return result;
	}

	@Override
	public synchronized int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
		int result = super.read(buffer, offset, length);
		// Only positive counts are added, so a -1 at end of stream adds nothing.
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}

	@Override
	public synchronized void reset() throws IOException {
		if (!markSupported()) {
			throw new IOException(decryptString("").intern());
		}
		super.reset();
		// Runs only after super.reset returns, so if that throws, the total stays unchanged.
		bytesRead = markedBytes;
	}

	@Override
	public synchronized long skip(long n) throws IOException {
		long skipped = super.skip(n);
		// Adds the number of bytes actually skipped, which can be less than n.
		if (skipped > 0) {
			bytesRead += skipped;
		}
		return skipped;
	}

	private static String decryptString(String encrypted) {
		char[] chars = encrypted.toCharArray();
		char[] out = new char[chars.length];
		char[] tmp = new char[2];
		int index = 0;
		while (index < chars.length) {
			tmp[0] = chars[index];
			tmp[1] = chars[index + 1];
			CharBlockMixer.mixBlock(tmp, charKeyC, charKeyB, charKeyD, charKeyA);
			out[index] = tmp[0];
			out[index + 1] = tmp[1];
			index += 2;
		}
		// the first decoded char holds the length of the string
		int len = out[0];
		return new String(out, 1, len);
	}

	// key characters of the string cipher
	private static char charKeyA = (char) 0x3EC6;
	private static char charKeyB = (char) 0x3F18;
	private static char charKeyC = (char) 0x4BC6;
	private static char charKeyD = (char) 0x3EBB;
}
