/*
 * extract opens an archive stream, positioned at the first directory header when one exists, and
 * wraps it in an entry stream built with the password and the requested entry header. It then
 * walks every directory header: names starting with "__MACOSX" only advance progress by their
 * size, and all others become the current header and are extracted under the request's entry name.
 * Cancellation is checked after each entry. The entry stream closes through try-with-resources,
 * and the archive stream field closes in finally.
 */
package unnamed;

import java.io.IOException;

public class ZipEntryExtractor extends ArchiveTask<ZipEntryExtractor.EntryRequest> {

  private ArchiveStream archiveStream;
  private final char[] password;

  public ZipEntryExtractor(ArchiveModel archiveModel, char[] password, FlagHolder flagHolder, BackgroundTask.Parameters parameters) {
    super(archiveModel, flagHolder, parameters);
    this.password = password;
  }

  private FileHeader getFirstHeader(ArchiveModel archiveModel) {
    // Returns null when the directory, its header list, or the list's contents are missing, so
    // openStream skips positioning.
    return archiveModel.getDirectory() == null || archiveModel.getDirectory().getHeaders() == null
        || archiveModel.getDirectory().getHeaders().size() == 0 ? null : archiveModel.getDirectory().getHeaders().get(0);
  }

  private EntryInputStream openStream(EntryHeader entryHeader) throws IOException {
    archiveStream = ArchiveStreams.open(getArchiveModel());
    FileHeader firstHeader = getFirstHeader(getArchiveModel());
    if (firstHeader != null) {
      archiveStream.setCurrentHeader(firstHeader);
    }
    return new EntryInputStream(archiveStream, password, entryHeader);
  }

  @Override
  protected long estimateSize(EntryRequest data) {
    return HeaderUtils.totalSize(getArchiveModel().getDirectory().getHeaders());
  }

  @Override
  protected void extract(EntryRequest data, ProgressMonitor progressMonitor2) throws IOException {
    try (EntryInputStream entryInputStream = openStream(data.entryHeader)) {
      for (FileHeader fileHeader : getArchiveModel().getDirectory().getHeaders()) {
        if (fileHeader.getFileName().startsWith("__MACOSX")) {
          // Skipped entries still count toward progress, so the monitor reaches the estimated
          // total.
          progressMonitor2.advance(fileHeader.getSize());
          continue;
        }
        archiveStream.setCurrentHeader(fileHeader);
        // A fresh buffer per entry, sized from the requested entry header.
        var buffer = new byte[data.entryHeader.getBufferSize()];
        extractEntry(entryInputStream, fileHeader, data.entryName, null, progressMonitor2, buffer);
        checkCancelled();
      }
    } finally {
      if (archiveStream != null) {
        archiveStream.close();
      }
    }
  }


  public static class EntryRequest extends TaskRequest {
    private final String entryName;

    public EntryRequest(String entryName, EntryHeader entryHeader) {
      super(entryHeader);
      this.entryName = entryName;
    }
  }

}
