package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContourTracingTest {
  private static ContourTracer tracer(Connectivity rule, int minPoints, int maxPoints) {
    ContourTracer tracer = new ContourTracer(rule);
    tracer.setMaxTolerance(OptionCode.of(minPoints)); // contours with fewer points are dropped
    tracer.setMinTolerance(OptionCode.of(maxPoints)); // contours with this many points or more are dropped
    return tracer;
  }

  private static ByteImage square(int size, int from, int to) {
    ByteImage image = new ByteImage(size, size);
    for (int y = from; y <= to; y++)
      for (int x = from; x <= to; x++)
        image.set(x, y, 1);
    return image;
  }

  private static int mark(ByteImage image, int x, int y) {
    return image.data[image.index(x, y)]; // signed: traced pixels are marked -1 and -2
  }

  @Test public void aSquaresOuterContourIsItsBorderPixels() {
    for (Connectivity rule : Connectivity.values()) {
      ByteImage image = square(7, 2, 4);
      ContourTracer tracer = tracer(rule, 0, 100);
      tracer.trace(image, 0, 0);
      assertEquals(rule.name(), 8, tracer.getPointStack().size());
      assertEquals(-2, mark(image, 2, 2)); // the start
      assertEquals(-1, mark(image, 3, 4)); // on the contour
      assertEquals(1, mark(image, 3, 3)); // inside, untouched
    }
  }

  @Test public void contoursOutsideTheSizeRangeAndHolesAreNotKept() {
    ContourTracer tracer = tracer(Connectivity.EIGHT, 0, 8);
    tracer.trace(square(7, 2, 4), 0, 0);
    assertEquals(0, tracer.getPointStack().size()); // 8 points: not below the upper bound

    // a ring: its 16 outer points are kept, the hole's trace is dropped
    ByteImage ring = square(9, 2, 6);
    ring.set(4, 4, 0);
    tracer = tracer(Connectivity.EIGHT, 0, 100);
    tracer.trace(ring, 0, 0);
    assertEquals(16, tracer.getPointStack().size());
    assertEquals(-2, mark(ring, 3, 4)); // the hole's start pixel was traced

    // fractions of sqrt(width * height): a single pixel makes a one-point contour, below 0.5 * 5 = 2 points
    ByteImage dot = new ByteImage(5, 5);
    dot.set(2, 2, 1);
    tracer.setMaxTolerance(OptionCode.range(0.5, 0));
    tracer.trace(dot, 0, 0);
    assertEquals(0, tracer.getPointStack().size());
    tracer.setMaxTolerance(OptionCode.of(1));
    dot.set(2, 2, 1);
    tracer.trace(dot, 0, 0);
    assertEquals(1, tracer.getPointStack().size());
  }

  @Test public void theImageBorderIsClearedBeforeTracing() {
    ByteImage image = square(5, 0, 4); // all set: only the inner 3x3 remains after the border is cleared
    ContourTracer tracer = tracer(Connectivity.FOUR, 0, 100);
    tracer.trace(image, 0, 0);
    assertEquals(8, tracer.getPointStack().size());
    assertEquals(0, mark(image, 0, 0));
  }
}
