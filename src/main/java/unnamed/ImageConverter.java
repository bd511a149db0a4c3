package unnamed;

/**
 * Turns a colour image into grey: each pixel is the mean of its bands.
 */
public final class ImageConverter {
    private ImageConverter() {
    }

    public static ByteImage convert(Consumer<ByteImage> input, ByteImage output) {
        if (output == null) {
            output = new ByteImage(input.width, input.height);
        }
        output.reshape(input.width, input.height);
        int n = input.width * input.height;
        int bandCount = input.bands.length;
        for (int i = 0; i < n; i++) {
            int sum = 0;
            for (ByteImage band : input.bands) {
                sum += band.data[i] & 0xFF;
            }
            output.data[i] = (byte) (bandCount == 0 ? 0 : sum / bandCount);
        }
        return output;
    }
}
