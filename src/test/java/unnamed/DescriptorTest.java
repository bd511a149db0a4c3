package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DescriptorTest {
  static DoubleVector2 vector(double... values) {
    DoubleVector2 v = new DoubleVector2(values.length);
    System.arraycopy(values, 0, v.data, 0, values.length);
    return v;
  }

  @Test public void standardizedDescriptorIsCentredOnItsMeanWithItsDeviation() {
    Sample s = new Sample(4);
    FeatureConverter.standardize(vector(1, 2, 3, 6), s);
    assertEquals(3.0, s.mean, 1e-12);
    assertArrayEquals(new double[] {-2, -1, 0, 3}, s.centered, 1e-12);
    assertEquals(Math.sqrt(14 / 4.0), s.stdDev, 1e-12);
    assertThrows(IllegalArgumentException.class, () -> FeatureConverter.standardize(vector(1, 2), s));
  }

  @Test public void bytesScaleByTheLargestValue() {
    ByteVector unsigned = new ByteVector(3);
    FeatureConverter.scaleToBytesByMax(vector(-1, 2, 4), unsigned);
    assertArrayEquals(new byte[] {(byte) -63, (byte) 127, (byte) 255}, unsigned.values);
    // with no positive value the values are scaled by 1 (and wrap to bytes: -255 is 1, -510 is 2)
    FeatureConverter.scaleToBytesByMax(vector(-1, -2, 0), unsigned);
    assertArrayEquals(new byte[] {1, 2, 0}, unsigned.values);

    SignedByteVector signed = new SignedByteVector(3);
    FeatureConverter.scaleToBytesByAbsMax(vector(-4, 2, 1), signed);
    assertArrayEquals(new byte[] {-127, 63, 31}, signed.values);
  }

  /** The filter a caller hands the sampler: here a plain copy. */
  static final ImageSpec<FloatRaster> COPY = new ImageSpec<FloatRaster>() {
    @Override public InputType<FloatRaster> getInputType() {
      return InputType.of(FloatRaster.class);
    }

    @Override public void process(FloatRaster input, FloatRaster output) {
      for (int y = 0; y < input.height; y++) for (int x = 0; x < input.width; x++) output.set(x, y, input.get(x, y));
    }
  };

  @Test public void binaryPatternBitsCompareSampledPairsTurningWithTheOrientation() {
    ImageSource pattern = new ImageSource();
    pattern.radius = 2;
    pattern.samplePoints = new GridPoint[] {new GridPoint(-2, 0), new GridPoint(2, 0), new GridPoint(0, -2), new GridPoint(0, 2)};
    pattern.comparePairs = new GridPoint[] {new GridPoint(0, 1), new GridPoint(1, 0), new GridPoint(2, 3), new GridPoint(3, 2)};
    PatternSampler<FloatRaster> sampler = new PatternSampler<>(pattern, COPY, Registry2.create(FloatRaster.class, BorderMode.EXTENDED));
    FloatRaster image = new FloatRaster(20, 20);
    for (int y = 0; y < 20; y++) for (int x = 0; x < 20; x++) image.set(x, y, x + 10 * y);
    sampler.update(image);
    BitArray mask = sampler.createMaskBuffer();
    assertEquals(4, mask.numBits);

    // left < right and top < bottom: bits 0 and 2
    sampler.fillMask(8.5f, 8.5f, 0, 2, mask);
    assertEquals(0b0101, mask.array[0]);
    // turned half a turn the pattern reads right for left and bottom for top
    sampler.fillMask(8.5f, 8.5f, (float) Math.PI, 2, mask);
    assertEquals(0b1010, mask.array[0]);
    // twice the scale still reads inside the image
    sampler.fillMask(8.5f, 8.5f, 0, 4, mask);
    assertEquals(0b0101, mask.array[0]);
    // near the edge the circle is not inside: points on the image are read with the border rule
    sampler.fillMask(17.5f, 17.5f, 0, 2, mask);
    assertEquals(0b0101, mask.array[0]);
  }
  static ModelLayerAdapter<FloatRaster> describe(FloatRaster image) {
    ModelLayerAdapter<FloatRaster> sift = new ModelLayerAdapter<>(
        new NetworkSource(new Grid(0, 2, 3, 1.6), new SourceInfo(1, 10), 4, 8, 0.8), FloatRaster.class);
    sift.process(image);
    return sift;
  }

  /**
   * Two bright blobs, and the same picture turned a quarter (an odd size keeps the halved rows on the same pixels):
   * each point moves with the picture, its orientation turns a quarter, and its descriptor stays the same.
   */
  @Test public void blobDescriptorsFollowAQuarterTurn() {
    int n = 65;
    FloatRaster image = new FloatRaster(n, n), turned = new FloatRaster(n, n);
    for (int y = 0; y < n; y++) {
      for (int x = 0; x < n; x++) {
        double v = 20 + 200 * Math.exp(-((x - 32) * (x - 32) + (y - 32) * (y - 32)) / 32.0)
            + 120 * Math.exp(-((x - 38) * (x - 38) + (y - 33) * (y - 33)) / 8.0);
        image.set(x, y, (float) v);
        turned.set(n - 1 - y, x, (float) v);
      }
    }
    ModelLayerAdapter<FloatRaster> a = describe(image), b = describe(turned);
    assertEquals(128, a.getOutputType().data.length);
    assertTrue(a.getCount() >= 2);
    assertEquals(a.getCount(), b.getCount());
    for (int i = 0; i < a.getCount(); i++) {
      int match = -1;
      for (int j = 0; j < b.getCount(); j++) {
        if (VectorDistances.euclideanDistance(a.descriptorAt(i), b.descriptorAt(j)) < 1e-3) match = j;
      }
      assertTrue(match >= 0);
      assertEquals(n - 1 - a.getPoint(i).y, b.getPoint(match).x, 1e-4);
      assertEquals(a.getPoint(i).x, b.getPoint(match).y, 1e-4);
      double turn = b.getX(match) - a.getX(i);
      assertEquals(1, Math.cos(turn - Math.PI / 2), 1e-6); // a quarter turn, modulo a full one
      assertEquals(a.mapIndex(i), b.mapIndex(match));
    }
  }
}
