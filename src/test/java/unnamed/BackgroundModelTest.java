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

  // ---- moving camera: frames are 5x4 windows of a 10x6 scene, taken dx pixels to the right of the first one

  static float scene(int x, int y) {
    return 10 * x + 3 * y;
  }

  static ByteImage window(int dx) {
    ByteImage f = new ByteImage(5, 4);
    for (int y = 0; y < 4; y++) for (int x = 0; x < 5; x++) f.set(x, y, (int) scene(x + dx, y));
    return f;
  }

  /** The motion from the first frame to the one dx pixels to its right. */
  static Pose2D homeTo(int dx) {
    return new Pose2D(-dx, 0, 0);
  }

  static <M extends AbstractSolidBody<ByteImage, Pose2D>> M learnPan(M model) {
    model.configure(10, 6, new Pose2D());
    for (int dx = 0; dx <= 3; dx++) model.learn(homeTo(dx), window(dx));
    return model;
  }

  @Test public void movingCameraRunningMeanFindsTheObjectInAShiftedFrame() {
    MotionField<ByteImage, Pose2D> model = learnPan(
        new MotionField<>(0.5f, 5, new PoseIntegrator(), InterpolationMethod.BILINEAR, ByteImage.class));
    ByteImage frame = window(2);
    frame.set(1, 1, 200);
    frame.set(3, 2, (int) scene(5, 2) + 4);   // within the threshold
    ByteImage out = new ByteImage(5, 4);
    model.apply(homeTo(2), frame, out);
    assertEquals("01000", row(out, 1));
    assertEquals("00000", row(out, 2));
    // seen from another place, the same scene point is still background
    model.apply(homeTo(3), window(3), out);
    assertEquals("00000", row(out, 1));
    assertEquals((float) scene(4, 1), model.getGrid().get(4, 1), 0f);
  }

  @Test public void movingCameraGaussianModelMarksWhatMissesTheVariance() {
    GridFieldTracker<ByteImage, Pose2D> model = learnPan(
        new GridFieldTracker<>(0.1f, 10, new PoseIntegrator(), InterpolationMethod.BILINEAR, ByteImage.class));
    ByteImage frame = window(1);
    frame.set(0, 3, 255);
    ByteImage out = new ByteImage(5, 4);
    model.apply(homeTo(1), frame, out);
    assertEquals("00000", row(out, 0));
    assertEquals("10000", row(out, 3));
    // after a reset nothing is known: every pixel reads as unknown (0)
    model.reset();
    model.apply(homeTo(1), frame, out);
    assertEquals("00000", row(out, 3));
  }

  @Test public void movingCameraColourModelComparesAllBands() {
    DenseFlowTracker<ByteImage, Pose2D> model = new DenseFlowTracker<>(0.5f, 6, new PoseIntegrator(),
        InterpolationMethod.BILINEAR, InputType.withBands(2, ByteImage.class));
    model.configure(10, 6, new Pose2D());
    for (int dx = 0; dx <= 3; dx++) model.learn(homeTo(dx), colour(dx));
    Consumer<ByteImage> frame = colour(2);
    frame.getBand(1).set(4, 0, frame.getBand(1).get(4, 0) + 30);
    ByteImage out = new ByteImage(5, 4);
    model.apply(homeTo(2), frame, out);
    assertEquals("00001", row(out, 0));
    assertEquals("00000", row(out, 1));
  }

  @Test public void movingCameraMixtureModelKeepsWhatItHasSeenAsBackground() {
    TileRasterizer<ByteImage, Pose2D> model = learnPan(
        new TileRasterizer<>(10, 0.001f, 3, new PoseIntegrator(), InputType.of(ByteImage.class)));
    ByteImage frame = window(3);
    frame.set(2, 0, 250);
    frame.set(4, 3, (int) scene(7, 3) + 15);   // near the learned Gaussian
    ByteImage out = new ByteImage(5, 4);
    model.apply(homeTo(3), frame, out);
    assertEquals("00100", row(out, 0));
    assertEquals("00000", row(out, 3));
    // a value seen often enough becomes background of its own Gaussian
    for (int i = 0; i < 30; i++) model.learn(homeTo(3), frame);
    model.apply(homeTo(3), frame, out);
    assertEquals("00000", row(out, 0));
  }

  static Consumer<ByteImage> colour(int dx) {
    Consumer<ByteImage> f = new Consumer<>(ByteImage.class, 5, 4, 2);
    f.getBand(0).copyFrom(window(dx));
    for (int y = 0; y < 4; y++) for (int x = 0; x < 5; x++) f.getBand(1).set(x, y, 100 - (int) scene(x + dx, y) / 2);
    return f;
  }
}
