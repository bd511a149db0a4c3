/*
 * Holds a box as two corner vectors, min and max. The constructors, set and copyFrom write
 * coordinates through set or setFrom on the box's own vectors and never replace the min and max
 * references.
 */
package unnamed;

public class BoundingBox {

  public Vector5 min = new Vector5();

  public Vector5 max = new Vector5();

  public BoundingBox() {  }

  public BoundingBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    set(minX, minY, minZ, maxX, maxY, maxZ);
  }

  public BoundingBox(Vector5 min, Vector5 max) {
    this.min.setFrom(min);
    this.max.setFrom(max);
  }

  public void print() {
     System.out.println(toString());
  }

  public void set(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    this.min.set(minX, minY, minZ);
    this.max.set(maxX, maxY, maxZ);
  }

  public void copyFrom(BoundingBox other) {
    this.min.setFrom(other.min);
    this.max.setFrom(other.max);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "" + min + "" + max + "}";
  }
}
