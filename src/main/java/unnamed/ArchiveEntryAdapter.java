/*
 * Wraps Commons Compress archive entries so callers can ask any of them for its size as an int
 * through one abstract type. The static wrap factory tests the entry's runtime class and builds
 * the matching subclass, falling back to a generic adapter. Each subclass hands its entry to the
 * base constructor, which stores it; getSize then reads it back through the typed getEntry.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.arj.ArjArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

abstract class ArchiveEntryAdapter<E extends ArchiveEntry> {
	public ArchiveEntryAdapter(E entry) {
		this.entry = entry;
	}
	
	/**
	 * Assigned once in the constructor and never changed; it is null when wrap was given null.
	 */
	private E entry;
	
	/**
	 * A null entry fails every instanceof test and ends up in GenericEntryAdapter. Any type other
	 * than the five listed ones does too.
	 */
	public static ArchiveEntryAdapter<?> wrap(ArchiveEntry entry) {
		if(entry instanceof TarArchiveEntry)
			return new TarEntryAdapter((TarArchiveEntry)entry);
		else if(entry instanceof ZipArchiveEntry)
			return new ZipEntryAdapter((ZipArchiveEntry)entry);
		else if(entry instanceof CpioArchiveEntry)
			return new CpioEntryAdapter((CpioArchiveEntry)entry);
		else if(entry instanceof ArjArchiveEntry)
			return new ArjEntryAdapter((ArjArchiveEntry)entry);
		else if(entry instanceof ArArchiveEntry)
			return new ArEntryAdapter((ArArchiveEntry)entry);
		else {
			return new GenericEntryAdapter(entry);
		}
	}

	public static class TarEntryAdapter extends ArchiveEntryAdapter<TarArchiveEntry> {

		public TarEntryAdapter(TarArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() {
			// The library's long size is narrowed by a plain cast, so sizes above
			// Integer.MAX_VALUE wrap around: 3,000,000,000 becomes -1,294,967,296. The other typed
			// adapters narrow the same way.
			return (int) getEntry().getSize();
		}

	}

	public static class ZipEntryAdapter extends ArchiveEntryAdapter<ZipArchiveEntry> {

		public ZipEntryAdapter(ZipArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() {
			return (int) getEntry().getSize();
		}

	}

	public static class CpioEntryAdapter extends ArchiveEntryAdapter<CpioArchiveEntry> {

		public CpioEntryAdapter(CpioArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() {
			return (int) getEntry().getSize();
		}

	}

	public static class ArjEntryAdapter extends ArchiveEntryAdapter<ArjArchiveEntry> {

		public ArjEntryAdapter(ArjArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() throws IOException {
			return (int) getEntry().getSize();
		}

	}

	public static class ArEntryAdapter extends ArchiveEntryAdapter<ArArchiveEntry> {

		public ArEntryAdapter(ArArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() throws IOException {
			return (int) getEntry().getSize();
		}

	}

	public static class GenericEntryAdapter extends ArchiveEntryAdapter<ArchiveEntry> {

		protected GenericEntryAdapter(ArchiveEntry entry) {
			super(entry);
		}
		
		@Override
		public int getSize() {
			// Unknown entry types report zero without consulting the wrapped entry.
			return 0;
		}

	}

	/**
	 * Because the base declaration throws IOException, any caller holding the result of wrap must
	 * handle it, even though only some subclasses declare it.
	 */
	public abstract int getSize() throws IOException;

	public E getEntry() {
		return entry;
	}

}
