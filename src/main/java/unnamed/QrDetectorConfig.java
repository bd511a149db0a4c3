package unnamed;

import boofcv.factory.fiducial.ConfigQrCode;

/**
 * Settings of a QR code detector (BoofCV's, with its defaults).
 */
public class QrDetectorConfig {
    final ConfigQrCode settings = new ConfigQrCode();
}
