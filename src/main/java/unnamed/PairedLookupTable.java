package unnamed;

public class PairedLookupTable extends LookupTableBase implements LookupTable {

  Axis left, right;

  public PairedLookupTable(LongPlane context, Axis left, Axis right) {
    super(context);
    this.left = left;
    this.right = right;
  }

  public PairedLookupTable(Axis left, Axis right) {
    this.left = left;
    this.right = right;
  }

  public PairedLookupTable(AxisFactory factory) {
    this.left = factory.newInstance();
    this.right = factory.newInstance();
  }

  @Override
  public Axis getRight() {
    return right;
  }

  @Override
  public Axis getLeft() {
    return left;
  }

  @Override
  public long lookup(int x, int y) {
    return context.get(right.index(x), left.index(y));
  }

  @Override
  public void store(int x, int y, long data) {
    context.set(right.index(x), left.index(y), data);
  }

  @Override
  public PairedLookupTable copy() {
    return new PairedLookupTable(left.copy(), right.copy());
  }

  @Override
  public void setContext(LongPlane context) {
    super.setContext(context);
    this.right.setSize(context.width);
    this.left.setSize(context.height);
  }
}
