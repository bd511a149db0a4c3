package unnamed;

/**
 * Renders a distorted image: each pixel (x, y) of the output image is mapped by the mapper to a point of the source
 * image, where the sampler reads the bands by interpolation. With renderAll every output pixel is written; otherwise
 * only those whose point falls inside the source. Subclasses hold the loops over the output's rows (startRow to endRow)
 * and columns (startCol to endCol).
 */
public abstract class DistortBase<Input extends MultiBandImage<Input>, Output extends MultiBandImage<Output>,
        Interp extends PixelSampler<Input>> {

    /** Maps an output pixel to a point of the source image. */
    public interface Mapper {
        void compute(int x, int y, FloatPoint2D output);
    }

    protected Interp sampler;
    protected Mapper mapper;
    protected Input source;
    protected Output image;
    protected int startRow, endRow, startCol, endCol;
    protected boolean renderAll = true;

    protected DistortBase(Interp sampler) {
        this.sampler = sampler;
    }

    public void setModel(Mapper mapper) {
        this.mapper = mapper;
    }

    public void setRenderAll(boolean renderAll) {
        this.renderAll = renderAll;
    }

    /** Renders all of dst from src. */
    public void apply(Input src, Output dst) {
        setImages(src, dst);
        setRegion(0, 0, dst.width, dst.height);
        if (renderAll)
            fillAll();
        else
            fillInside();
    }

    /** Renders all of dst from src; mask (dst's size) is set to 1 where the point falls inside src, else 0. */
    public void apply(Input src, Output dst, ByteImage mask) {
        setImages(src, dst);
        setRegion(0, 0, dst.width, dst.height);
        if (renderAll)
            fillAllMasked(mask);
        else
            fillInsideMasked(mask);
    }

    protected void setImages(Input source, Output dest) {
        this.source = source;
        this.image = dest;
        sampler.setImage(source);
    }

    private void setRegion(int x0, int y0, int x1, int y1) {
        startCol = x0;
        startRow = y0;
        endCol = x1;
        endRow = y1;
    }

    protected abstract void fillAll();

    protected abstract void fillAllMasked(ByteImage mask);

    protected abstract void fillInside();

    protected abstract void fillInsideMasked(ByteImage mask);
}
