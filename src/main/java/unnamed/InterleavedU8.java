package unnamed;

/**
 * A colour image of unsigned bytes with its bands interleaved: pixel (x, y) band b is data[startIndex + y*stride + x*numBands + b].
 */
public class InterleavedU8 extends MultiBandImage<InterleavedU8> {
    public byte[] data;

    public InterleavedU8(int width, int height, int numBands) {
        this.numBands = numBands;
        this.width = width;
        this.height = height;
        this.stride = width * numBands;
        data = new byte[width * height * numBands];
    }

    @Override
    public void reshapeBands(int width, int height, int numBands) {
        this.numBands = numBands;
        this.width = width;
        this.height = height;
        this.stride = width * numBands;
        this.startIndex = 0;
        if (data.length < width * height * numBands) {
            data = new byte[width * height * numBands];
        }
    }
}
