package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImageGradientTest {
  /** A 5x5 grey image whose pixel (x, y) is 10x + 3y. */
  static ByteImage ramp() {
    ByteImage image = new ByteImage(5, 5);
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) {
        image.setValue(x, y, 10 * x + 3 * y);
      }
    }
    return image;
  }

  @Test public void sobelGradientOfARampInsideTheImage() {
    SobelKernel sobel = new SobelKernel(null);
    sobel.setImage(ramp());
    assertTrue(sobel.inBounds(2, 2));
    assertFalse(sobel.inBounds(0, 2));
    Gradient g = sobel.computeGradient(2, 2);
    // Three rows of (x+1) - (x-1) = 20 each, and three columns of (y+1) - (y-1) = 6 each.
    assertEquals(60, g.dx);
    assertEquals(18, g.dy);
  }

  @Test public void sobelAtTheBorderReadsOutsidePixelsFromTheBorderModel() {
    AbstractGridModel<ByteImage> clamp = new AbstractGridModel<ByteImage>() {
      @Override public int computeValue(int x, int y) {
        return grid.getValue(Math.max(0, Math.min(grid.width - 1, x)), Math.max(0, Math.min(grid.height - 1, y)));
      }

      @Override public void storeValue(int x, int y, int value) {
      }
    };
    SobelKernel sobel = new SobelKernel(clamp);
    sobel.setImage(ramp());
    assertTrue(sobel.inBounds(0, 0));
    Gradient g = sobel.computeGradient(0, 0);
    // Clamped: column -1 reads column 0 and row -1 reads row 0, so each difference spans one pixel.
    assertEquals(30, g.dx);
    assertEquals(9, g.dy);
  }
}
