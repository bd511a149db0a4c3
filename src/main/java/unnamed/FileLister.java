/*
 * Path element that matches files against a pattern. createEnumerator returns a Walker, which
 * builds one filter from the pattern and, on each open, lists the base directory through
 * enumerateFiles with that filter. enumerate(File) throws Error, so listing goes through the
 * walker.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;

class FileLister extends PathElement {
    PathPattern source;

    FileLister(String pattern, int flags, boolean target) {
        super(target);
        this.source = new DefaultPathPattern(pattern, flags);
    }

    @Override
    public Enumeration enumerate(File dir) {
        throw new Error();
    }

    @Override
    PathEnumerator createEnumerator() {
        return new Walker(this);
    }

    public Enumeration enumerateFiles(File basepath, PathFilter filter)
    {
        // A null base path is rejected before any listing object is built.
        if (null == basepath)
            throw new IllegalArgumentException();
        return new FileListing(basepath, new ListingFilter(this, filter));
    }

    class Walker extends PathEnumerator {

        private FileLister owner;
        private PathFilter filter;

        Walker(FileLister owner) {
            super(owner);
            this.owner = owner;
            // The filter is built once per walker and reused for every directory it opens.
            this.filter = owner.source.createFilter();
        }

        @Override
        protected void open(File basepath) {
            current = owner.enumerateFiles(basepath, filter);
        }

    }
}
