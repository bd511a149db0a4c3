/*
 * Adapts a Commons Compress ArchiveInputStream to EntryInputStream: nextEntry wraps each archive
 * entry in a CompressEntryAdapter tied to this adapter, and every read overload forwards to the
 * wrapped stream, which returns bytes of the entry last advanced to.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

class ArchiveStreamAdapter
extends EntryInputStream {

	private ArchiveInputStream stream;

	ArchiveStreamAdapter(ArchiveInputStream stream) {
		this.stream = stream;
	}

	@Override
	protected StreamEntry nextEntry() throws IOException {
		ArchiveEntry entry = stream.getNextEntry();
		// A null entry from getNextEntry marks the end of the archive and is passed on as null.
		return entry == null ? null : new CompressEntryAdapter(this, entry);
	}

	@Override
	public void close() throws IOException {
		super.close();
		stream.close();
	}

	@Override
	public int read() throws IOException {
		return stream.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return stream.read(b, off, len);
	}

}
