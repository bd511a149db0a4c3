/*
 * Collects the files under a task's source and hands them to the inherited processing step.
 * calculateWork and doWork each rebuild the list through collectFiles. doWork also writes an
 * output path into the task's options before processFiles receives that same options object, so
 * the options are changed while the work runs.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 Task that collects the files below a source and adds them to the archive
 */
public class FileCollector extends AbstractZipTask<FileCollector.Task> {
    public static class Task extends BaseTaskInfo {
        private final File source;
        private final FileOptions options;
        public Task(File s, FileOptions o, EncryptionHolder eh) {
            super(eh);
            this.source = s; this.options = o;
        }
    }

    public FileCollector(ArchiveFile a, char[] c, ZipSettings s, Parameters p) { super(a, c, s, p); }

    private List<File> collectFiles(Task t) throws CompressionException {
        List<File> items = FileListing.list(t.source, t.options);
        // In recursive mode the source itself is appended after the entries that FileListing
        // returned.
        if (t.options.isRecursive()) items.add(t.source);
        return items;
    }

    private void resolveOutput(Task t) throws IOException {
        File f = t.source;
        // For a recursive task the output path becomes the canonical parent of the source. For
        // example, source /data/docs gives /data. With no parent, as for a filesystem root, the
        // source's own canonical path is used.
        if (t.options.isRecursive() && f.getCanonicalFile().getParentFile() != null)
            f = f.getCanonicalFile().getParentFile();

        t.options.setOutputPath(f.getCanonicalPath());
    }

    @Override protected long calculateWork(Task t) throws CompressionException {
        List<File> items = collectFiles(t);
        if (t.options.isRecursive()) items.add(t.source);
        return countWork(items, t.options);
    }

    @Override protected void doWork(Task t, ProgressMonitor m) throws IOException {
        List<File> items = collectFiles(t);
        // The output path is set before processFiles runs.
        resolveOutput(t);
        processFiles(items, m, t.options, t.context);
    }
}
