package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a QR code detector on each image added and keeps what it read until it is taken.
 */
public class ResultQueue<T extends ImageBase<T>> {
    private final QrDetector detector;
    private final List<QrResult> results = new ArrayList<>();

    ResultQueue(QrDetector detector) {
        this.detector = detector;
    }

    public synchronized void add(T image) {
        detector.process((ByteImage) image);
        for (QrDetection detection : detector.getDetections()) {
            results.add(new QrResult(detection.message));
        }
    }

    /** The results read since the last call, oldest first. */
    public synchronized List<QrResult> getResults() {
        List<QrResult> taken = new ArrayList<>(results);
        results.clear();
        return taken;
    }
}
