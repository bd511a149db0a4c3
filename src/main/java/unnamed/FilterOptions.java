package unnamed;

/**
 * Options of a file listing: whether only directories are listed, and the locator that the
 * directories' entries go through.
 */
class FilterOptions {

    boolean directoriesOnly;

    FileListing.FileLocator filter;
}
