package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import boofcv.core.image.border.BorderIndex1D_Extend;
import boofcv.core.image.border.BorderIndex1D_Wrap;
import org.junit.Test;

public class BorderSamplingTest {
  @Test public void upscalingInterpolatesBetweenPixelsAndExtendsTheBorder() {
    FloatRaster src = new FloatRaster(2, 2);
    System.arraycopy(new float[] {0, 10, 20, 30}, 0, src.data, 0, 4);
    FloatRaster big = new FloatRaster();
    ImageScaler.upscale(src, big, 2, Registry2.create(FloatRaster.class, BorderMode.EXTENDED));
    assertEquals(4, big.width);
    // columns sample x = 0, 0.5, 1, 1.5 (the last reads past the edge: the border pixel repeats)
    assertArrayEquals(new float[] {0, 5, 10, 10}, new float[] {big.get(0, 0), big.get(1, 0), big.get(2, 0), big.get(3, 0)}, 1e-6f);
    assertEquals(15f, big.get(1, 1), 1e-6f);
    assertEquals(30f, big.get(3, 3), 1e-6f);

    ByteImage grey = new ByteImage(2, 1);
    grey.set(0, 0, 100);
    grey.set(1, 0, 201);
    ByteImage wide = new ByteImage();
    ImageScaler.upscaleBytes(grey, wide, 2, Registry2.create(ByteImage.class, BorderMode.EXTENDED));
    assertEquals(150, wide.get(1, 0)); // 150.5, the fraction dropped

    assertThrows(IllegalArgumentException.class, () -> Registry2.create(DoubleRaster.class, BorderMode.EXTENDED));
  }

  @Test public void edgeSharpnessIsTheContrastAcrossTheEdge() {
    FloatRaster image = new FloatRaster(40, 40);
    for (int y = 0; y < 40; y++) {
      for (int x = 0; x < 40; x++) {
        image.set(x, y, x < 20 ? 200 : 50);
      }
    }
    EdgeWidthEstimator<FloatRaster> estimator = new EdgeWidthEstimator<>(FloatRaster.class);
    estimator.setTarget(image);
    assertEquals(FloatRaster.class, estimator.getTargetClass());
    assertEquals(150f, estimator.computeSharpness(at(20, 5), at(20, 35), 0), 1e-4f);
    // once both ends are excluded the edge is too short
    assertEquals(-1f, estimator.computeSharpness(at(20, 5), at(20, 8), 0), 0f);
  }

  @Test public void aCopiedPointerStateKeepsItsTimesAndItsRectanglesCorners() {
    PointerState end = at(20, 35);
    end.setRect(1, 3, 2, 4); // x from 1 to 3, y from 2 to 4
    end.startTime = 5;
    end.active = true;
    PointerState copy = new PointerState();
    copy.copyFrom(end);
    assertEquals(2, copy.y, 0);
    assertEquals(3, copy.lastX, 0);
    assertEquals(5, copy.startTime, 0);
    assertTrue(copy.active);
  }

  @Test public void a64BitImageIsReadAndWrittenOutsideByItsColumnAndRowRules() {
    LongPlane image = new LongPlane(3, 2);
    for (int i = 0; i < 6; i++) image.data[i] = 10 * i;
    PairedLookupTable extend = new PairedLookupTable(BorderIndex1D_Extend::new);
    extend.setContext(image);
    assertEquals(30L, extend.lookup(-4, 1)); // the nearest pixel: (0, 1)
    assertEquals(20L, extend.lookup(7, -3)); // (2, 0)
    extend.store(-1, 5, 99L);
    assertEquals(99L, image.get(0, 1));

    // x wraps by the width, y by the height
    PairedLookupTable wrap = new PairedLookupTable(new BorderIndex1D_Wrap(), new BorderIndex1D_Wrap());
    wrap.setContext(image);
    assertEquals(50L, wrap.lookup(-1, 3)); // (2, 1)
    assertEquals(10L, wrap.lookup(4, 2)); // (1, 0)
  }

  @Test public void anIntImageIsWrittenOutsideOnlyForPointsOutsideIt() {
    ByteImage image = new ByteImage(3, 2);
    int[] storedOutside = {0};
    AbstractGridModel<ByteImage> border = new AbstractGridModel<ByteImage>(image) {
      @Override public int computeValue(int x, int y) { return 0; }
      @Override public void storeValue(int x, int y, int value) { storedOutside[0]++; }
    };
    border.setValue(1, 1, 7);
    assertEquals(7, image.getValue(1, 1));
    assertEquals(0, storedOutside[0]);
    border.setValue(-1, 1, 9);
    assertEquals(1, storedOutside[0]);
  }

  @Test public void aPolynomialThroughTheWindowReproducesAQuadraticAndIsClamped() {
    // f(x, y) = x^2 + 2y: a cubic through four samples per axis fits it exactly
    ByteImage image = new ByteImage(6, 6);
    for (int y = 0; y < 6; y++) for (int x = 0; x < 6; x++) image.set(x, y, x * x + 2 * y);
    KernelGridInterpolator<ByteImage> poly = new KernelGridInterpolator<>(4, 0, 30);
    poly.setGrid(new AbstractGridModel<ByteImage>() {
      @Override public int computeValue(int x, int y) { return x * x + 2 * y; } // outside: the same rule
      @Override public void storeValue(int x, int y, int value) { }
    });
    poly.setCurrent(image);
    assertTrue(poly.isInside(2.5f, 2.25f));
    assertEquals(10.75f, poly.getFast(2.5f, 2.25f), 1e-4f);
    assertFalse(poly.isInside(0.5f, 0.5f));
    assertEquals(1.25f, poly.sample(0.5f, 0.5f), 1e-4f); // window clipped to the image's first three pixels
    BorderPolicy<ByteImage> copy = poly.copy();
    copy.setCurrent(image);
    assertEquals(6.25f, copy.sample(-1.5f, 2f), 1e-4f); // outside: samples read through the border rule
    assertEquals(30f, poly.sample(5f, 5f), 0f); // 35 clamped to the maximum
  }

  private static PointerState at(double x, double y) {
    PointerState p = new PointerState();
    p.x = x;
    p.y = y;
    return p;
  }
}
