package unnamed;

/**
 * A 2D axis-aligned rectangle given by its lower corner and its size.
 */
public class Extents {
   public double x;
   public double y;
   public double width;
   public double height;
}
