/*
 * Lookup table over a LongPlane in which x is remapped by the right border index and y by the left
 * one before every get or set. setContext sizes right to the plane's width and left to its height.
 * copy builds a new table from copies of both indexes without passing the plane.
 */
package unnamed;

import boofcv.struct.border.BorderIndex1D;
import boofcv.struct.border.FactoryBorderIndex1D;

public class PairedLookupTable extends LookupTableBase implements LookupTable2 {

  BorderIndex1D left, right;

  public PairedLookupTable(LongPlane context, BorderIndex1D left, BorderIndex1D right) {
    super(context);
    this.left = left;
    this.right = right;
  }

  public PairedLookupTable(BorderIndex1D left, BorderIndex1D right) {
    this.left = left;
    this.right = right;
  }

  /**
   * The factory is called twice, so the two indexes are separate objects that can each hold their
   * own length.
   */
  public PairedLookupTable(FactoryBorderIndex1D factory) {
    this.left = factory.newInstance();
    this.right = factory.newInstance();
  }

  @Override
  public BorderIndex1D getRight() {
    return right;
  }

  @Override
  public BorderIndex1D getLeft() {
    return left;
  }

  @Override
  public long lookup(int x, int y) {
    return context.get(right.getIndex(x), left.getIndex(y));
  }

  @Override
  public void store(int x, int y, long data) {
    context.set(right.getIndex(x), left.getIndex(y), data);
  }

  @Override
  public PairedLookupTable copy() {
    return new PairedLookupTable(left.copy(), right.copy());
  }

  @Override
  public void setContext(LongPlane context) {
    super.setContext(context);
    // Lengths are set after the base stores the plane, so the indexes match its width and height.
    this.right.setLength(context.width);
    this.left.setLength(context.height);
  }
}
