package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import boofcv.alg.drawing.FiducialImageEngine;
import boofcv.alg.fiducial.qrcode.QrCodeEncoder;
import boofcv.alg.fiducial.qrcode.QrCodeMaskPattern;
import boofcv.struct.image.GrayU8;
import java.util.List;
import org.junit.Test;

public class QrMatrixTest {
  /** A code's codewords from an encoder, drawn by the matrix builder with 6-pixel modules. */
  static ByteImage draw(String text, int version, QrCode.ErrorLevel level, MaskPattern mask) {
    boofcv.alg.fiducial.qrcode.QrCode encoded = new QrCodeEncoder().setVersion(version)
        .setError(boofcv.alg.fiducial.qrcode.QrCode.ErrorLevel.valueOf(level.name()))
        .setMask(QrCodeMaskPattern.values().get(mask.bits)).addBytes(text).fixate();
    QrCode qr = new QrCode();
    qr.version = version;
    qr.errorLevel = level;
    qr.mask = mask;
    qr.rawBits = encoded.rawbits;
    int width = QrCode.totalModules(version) * 6;
    FiducialImageEngine engine = new FiducialImageEngine();
    engine.configure(24, width);
    QrMatrixBuilder builder = new QrMatrixBuilder(width);
    builder.renderer = engine;
    builder.build(qr);
    GrayU8 grey = engine.getGray();
    ByteImage image = new ByteImage(grey.width, grey.height);
    for (int y = 0; y < grey.height; y++) {
      System.arraycopy(grey.data, grey.startIndex + y * grey.stride, image.data, y * grey.width, grey.width);
    }
    return image;
  }

  static List<QrDetection> scan(ByteImage image) {
    QrDetector detector = new QrDetector();
    detector.process(image);
    return detector.getDetections();
  }

  @Test public void builtCodeIsReadBackByTheScanner() {
    List<QrDetection> found = scan(draw("https://example.test/pay?id=42", 3, QrCode.ErrorLevel.M, MaskPattern.M011));
    assertEquals(1, found.size());
    assertEquals("https://example.test/pay?id=42", found.get(0).message);
  }

  @Test public void versionSevenAndUpCarryVersionInformationAndAlignmentPatterns() {
    List<QrDetection> found = scan(draw("VERSION SEVEN", 7, QrCode.ErrorLevel.H, MaskPattern.M101));
    assertEquals(1, found.size());
    assertEquals("VERSION SEVEN", found.get(0).message);
  }

  @Test public void dataModulesLeaveOutTheFunctionPatterns() {
    // Version 1: 21x21 modules, 26 codewords of 8 bits, 7 remainder-free.
    QrMatrix matrix = QrMatrix.createWithAlignment(1);
    assertEquals(26 * 8, matrix.dataCells.size());
    // Version 2: 44 codewords and 7 remainder bits.
    assertEquals(44 * 8 + 7, QrMatrix.createWithAlignment(2).dataCells.size());
  }

  @Test public void builderRefusesCodewordsOfTheWrongLength() {
    QrCode qr = new QrCode();
    qr.rawBits = new byte[10];
    QrMatrixBuilder builder = new QrMatrixBuilder(126);
    builder.renderer = new FiducialImageEngine();
    ((FiducialImageEngine) builder.renderer).configure(0, 126);
    assertThrows(RuntimeException.class, () -> builder.build(qr));
    assertThrows(IllegalArgumentException.class, () -> MaskPattern.lookup(8));
  }
}
