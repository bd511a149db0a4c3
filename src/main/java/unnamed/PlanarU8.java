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
    protected Object getData() {
        return data;
    }

    @Override
    protected void setData(Object data) {
        this.data = (float[]) data;
    }

    @Override
    protected Class getElementClass() {
        return float.class;
    }

    @Override
    public Category getSampleType() {
        return Category.F32;
    }

    @Override
    public String formatElement(int idx) {
        return String.format("%5.2f", data[idx]);
    }

    @Override
    public PlanarU8 createSubMatrix(int width, int height) {
        return new PlanarU8(Math.max(width, 0), Math.max(height, 0), numBands);
    }

    @Override
    public void getPixels(int x, int y0, int y1, int destIndex, Object destArray) {
        float[] dst = (float[]) destArray;
        for (int y = y0; y < y1; y++) {
            System.arraycopy(data, indexOf(x, y, 0), dst, destIndex, numBands);
            destIndex += numBands;
        }
    }
}
