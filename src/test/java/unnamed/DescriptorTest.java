package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
}
