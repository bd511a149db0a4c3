package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class ImageLookupTest {
  /** Images looked up by their decimal index: size first, then the pixels converted into the caller's image. */
  @Test public void imageFoundByIndexIsCopiedIntoAnotherSampleKind() {
    FloatRaster first = new FloatRaster(2, 1);
    FloatRaster second = new FloatRaster(3, 2);
    second.set(2, 1, 300.7f);
    second.set(0, 0, 7.2f);
    IndexedLookup lookup = new IndexedItems<>(Arrays.asList(first, second));

    Dimensions2 dim = new Dimensions2();
    assertTrue(lookup.lookupShape("1", dim));
    assertEquals(3, dim.width);
    assertEquals(2, dim.height);

    ByteImage target = new ByteImage(1, 1);
    assertTrue(lookup.lookupImage("1", target));
    assertEquals(3, target.width);
    assertEquals(2, target.height);
    assertEquals(7, target.get(0, 0));
    assertEquals(300 & 0xFF, target.get(2, 1));   // a cast, as Java casts: 300 keeps its low byte

    assertFalse(lookup.lookupShape("2", dim));
    assertFalse(lookup.lookupImage("-1", target));
  }
}
