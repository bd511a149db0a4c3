package unnamed;

/**
 * Makes QR code detectors for grey images.
 */
public final class QrDetectorFactory {
    private QrDetectorFactory() {
    }

    public static QrDetector create(QrDetectorConfig config, Class<ByteImage> imageType) {
        return new QrDetector(config);
    }
}
