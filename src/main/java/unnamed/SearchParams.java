/*
 * Holds search settings as public fields, with fixed defaults that every constructor sets first.
 * The second constructor overrides some of the defaults. duplicate builds a default instance and
 * then copies every field into it, so the copy ends up with its own kernel and options objects.
 */
package unnamed;

public class SearchParams implements Validatable2
{
    public SearchParams2 kernel;
    public int start;
    public int end;
    public SamplerOptions options;
    public int depth;
    public int window;
    public int stride;
    public int padding;
    public int levels;
    
    public SearchParams() {
        this.kernel = new SearchParams2(2, 1.0f, 0, true);
        this.start = -1;
        this.end = -1;
        this.options = SamplerOptions.create();
        this.depth = 1;
        this.window = 9;
        this.stride = 4;
        this.padding = 4;
        this.levels = 6;
    }
    
    /**
     * alpha and midLevel go into kernel.scale and kernel.radius, while end and levels keep their
     * defaults of -1 and 6.
     */
    public SearchParams(final float alpha, final int midLevel, final int start, final int depth, final int window, final int stride, final int padding) {
        this.kernel = new SearchParams2(2, 1.0f, 0, true);
        this.start = -1;
        this.end = -1;
        this.options = SamplerOptions.create();
        this.depth = 1;
        this.window = 9;
        this.stride = 4;
        this.padding = 4;
        this.levels = 6;
        this.kernel.scale = alpha;
        this.kernel.radius = midLevel;
        this.start = start;
        this.depth = depth;
        this.window = window;
        this.stride = stride;
        this.padding = padding;
    }
    
    public SearchParams duplicate() {
        // The default constructor creates a new kernel and options, and copyFrom then fills them,
        // so the duplicate never shares them with this instance.
        return new SearchParams().copyFrom(this);
    }
    
    public SearchParams copyFrom(final SearchParams in) {
        // kernel and options are updated in place, so code holding references to them sees the new
        // values.
        this.kernel.copyFrom(in.kernel);
        this.start = in.start;
        this.depth = in.depth;
        this.window = in.window;
        this.stride = in.stride;
        this.padding = in.padding;
        this.levels = in.levels;
        this.end = in.end;
        this.options.setTo(in.options);
        return this;
    }
    
    @Override
    public void checkValidity() {
    }
}
