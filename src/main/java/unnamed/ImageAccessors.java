package unnamed;

/**
 * Makes the {@link ImageAccessor} that reads and writes whole pixels (all bands at once, as floats) of an image.
 */
public class ImageAccessors {

    /** An accessor for images of the given type. */
    public static ImageAccessor accessorFor(InputType<?> type) {
        return new BandAccessor();
    }

    /** An accessor for images of the type of image. */
    public static ImageAccessor accessorFor(ImageBase<?> image) {
        return new BandAccessor();
    }

    /**
     * Reads and writes the pixels of a colour image {@link Consumer} (one band image per channel) or of a single-band
     * image (one band). Indexes are data indexes of the bands' arrays ({@code startIndex + y*stride + x}).
     */
    static class BandAccessor implements ImageAccessor {
        private ImageBase image;
        private Copyable[] bands = new Copyable[0];

        @Override
        public void setTile(ImageBase patch) {
            image = patch;
            if (patch instanceof Consumer) {
                bands = ((Consumer<?>) patch).bands;
            } else {
                bands = new Copyable[]{(Copyable) patch};
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ImageBase<T>> T getTileAt() {
            return (T) image;
        }

        @Override
        public int getWidth() {
            return image.width;
        }

        @Override
        public int getHeight() {
            return image.height;
        }

        @Override
        public int getChannels() {
            return bands.length;
        }

        /** Data index of pixel (x, y). */
        @Override
        public int getValue(int x, int y) {
            return image.index(x, y);
        }

        /** Distance between neighbouring pixels in a band's array. */
        @Override
        public int getDepth() {
            return 1;
        }

        /** Reads pixel (x, y) into buff, one value per band. */
        @Override
        public void fillPixels(int x, int y, float[] buff) {
            setRow(image.index(x, y), buff);
        }

        /** Writes pixel (x, y) from data, one value per band. */
        @Override
        public void setPixels(int x, int y, float[] data) {
            getPixels(image.index(x, y), data);
        }

        /** Reads the pixel at data index into d, one value per band. */
        @Override
        public void setRow(int index, float[] d) {
            for (int i = 0; i < bands.length; i++)
                d[i] = (float) SampleCopier.valueAt(bands[i], index);
        }

        /** Writes the pixel at data index from data, one value per band. */
        @Override
        public void getPixels(int index, float[] data) {
            for (int i = 0; i < bands.length; i++)
                SampleCopier.setValue(bands[i], index, data[i]);
        }

        /** The value at a data index of the first band. */
        @Override
        public float getFloat(int index) {
            return (float) SampleCopier.valueAt(bands[0], index);
        }

        /** The value of pixel (x, y) in a band. */
        @Override
        public Number getNumber(int x, int y, int band) {
            return SampleCopier.valueAt(bands[band], image.index(x, y));
        }
    }
}
