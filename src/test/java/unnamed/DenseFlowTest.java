package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DenseFlowTest {
  static FloatRaster texture(float dx, float dy) {
    FloatRaster image = new FloatRaster(40, 32);
    for (int y = 0; y < 32; y++)
      for (int x = 0; x < 40; x++) {
        double px = x - dx, py = y - dy;
        image.set(x, y, (float) (120 + 50 * Math.sin(px / 3.0) * Math.cos(py / 4.0) + 30 * Math.sin((px + py) / 5.0)));
      }
    return image;
  }

  @Test public void pyramidalHornSchunckFindsTheShiftOfAnImage() {
    DenseFlow<FloatRaster> flow = new ImageSampler<>(
        new SamplerSource<>(new ScaledOptions(), Registry2.create(FloatRaster.class, BorderMode.EXTENDED)),
        FloatRaster.class);
    Raster out = new Raster(40, 32);
    flow.process(texture(0, 0), texture(3, -1), out);
    // away from the border, every pixel moved 3 right and 1 up
    for (int y = 8; y < 24; y += 4)
      for (int x = 8; x < 32; x += 4) {
        assertEquals(3, out.get(x, y).first, 0.25);
        assertEquals(-1, out.get(x, y).second, 0.25);
      }
  }

  @Test public void pyramidalLucasKanadeFollowsEveryPixelOfAShiftedImage() {
    DenseFlow<FloatRaster> flow = new PyramidPairProcessor<>(
        new ScanlineCost<>(new CostProvider<>(20, 1e-3f, 0.01f, FloatRaster.class, FloatRaster.class), 3),
        InterpolatorFactory.create(FloatRaster.class, FloatRaster.class),
        new LevelSampler<>(3, FloatRaster.class), new LevelSampler<>(3, FloatRaster.class),
        FloatRaster.class, FloatRaster.class);
    Raster out = new Raster(40, 32);
    flow.process(texture(0, 0), texture(2, 1), out);
    for (int y = 8; y < 24; y += 4)
      for (int x = 8; x < 32; x += 4) {
        assertEquals(2, out.get(x, y).first, 0.25);
        assertEquals(1, out.get(x, y).second, 0.25);
      }
    // a flat image has no texture to follow: no motion is given
    FloatRaster flat = new FloatRaster(40, 32);
    flow.process(flat, flat, out);
    assertEquals(Float.NaN, out.get(20, 16).first, 0f);
  }

  @Test public void broxWarpingFindsTheShiftOfAnImage() {
    DenseFlow<FloatRaster> flow = new TypedFieldCopier<>(
        new PlainSampler<>(new PlainOptions(), Registry2.create(FloatRaster.class, BorderMode.EXTENDED)),
        FloatRaster.class);
    Raster out = new Raster(40, 32);
    flow.process(texture(0, 0), texture(-2, 2), out);
    for (int y = 8; y < 24; y += 4)
      for (int x = 8; x < 32; x += 4) {
        assertEquals(-2, out.get(x, y).first, 0.25);
        assertEquals(2, out.get(x, y).second, 0.25);
      }
  }
}
