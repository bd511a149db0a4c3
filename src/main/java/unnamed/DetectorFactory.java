package unnamed;

/**
 * Puts a QR code detector behind a queue of results for a stream of images of one type (grey images only).
 */
public final class DetectorFactory {
    private DetectorFactory() {
    }

    public static <T extends ImageBase<T>> ResultQueue<T> create(QrDetector detector, Class<T> imageType) {
        if (imageType != ByteImage.class) {
            throw new IllegalArgumentException("QR codes are read from grey images only, not " + imageType.getSimpleName());
        }
        return new ResultQueue<>(detector);
    }
}
