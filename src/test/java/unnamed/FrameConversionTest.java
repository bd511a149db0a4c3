package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FrameConversionTest {
  @Test public void anNv21FrameIsWrittenIntoTheImageTypeAskedFor() {
    byte[] frame = YuvConversionTest.frame(128, 128); // 4x2, no chroma: luma 16 + 30 * i
    ByteImage grey = new ByteImage(1, 1);
    BandConverter.readImage(frame, 4, 2, grey);
    assertEquals(4, grey.width);
    assertEquals(226, grey.get(3, 1));

    FloatRaster greyF = new FloatRaster();
    BandConverter.readImage(frame, 4, 2, greyF);
    assertEquals(46f, greyF.get(1, 0), 0f);

    Consumer<ByteImage> planes = new Consumer<>(ByteImage.class, 1, 1, 1);
    BandConverter.readImage(frame, 4, 2, planes);
    assertEquals(3, planes.getNumBands());
    assertEquals(244, planes.getBand(2).get(3, 1)); // (226 - 16) * 255 / 219

    InterleavedU8 rgb = new InterleavedU8(1, 1, 1);
    BandConverter.readImage(frame, 4, 2, rgb);
    assertEquals(244, rgb.data[rgb.stride + 3 * 3 + 1] & 0xFF); // pixel (3, 1), band 1

    assertNotNull(BandConverter.readF32Band(frame, 4, 2, null));
    assertThrows(IllegalArgumentException.class, () -> BandConverter.readImage(frame, 4, 2, new PlaneD(4, 2)));
    assertThrows(IllegalArgumentException.class,
        () -> BandConverter.readImage(frame, 4, 2, new Consumer<>(PlaneD.class, 4, 2, 3)));
  }

  @Test public void bandsAreAveragedIntoOneGreyImage() {
    Consumer<FloatRaster> rgb = new Consumer<>(FloatRaster.class, 2, 1, 3);
    for (int b = 0; b < 3; b++) rgb.getBand(b).set(1, 0, 3 * (b + 1)); // 3, 6, 9
    FloatRaster grey = new FloatRaster(2, 1);
    FrameAverager.averageFloat(rgb, grey);
    assertEquals(6f, grey.get(1, 0), 0f);

    // unsigned bytes: 200 and 250 average to 225, over any number of bands
    Consumer<ByteImage> two = new Consumer<>(ByteImage.class, 1, 1, 2);
    two.getBand(0).set(0, 0, 200);
    two.getBand(1).set(0, 0, 250);
    ByteImage out = new ByteImage(1, 1);
    FrameAverager.averageUnsignedByte(two, out);
    assertEquals(225, out.get(0, 0));

    // one band is copied, size included
    Consumer<LongPlane> one = new Consumer<>(LongPlane.class, 3, 2, 1);
    one.getBand(0).data[5] = -7L;
    LongPlane copy = new LongPlane(1, 1);
    FrameAverager.averageLong(one, copy);
    assertEquals(3, copy.width);
    assertEquals(-7L, copy.data[5]);
  }
}
