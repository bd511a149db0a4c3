/*
 * Holds the tunable settings of a search as public mutable fields. Constructors and two factories
 * fill them, copyFrom overwrites one instance from another, and checkValidity rejects a bad radius
 * or border. Nothing is checked on construction, so callers must invoke checkValidity themselves.
 */
package unnamed;

public class SearchParams2 implements Validatable2 {
    /**
     * The default of 1 is the smallest radius checkValidity accepts.
     */
    public int radius = 1;
    public float scale = 0;
    public int ignoreBorder = 0;
    public boolean symmetric = true;
    public boolean fastMode = false;
    public boolean exhaustive = true;

    public SearchParams2() {
    }

    public SearchParams2(int radius, float scale) {
        // Delegates with no ignored border and symmetry on; fastMode and exhaustive keep their
        // field defaults of false and true.
        this(radius, scale, 0, true);
    }

    public SearchParams2(int radius, float scale, int ignoreBorder, boolean symmetric) {
        this.radius = radius;
        this.scale = scale;
        this.ignoreBorder = ignoreBorder;
        this.symmetric = symmetric;
    }
    public SearchParams2(int radius, float scale, int ignoreBorder, boolean symmetric, boolean fastMode, boolean exhaustive) {
        this.radius = radius;
        this.scale = scale;
        this.ignoreBorder = ignoreBorder;
        this.symmetric = symmetric;
        this.fastMode = fastMode;
        this.exhaustive = exhaustive;
    }

    /**
     * Sets both flags explicitly, which gives the same values the four-argument constructor
     * already leaves in place.
     */
    public static SearchParams2 createExhaustive(int radius, float scale, int ignoreBorder, boolean symmetry) {
        SearchParams2 params = new SearchParams2(radius, scale, ignoreBorder, symmetry);
        params.exhaustive = true;
        params.fastMode = false;
        return params;
    }

    public static SearchParams2 createFast(int radius, float scale, int ignoreBorder, boolean symmetry) {
        SearchParams2 params = new SearchParams2(radius, scale, ignoreBorder, symmetry);
        params.exhaustive = false;
        params.fastMode = true;
        return params;
    }

    /**
     * Overwrites every field from o and returns this so calls can chain; a null o throws
     * NullPointerException on the first read.
     */
    public SearchParams2 copyFrom(SearchParams2 o) {
        radius = o.radius;
        scale = o.scale;
        ignoreBorder = o.ignoreBorder;
        symmetric = o.symmetric;
        fastMode = o.fastMode;
        exhaustive = o.exhaustive;
        return this;
    }

    @Override
    public void checkValidity() {
        // Only radius and ignoreBorder are checked; scale and the three flags accept any value.
        if (radius <= 0) {
            throw new IllegalArgumentException("Search radius must be >= 1");
        }
        if (ignoreBorder < 0) {
            throw new IllegalArgumentException("Ignore border must be >= 0 ");
        }
    }
}
