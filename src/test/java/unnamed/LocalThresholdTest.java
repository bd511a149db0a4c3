package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalThresholdTest {
  /** 6x3 image: columns 0-2 dark (10), columns 3-5 bright (200). */
  static ByteImage step() {
    ByteImage image = new ByteImage(6, 3);
    for (int y = 0; y < 3; y++) for (int x = 3; x < 6; x++) image.set(x, y, 200);
    for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) image.set(x, y, 10);
    return image;
  }

  static String row(ByteImage binary, int y) {
    StringBuilder s = new StringBuilder();
    for (int x = 0; x < binary.width; x++) s.append(binary.get(x, y));
    return s.toString();
  }

  @Test public void globalThresholdMarksPixelsAboveOrAtAndBelow() {
    ByteImage up = FilterOps.applyImage(step(), null, 10, false);
    assertEquals("000111", row(up, 1));
    ByteImage down = FilterOps.applyImage(step(), null, 10, true);
    assertEquals("111000", row(down, 2));
  }

  /** Only the dark pixels beside the bright ones fall below 0.95 of their neighbourhood's mean. */
  @Test public void aThresholdRunsOnTheThreadCountThatIsSet() {
    ThreadPoolConfig.setThreads(3);
    assertEquals(3, ThreadPoolConfig.getThreadCount());
    assertEquals("000111", row(FilterOps.applyImage(step(), null, 10, false), 2));
  }

  @Test public void localThresholdMarksTheDarkSideOfAnEdge() {
    OptionCode width = OptionCode.fixed(3);   // radius 1
    ByteImage mean = FilterOps.filterImageMasked(step(), null, width, 0.95f, true, null, null, null);
    assertEquals("001000", row(mean, 0));
    ByteImage buffer = new ByteImage(1, 1);
    FilterOps.filterImageMasked(step(), mean, width, 0.95f, true, buffer, null, new ObjectPool2<>(IntList::new));
    assertEquals("001000", row(mean, 2));
    assertEquals(73, buffer.get(2, 1));       // box mean of 10, 10, 200 in each row, rounded
    assertEquals(10, buffer.get(0, 1));       // at the border only the pixels inside count

    FloatRaster grey = new FloatRaster(6, 3);
    for (int y = 0; y < 3; y++) for (int x = 0; x < 6; x++) grey.set(x, y, step().get(x, y));
    ByteImage gauss = FilterOps.filterRaster(grey, null, width, 0.95f, true, null, null);
    assertEquals("001000", row(gauss, 1));
    ByteImage above = FilterOps.filterRaster(grey, null, width, 1.05f, false, null, null);
    assertEquals("000100", row(above, 1));   // and the bright side above 1.05 of it
  }
}
