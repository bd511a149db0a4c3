/*
 * Resolves a name inside a directory to a File, and returns null for anything that is not a
 * directory when the listing options ask for directories only.
 */
package unnamed;

import java.io.File;

class DirectoryFilter implements FileListing.FileLocator {

	private final ListingOptions options;
	DirectoryFilter(ListingOptions options) {
		this.options = options;
	}
	@Override
	public File accept(File directory, String name) {
		File file = new File(directory, name);
		if (options.directoriesOnly) {
			if (!file.isDirectory()) {
				return null;
			}
		}
		return file;
	}
}
