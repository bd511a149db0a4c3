package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageSequenceTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  static BufferedImage picture(int rgb) {
    BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 2; y++) for (int x = 0; x < 3; x++) picture.setRGB(x, y, rgb);
    return picture;
  }

  /** The files of a folder whose names hold the prefix, in name order, as grey images (mean of red, green, blue). */
  @Test public void folderOfPicturesIsReadInNameOrderAsGreyImages() throws Exception {
    File dir = folder.getRoot();
    ImageIO.write(picture(0x306090), "png", new File(dir, "frame2.png"));
    ImageIO.write(picture(0x0A141E), "png", new File(dir, "frame1.png"));
    Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1});

    ImageSequence<ByteImage> frames = new ImageSequence<>(InputType.single(ByteImage.class), dir, "frame");
    frames.setLooping(false);
    assertEquals(20, frames.next().get(2, 1));     // (10 + 20 + 30) / 3
    assertEquals(0, frames.getLastIndex());
    assertEquals(0x60, frames.next().get(0, 0));   // (48 + 96 + 144) / 3
    assertEquals(3, frames.getWidth());
    assertFalse(frames.hasNext());
  }

  /** A looping sequence runs back from its last image instead of ending: 0, 1, 2, 2, 1, 0, 0, 1 ... */
  @Test public void loopingSequenceTurnsAtEachEnd() {
    BufferedImage[] pictures = {picture(0x010203), picture(0x040506), picture(0x070809)};
    ImageSequence<Consumer<ByteImage>> frames =
        new ImageSequence<>(InputType.withBands(3, ByteImage.class), pictures);
    int[] reds = new int[8];
    for (int i = 0; i < reds.length; i++) {
      assertTrue(frames.hasNext());
      Consumer<ByteImage> frame = frames.next();
      reds[i] = frame.getBand(0).get(1, 1);
      assertEquals(reds[i] + 2, frame.getBand(2).get(1, 1));   // red, green, blue bands in that order
      assertSame(pictures[(reds[i] - 1) / 3], frames.getImage());
    }
    assertEquals("[1, 4, 7, 7, 4, 1, 1, 4]", java.util.Arrays.toString(reds));
  }
}
