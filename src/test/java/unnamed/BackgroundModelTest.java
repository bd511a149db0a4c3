package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackgroundModelTest {
  /** 4x3 two-band frame: band 0 = value, band 1 = value + 5. */
  static Consumer<ByteImage> frame(int value) {
    Consumer<ByteImage> f = new Consumer<>(ByteImage.class, 4, 3, 2);
    for (int b = 0; b < 2; b++)
      for (int y = 0; y < 3; y++) for (int x = 0; x < 4; x++) f.getBand(b).set(x, y, value + 5 * b);
    return f;
  }

  static String row(ByteImage binary, int y) {
    StringBuilder s = new StringBuilder();
    for (int x = 0; x < binary.width; x++) s.append(binary.get(x, y));
    return s.toString();
  }

  @Test public void pixelThatLeavesTheBackgroundIsMarkedUntilLearned() {
    GaussianBackgroundModel<ByteImage> model =
        new GaussianBackgroundModel<>(0.5f, 0, InputType.withBands(2, ByteImage.class));
    ByteImage out = new ByteImage(1, 1);
    model.learn(frame(50));
    model.learn(frame(50));
    Consumer<ByteImage> moved = frame(50);
    moved.getBand(0).set(2, 1, 120);
    model.apply(moved, out);
    assertEquals("0000", row(out, 0));
    assertEquals("0010", row(out, 1));
    // learning the changed frame moves the mean half way and widens the variance: the pixel fits again
    model.learn(moved);
    model.apply(moved, out);
    assertEquals("0000", row(out, 1));
  }

  @Test public void changesBelowTheMinimumAreNotMotionAndUnlearnedSizesGiveBackground() {
    GaussianBackgroundModel<ByteImage> model =
        new GaussianBackgroundModel<>(0.1f, 10, InputType.withBands(2, ByteImage.class));
    ByteImage out = new ByteImage(1, 1);
    model.learn(frame(50));
    Consumer<ByteImage> changed = frame(50);
    changed.getBand(1).set(0, 0, 60);   // 5 off: misses the model, but under 10 per band
    changed.getBand(1).set(3, 2, 90);   // 35 off
    model.apply(changed, out);
    assertEquals("0000", row(out, 0));
    assertEquals("0001", row(out, 2));
    model.reset();
    model.apply(changed, out);
    assertEquals(4, out.width);
    assertEquals("0000", row(out, 2));
  }
}
