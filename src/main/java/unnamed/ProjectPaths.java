/*
 * Locates the project root by climbing from the working directory until a directory holds entries
 * named modules, data and settings.gradle, and resolves files under that root's data folder; if no
 * ancestor matches, a RuntimeException is thrown.
 */
package unnamed;

import java.io.File;

/**
 * <p>
 * Provides paths to common directories.
 * </p>
 *
 */
public class ProjectPaths {

	/**
	 * For a file inside the data directory.
	 */
	public static File resolveDataFile( String filename ) {
		return new File(findProjectRoot(),new File("data", filename).getPath());
	}

	public static File findProjectRoot() {

		File current = new File(".").getAbsoluteFile();

		do {
			File[] files = current.listFiles();

			boolean a = false;
			boolean b = false;
			boolean c = false;
			for( File f : files ) {
				if( f.getName().equals("modules"))
					a = true;
				else if( f.getName().equals("data"))
					b = true;
				else if( f.getName().equals("settings.gradle"))
					c = true;
			}

			if( a && b && c ) {
				return current;
			}

			// getParentFile returns null above the filesystem root, which ends the loop.
			current = current.getParentFile();
		} while( current != null );
		throw new RuntimeException("Can't find base of project DeepBoof!  Run from inside");
	}
}
