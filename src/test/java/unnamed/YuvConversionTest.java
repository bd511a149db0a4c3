package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class YuvConversionTest {
  /** A 4x2 NV21 frame: 8 luma bytes, then one chroma pair (V, U) per 2x2 block. */
  static byte[] frame(int v, int u) {
    byte[] yuv = new byte[4 * 2 + 4];
    for (int i = 0; i < 8; i++) yuv[i] = (byte) (16 + 30 * i);
    for (int i = 8; i < yuv.length; i += 2) {
      yuv[i] = (byte) v;
      yuv[i + 1] = (byte) u;
    }
    return yuv;
  }

  @Test public void lumaPlaneBecomesTheGreyImageAlsoInsideALargerImage() {
    byte[] yuv = frame(128, 128);
    ByteImage grey = new ByteImage(4, 2);
    YuvConverter.unpackBytes(yuv, grey);
    assertEquals(16, grey.get(0, 0));
    assertEquals(226, grey.get(3, 1));

    ByteImage big = new ByteImage(6, 4);
    ByteImage view = new ByteImage(0, 0);
    view.data = big.data;
    view.width = 4;
    view.height = 2;
    view.stride = 6;
    view.startIndex = 7;
    YuvConverter.unpackBytes(yuv, view);
    assertEquals(16, big.get(1, 1));
    assertEquals(226, big.get(4, 2));
    assertEquals(0, big.get(0, 0));
    assertEquals(0, big.get(5, 2));
  }

  @Test public void chromaGivesTheColourOfThePlanes() {
    Consumer<ByteImage> rgb = new Consumer<>(ByteImage.class, 4, 2, 3);
    YuvConverter.yuvToPlanarBytes(frame(128, 128), rgb);
    // no chroma: grey, luma 16 is black and 226 is (226-16)*255/219
    for (int band = 0; band < 3; band++) {
      assertEquals(0, rgb.getBand(band).get(0, 0));
      assertEquals(244, rgb.getBand(band).get(3, 1));
    }
    YuvConverter.yuvToPlanarBytes(frame(240, 90), rgb);  // V high, U low: red
    int r = rgb.getBand(0).get(2, 0), g = rgb.getBand(1).get(2, 0), b = rgb.getBand(2).get(2, 0);
    assertEquals(255, r);
    assertEquals(0, b);
    assertEquals(true, g < r);
  }

  @Test public void packedYuyvRowsGiveTheirLuma() {
    byte[] yuyv = {10, (byte) 128, 20, (byte) 128, 30, (byte) 128, 40, (byte) 128};
    ByteImage grey = new ByteImage(2, 2);
    YuyvConverter.decodeChannelBytes(yuyv, grey);
    assertArrayEquals(new byte[] {10, 20, 30, 40}, grey.data);
    FloatRaster values = new FloatRaster(2, 2);
    YuyvConverter.decodeChannelUnsigned(new byte[] {(byte) 200, 0, 1, 0, 2, 0, 3, 0}, values);
    assertEquals(200f, values.get(0, 0), 0f);
    assertEquals(3f, values.get(1, 1), 0f);
  }

  @Test public void yuyvFrameIsWrittenIntoTheImageTypeAskedFor() {
    // 2x1 pixels: Y0 U Y1 V
    byte[] yuyv = {(byte) 226, (byte) 128, 16, (byte) 128};
    ByteImage grey = new ByteImage(1, 1);
    BandImageWriter.writeImage(yuyv, 2, 1, grey);
    assertEquals(2, grey.width);
    assertArrayEquals(new byte[] {(byte) 226, 16}, java.util.Arrays.copyOf(grey.data, 2));

    Consumer<ByteImage> planes = new Consumer<>(ByteImage.class, 1, 1, 1);
    BandImageWriter.writeImage(yuyv, 2, 1, planes);
    assertEquals(3, planes.getNumBands());
    for (int band = 0; band < 3; band++) {
      assertEquals(244, planes.getBand(band).get(0, 0));
      assertEquals(0, planes.getBand(band).get(1, 0));
    }

    InterleavedU8 rgb = new InterleavedU8(1, 1, 1);
    BandImageWriter.writeImage(yuyv, 2, 1, rgb);
    assertEquals(3, rgb.numBands);
    assertEquals(6, rgb.stride);

    assertThrows(IllegalArgumentException.class, () -> BandImageWriter.writeImage(yuyv, 2, 1, new IntPixelBuffer(2, 1)));
  }

  /** A 4x2 YU12 frame: 8 luma bytes, then a U plane and a V plane of one byte per 2x2 block (two blocks here). */
  @Test public void yu12FrameIsWrittenIntoTheImageTypeAskedFor() {
    byte[] yu12 = {(byte) 126, (byte) 126, 16, 16, (byte) 126, (byte) 126, 16, 16,
        (byte) 128, (byte) 128,          // U of the left and right block
        (byte) 178, (byte) 128};         // V: the left block leans to red
    ByteImage grey = new ByteImage(1, 1);
    ImageWriter2.write(yu12, 4, 2, grey);
    assertEquals(126, grey.get(1, 1));
    assertEquals(16, grey.get(3, 0));

    Consumer<ByteImage> planes = new Consumer<>(ByteImage.class, 1, 1, 1);
    ImageWriter2.write(yu12, 4, 2, planes);
    assertEquals(3, planes.getNumBands());
    // luma 126 with V 50 above the middle: red (110*1191 + 50*1836) >> 10, green (110*1191 - 50*547) >> 10
    assertEquals(217, planes.getBand(0).get(1, 1));
    assertEquals(101, planes.getBand(1).get(1, 1));
    assertEquals(127, planes.getBand(2).get(1, 1));
    assertEquals(0, planes.getBand(0).get(2, 0));   // the right block: luma 16, no chroma, black

    InterleavedU8 rgb = new InterleavedU8(1, 1, 1);
    ImageWriter2.write(yu12, 4, 2, rgb);
    assertEquals(12, rgb.stride);
    assertEquals(217, rgb.data[0] & 0xFF);
    assertEquals(127, rgb.data[2] & 0xFF);
    assertThrows(IllegalArgumentException.class, () -> ImageWriter2.write(yu12, 4, 2, new IntPixelBuffer(4, 2)));
  }
}
