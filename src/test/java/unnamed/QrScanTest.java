package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boofcv.alg.fiducial.qrcode.QrCodeEncoder;
import boofcv.alg.fiducial.qrcode.QrCodeGeneratorImage;
import boofcv.struct.image.GrayU8;
import java.util.List;
import org.junit.Test;

public class QrScanTest {
  public static final String UPN = "UPNQR\n\n\n\n\nJANEZ NOVAK\nDUNAJSKA 1\n1000 LJUBLJANA\n00000012345\n\n\nGDSV\nRacun 123\n"
      + "15.01.2027\nSI56020360253863406\nSI0012-3456\nPODJETJE D.O.O.\nSLOVENSKA 10\n1000 LJUBLJANA\n200\n";

  /** A QR code image made by an encoder, as a grey image. */
  public static ByteImage qrImage(String text) {
    QrCodeGeneratorImage render = new QrCodeGeneratorImage(6);
    render.render(new QrCodeEncoder().addBytes(text).fixate());
    GrayU8 grey = render.getGray();
    ByteImage image = new ByteImage(grey.width, grey.height);
    for (int y = 0; y < grey.height; y++) {
      System.arraycopy(grey.data, grey.startIndex + y * grey.stride, image.data, y * grey.width, grey.width);
    }
    return image;
  }

  @Test public void photoDetectorReadsAPaymentCodeOfTheSupportedFormat() {
    QrDetector reader = QrDetectorFactory.create(new QrDetectorConfig(), ByteImage.class);
    reader.process(qrImage(UPN));
    List<QrDetection> found = reader.getDetections();
    assertEquals(1, found.size());
    assertEquals(UPN, found.get(0).message);
    assertEquals(QrPayload.SUPPORTED_FORMAT, new QrPayload(found.get(0).message).getFormat());

    reader.process(new ByteImage(120, 120));
    assertTrue(reader.getDetections().isEmpty());
  }

  @Test public void colourFrameBecomesTheMeanOfItsBands() {
    Consumer<ByteImage> colour = new Consumer<>(ByteImage.class, 1, 1, 3);
    colour.bands[0].data[0] = (byte) 255;
    colour.bands[1].data[0] = (byte) 30;
    colour.bands[2].data[0] = (byte) 0;
    assertEquals(95, ImageConverter.convert(colour, null).get(0, 0));
  }

  @Test public void detectorReadsACodeInASubImageView() {
    ByteImage code = qrImage(UPN);
    ByteImage page = new ByteImage(code.width + 40, code.height + 20);
    java.util.Arrays.fill(page.data, (byte) 255);
    ByteImage view = new ByteImage();
    view.data = page.data;
    view.width = code.width;
    view.height = code.height;
    view.stride = page.width;
    view.startIndex = page.index(30, 15);
    for (int y = 0; y < code.height; y++)
      System.arraycopy(code.data, y * code.width, page.data, view.index(0, y), code.width);
    QrDetector reader = new QrDetector();
    reader.process(view);
    assertEquals(1, reader.getDetections().size());
    assertEquals(UPN, reader.getDetections().get(0).message);
  }
}
