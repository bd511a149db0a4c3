/*
 * Resolves a name inside a directory to a File, returning null instead when the options ask for
 * directories only and the resolved file is not one.
 */
package unnamed;

import java.io.File;

class DirectoryOnlyFileFilter implements FileListing.FileLocator
{

  private final FilterOptions config;

  DirectoryOnlyFileFilter(FilterOptions config)
  {
    this.config = config;
  }

  @Override
  public File accept(File directory, String name)
  {
    if ((directory == null) || (name == null))
    {
      throw new IllegalArgumentException();
    }

    File file = new File(directory, name);

    if ((this.config.directoriesOnly) && (!file.isDirectory()))
    {
      return null;
    }

    return file;
  }
}
