package unnamed;

/**
 * A colour image: one grey band per colour channel, all of the same size.
 */
public class Consumer extends ImageBase<Consumer> {
    public ByteImage[] bands;

    public Consumer(int width, int height, int bandCount) {
        this.width = width;
        this.height = height;
        bands = new ByteImage[bandCount];
        for (int i = 0; i < bandCount; i++) {
            bands[i] = new ByteImage(width, height);
        }
    }
}
