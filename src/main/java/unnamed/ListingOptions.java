package unnamed;

/**
 * Options of a file listing: whether only directories are listed.
 */
class ListingOptions {

    boolean directoriesOnly;
}
