package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIoTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File tree() throws IOException {
        File root = temp.newFolder("root");
        new File(root, "sub/deeper").mkdirs();
        Files.write(new File(root, "top.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "sub/inner.txt").toPath(), new byte[] {2});
        return root;
    }

    private static List<String> names(File root, java.util.Iterator it) {
        List<String> names = new ArrayList<>();
        while (it.hasNext()) {
            names.add(root.toURI().relativize(((File) it.next()).toURI()).getPath());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void directoryFilterListsOnlyDirectories() throws IOException {
        File root = tree();
        FilterOptions options = new FilterOptions();
        options.directoriesOnly = true;

        FileListing listing = new FileListing(root, new DirectoryOnlyFileFilter(options));

        assertTrue(listing.hasMoreElements());
        assertEquals(new File(root, "sub"), listing.nextElement());
        assertFalse(listing.hasMoreElements());
    }

    @Test
    public void recursiveIteratorWalksTheTreeThroughTheFilter() throws IOException {
        File root = tree();
        FilterOptions options = new FilterOptions();
        options.filter = new DirectoryOnlyFileFilter(options);
        Stack pending = new Stack();
        pending.push(root);

        List<String> all = names(root, new RecursiveFileIterator(options, root, pending));

        assertEquals(List.of("", "sub/", "sub/deeper/", "sub/inner.txt", "top.txt"), all);

        options.directoriesOnly = true;
        pending.push(root);
        assertEquals(List.of("", "sub/", "sub/deeper/"), names(root, new RecursiveFileIterator(options, root, pending)));
    }

    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(bytes)) {
            out.putArchiveEntry(new ZipArchiveEntry("docs/"));
            out.closeArchiveEntry();
            out.putArchiveEntry(new ZipArchiveEntry("docs/readme.txt"));
            out.write("hello archive".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
            out.putArchiveEntry(new ZipArchiveEntry("data.bin"));
            out.write(new byte[] {9, 8, 7});
            out.closeArchiveEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void zipEntriesAreExtracted() throws IOException {
        File target = temp.newFolder("out");
        List<String> seen = new ArrayList<>();
        try (ArchiveStreamAdapter archive = new ArchiveStreamAdapter(new ZipArchiveInputStream(new ByteArrayInputStream(zip())))) {
            StreamEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                seen.add(entry.getName());
                entry.extract(target);
            }
        }

        assertEquals(List.of("docs/", "docs/readme.txt", "data.bin"), seen);
        assertTrue(new File(target, "docs").isDirectory());
        assertEquals("hello archive", new String(Files.readAllBytes(new File(target, "docs/readme.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(3, Files.size(new File(target, "data.bin").toPath()));
        assertEquals(13, ArchiveEntryAdapter.wrap(new ZipArchiveEntry("x") {{ setSize(13); }}).getSize());
    }

    @Test
    public void anEntryLeftBehindOrAClosedArchiveIsRefused() throws IOException {
        File target = temp.newFolder("out");
        ArchiveStreamAdapter archive = new ArchiveStreamAdapter(new ZipArchiveInputStream(new ByteArrayInputStream(zip())));
        StreamEntry first = archive.getNextEntry();
        archive.getNextEntry();
        try {
            first.extract(target);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(0, target.list().length);
        }
        archive.close();
        try {
            archive.getNextEntry();
            fail();
        } catch (IllegalStateException expected) {
            // closed
        }
    }
}
