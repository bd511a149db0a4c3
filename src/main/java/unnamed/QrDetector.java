package unnamed;

import boofcv.alg.fiducial.qrcode.QrCode;
import boofcv.factory.fiducial.FactoryFiducial;
import boofcv.struct.image.GrayU8;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds and decodes the QR codes in a grey image. Detection, sampling and error correction are BoofCV's.
 */
public class QrDetector {
    private final boofcv.abst.fiducial.QrCodeDetector<GrayU8> detector;
    private final List<QrDetection> detections = new ArrayList<>();
    private final GrayU8 grey = new GrayU8(1, 1);

    public QrDetector() {
        this(new QrDetectorConfig());
    }

    QrDetector(QrDetectorConfig config) {
        detector = FactoryFiducial.qrcode(config.settings, GrayU8.class);
    }

    /** Replaces the detections with those of this image. */
    public void process(ByteImage image) {
        grey.reshape(image.width, image.height);
        for (int y = 0; y < image.height; y++)
            System.arraycopy(image.data, image.index(0, y), grey.data, y * image.width, image.width);
        detector.process(grey);
        detections.clear();
        for (QrCode code : detector.getDetections()) {
            detections.add(new QrDetection(code.message));
        }
    }

    public List<QrDetection> getDetections() {
        return detections;
    }
}
