package com.dratarel.mobile.hybrid.boofcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.photopay.PhotoPayResultExtractor;
import com.dratarel.mobile.model.JsonData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ByteImage;
import unnamed.Consumer;
import unnamed.QrScanTest;

@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {
  /** A camera frame showing the QR code: three equal colour bands. */
  static Consumer<ByteImage> frame(String text) {
    ByteImage grey = QrScanTest.qrImage(text);
    Consumer<ByteImage> colour = new Consumer<>(ByteImage.class, grey.width, grey.height, 3);
    for (int b = 0; b < 3; b++) {
      System.arraycopy(grey.data, 0, colour.getBand(b).data, 0, grey.width * grey.height);
    }
    return colour;
  }

  @Test public void cameraFrameWithAPaymentCodeEndsTheScanWithAFilledPayment() {
    BoofCVCameraActivity scanner = Robolectric.buildActivity(BoofCVCameraActivity.class).setup().get();
    scanner.processImage(frame("https://example.test/not-a-payment"));
    assertFalse(scanner.isFinishing());

    scanner.processImage(frame(QrScanTest.UPN));
    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    String text = shadowOf(scanner).getResultIntent().getStringExtra(BoofCVCameraActivity.EXTRA_QR_TEXT_DATA);
    assertEquals(QrScanTest.UPN, text);

    HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
    JsonData payment = new PhotoPayResultExtractor("SI", app.getPhotoPayData()).extract(text);
    assertEquals("SI56020360253863406", payment.getString("creditorAccount"));
    assertEquals("PODJETJE D.O.O.", payment.getString("creditorName"));
    assertEquals("123,45", payment.getString("amount"));
    assertEquals("00", payment.getString("creditReferenceModel"));
    assertEquals("12-3456", payment.getString("creditorReference"));
    assertEquals("POSEPA", payment.getString("type"));
  }
}
