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
    protected Object getData() {
        return data;
    }

    @Override
    protected void setData(Object data) {
        this.data = (byte[]) data;
    }

    @Override
    protected Class getElementClass() {
        return byte.class;
    }

    @Override
    public Category getSampleType() {
        return Category.U8;
    }

    @Override
    public String formatElement(int idx) {
        return String.format("%3d", data[idx] & 0xFF);
    }

    @Override
    public InterleavedU8 createSubMatrix(int width, int height) {
        return new InterleavedU8(Math.max(width, 0), Math.max(height, 0), numBands);
    }

    @Override
    public void getPixels(int x, int y0, int y1, int destIndex, Object destArray) {
        byte[] dst = (byte[]) destArray;
        for (int y = y0; y < y1; y++) {
            System.arraycopy(data, indexOf(x, y, 0), dst, destIndex, numBands);
            destIndex += numBands;
        }
    }
}
