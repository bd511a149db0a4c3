/*
 * Walks a directory tree using a stack of directories still to list, supplied by the caller.
 * Before the first advance, current holds root. Each advance takes the next entry from the current
 * FileListing, which lists with the options' filter, and pushes any directory it finds so that
 * directory is listed later.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Stack;

class RecursiveFileIterator extends AbstractFileIterator
{
   private final FilterOptions options;
   private final File root;
   private Enumeration currentEnumeration;
   private final Stack pending;
   
   RecursiveFileIterator(FilterOptions options, File root, Stack pending)
   {
      this.options = options;
      this.root = root;
      this.pending = pending;
      this.current = root;
   }
   
   @Override
   protected boolean advance()
   {
      // Skips past empty listings, and returns false once the current listing is exhausted and no
      // directory is pending.
      while (currentEnumeration == null || !currentEnumeration.hasMoreElements())
      {
    	  if (pending.size() == 0)
    		  return false;
         File nextDirectory = (File) pending.pop();
         currentEnumeration = new FileListing(nextDirectory, options.filter);
      }
      current = currentEnumeration.nextElement();
      if (((File) current).isDirectory()) {
         pending.push(current);
      }
      return true;
   }
}
