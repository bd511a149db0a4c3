/*
 * File filter that accepts a path only when it denotes an existing directory.
 */
package com.fennevio.ia.internal;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only directories.
 */
final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        return file.isDirectory();
    }
}
