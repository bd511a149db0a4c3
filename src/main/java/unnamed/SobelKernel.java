/*
 * Computes the 3x3 Sobel gradient of a byte image at one pixel, overwriting a single shared
 * Gradient on each call. Interior pixels are read straight from the image's byte array using
 * startIndex and stride; pixels on the one-pixel border are read through the source model.
 * setImage must run before computeGradient and also passes the image on to the source.
 */
package unnamed;

/**
 * Computes Sobel image gradients.
 */
public class SobelKernel implements GradientSampler<ByteImage, Gradient> {

    ByteImage image;
    Gradient gradient = new Gradient();
    AbstractGridModel<ByteImage> source;

    public SobelKernel(AbstractGridModel<ByteImage> source) {
        this.source = source;
    }

    @Override
    public boolean inBounds(int x, int y) {
        // Without a source only pixels at least one away from every edge count as in bounds; with
        // a source every coordinate is accepted.
        return this.source == null ? 
                !(x < 1 || y < 1 || x >= image.width-1 || y >= image.height-1) :
                true;
    }

    @Override
    public Class<Gradient> getOutputType() {
        return Gradient.class;
    }

    @Override
    public Gradient computeGradient(int x, int y) {
        int tl, tc, tr;
        int ml,     mr;
        int bl, bc, br;
        if (x < 1 || y < 1 || x >= this.image.width-1 ||  y >= this.image.height-1) {
            tl = this.source.valueAt( x - 1, y - 1);
            tc = this.source.valueAt( x,     y - 1);
            tr = this.source.valueAt( x + 1, y - 1);

            ml = this.source.valueAt( x - 1, y    );
            mr = this.source.valueAt( x + 1, y    );

            bl = this.source.valueAt( x - 1, y + 1);
            bc = this.source.valueAt( x,     y + 1);
            br = this.source.valueAt( x + 1, y + 1);
        } else {
            int stride = this.image.stride;
            // o starts at the top-left neighbour: with startIndex 0, stride 10, x=3, y=2 it is
            // 10+2=12.
            int o = this.image.startIndex + (y - 1) * stride + (x - 1);
            byte[] d = this.image.data;

            // The & 0xFF mask turns each signed byte into an unsigned 0..255 value.
            tl = d[o] & 0xFF; o++;
            tc = d[o] & 0xFF; o++;
            // stride-2 steps from column x+1 of row y-1 back to column x-1 of row y; the centre
            // pixel is skipped.
            tr = d[o] & 0xFF; o += stride - 2;

            ml = d[o] & 0xFF; o += 2;
            mr = d[o] & 0xFF; o += stride - 2;

            bl = d[o] & 0xFF; o++;
            bc = d[o] & 0xFF; o++;
            br = d[o] & 0xFF;
        }

        // dy is bottom row minus top row and dx is right column minus left, centre taps weighted
        // 2, so each lies in -1020..1020.
        this.gradient.dy = -2*tc - tl - tr + 2*bc + bl + br;
        this.gradient.dx = -tl - 2*ml - bl + tr + 2*mr + br;
        // The same instance comes back every call, so a caller must copy dx and dy before the next
        // call.
        return this.gradient;
    }
    @Override
    public void setImage(ByteImage image) {
        this.image = image;

        ImageListener listener = this.source;
        if (listener != null) {
            listener.setImage(image);
        }
    }
}
