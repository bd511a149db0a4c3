package org.apache.commons.io.filefilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.file.PathVisitor;
import org.apache.commons.io.function.IOSupplier;

/**
 * Each accept method calls the other, so a subclass must override at least one of them or calls
 * recurse without end.
 */
public abstract class AbstractFileFilter implements IOFileFilter, PathVisitor {

    /**
     * Maps a boolean to CONTINUE or TERMINATE, ignoring the results chosen for an instance.
     */
    static FileVisitResult n(final boolean accept) {
        return accept ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
    }

    /**
     * The constant result to return when a file is rejected.
     */
    private final FileVisitResult b;

    /**
     * The constant result to return when a file is accepted.
     */
    private final FileVisitResult a;

    /**
     * Constructs a new instance.
     */
    public AbstractFileFilter() {
        // By default an accepted entry continues the walk and a rejected one ends it.
        this(FileVisitResult.CONTINUE, FileVisitResult.TERMINATE);
    }

    /**
     * Constructs a new instance.
     *
     * @param fileResultTrue  The constant result to return when a file is accepted.
     * @param fileResultFalse The constant result to return when a file is rejected.
     */
    protected AbstractFileFilter(final FileVisitResult fileResultTrue, final FileVisitResult fileResultFalse) {
        this.a = fileResultTrue;
        this.b = fileResultFalse;
    }

    /**
     * Returns whether the specified file passes through the filter.
     * <p>
     * Delegates to {@link #accept(File, String)}.
     * </p>
     *
     * @param file The file to check
     * @return Whether the file passes through the filter.
     */
    @Override
    public boolean accept(final File file) {
        Objects.requireNonNull(file, "file");
        // A bare name has no parent, so getParentFile gives null and the file is resolved from the
        // name alone.
        return accept(file.getParentFile(), file.getName());
    }

    @Override
    public boolean accept(final File file, final String name) {
        Objects.requireNonNull(name, "name");
        return accept(new File(file, name));
    }

    /**
     * Appends a description for the list.
     *
     * @param list    the list.
     * @param builder the StringBuilder to append to.
     */
    void h(final List<?> list, final StringBuilder builder) {
        // Joins with commas and no spaces, so [a, b] gives "a,b"; an empty list appends nothing.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }
    }

    /**
     * Appends a description for the array.
     *
     * @param array   the array.
     * @param builder the StringBuilder to append to.
     */
    void i(final Object[] array, final StringBuilder builder) {
        // Same format as the list version: {x, y} gives "x,y".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(array[i]);
        }
    }

    /**
     * Runs the visitation, handing any IOException to the error handler.
     *
     * @param visitantion the visitation to run.
     * @return the FileVisitResult.
     */
    FileVisitResult j(final IOSupplier<FileVisitResult> visitantion) {
        // Only IOException is caught here; unchecked exceptions from the supplier propagate to the
        // caller.
        try {
            return visitantion.get();
        } catch (final IOException e) {
            // The default handler ends the walk; subclasses can override k to keep going.
            return k(e);
        }
    }

    /**
     * Handles an error.
     *
     * @param throwable the cause.
     * @return the FileVisitResult to return.
     */
    protected FileVisitResult k(final Throwable throwable) {
        // The throwable is not used.
        return FileVisitResult.TERMINATE;
    }

    @Override
    public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException {
        // Leaving a directory never stops the walk, whatever exc holds.
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attributes) throws IOException {
        return a(dir, attributes);
    }


    /**
     * Returns the result to return when a file/directory is visited, depending on whether it was accepted.
     *
     * @param accept Whether the file/directory was accepted.
     * @return the result to return when a file/directory is visited.
     */
    FileVisitResult o(final boolean accept) {
        // Uses the per-instance results given to the constructor, unlike n.
        return accept ? a : b;
    }

    @Override
    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attributes) throws IOException {
        return a(file, attributes);
    }

    @Override
    public FileVisitResult visitFileFailed(final Path file, final IOException exc) throws IOException {
        // A file that cannot be visited is skipped and the walk goes on.
        return FileVisitResult.CONTINUE;
    }

    /**
     * Provides a String representaion of this file filter.
     *
     * @return a String representaion of this file filter
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
