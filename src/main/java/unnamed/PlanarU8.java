package unnamed;

/**
 * A colour image of floats with its bands interleaved: pixel (x, y) band b is data[startIndex + y*stride + x*numBands + b].
 */
public class PlanarU8 extends MultiBandImage<PlanarU8> {
    public float[] data;

    public PlanarU8(int width, int height, int numBands) {
        this.numBands = numBands;
        this.width = width;
        this.height = height;
        this.stride = width * numBands;
        data = new float[width * height * numBands];
    }

    @Override
    public void reshapeBands(int width, int height, int numBands) {
        this.numBands = numBands;
        this.width = width;
        this.height = height;
        this.stride = width * numBands;
        this.startIndex = 0;
        if (data.length < width * height * numBands) {
            data = new float[width * height * numBands];
        }
    }
}
