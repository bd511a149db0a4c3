/*
 * Axis-aligned rectangle stored as two mutable points, min and max, with size, corner, comparison
 * and copy operations. Nothing keeps min below max by itself: normalize swaps coordinates that are
 * out of order, and until then width, height and area can be negative. set and copyFrom write into
 * the existing point objects, while setMin and setMax replace them with the caller's instances.
 */
package unnamed;

import java.io.Serializable;

public class BoundingBox2 implements Serializable {
   public DoublePoint2D min = new DoublePoint2D();
   public DoublePoint2D max = new DoublePoint2D();

   public BoundingBox2() {
   }

   public BoundingBox2(double minX, double minY, double maxX, double maxY) {
      this.set(minX, minY, maxX, maxY);
   }

   public BoundingBox2(BoundingBox2 other) {
      this.copyFrom(other);
   }

   public void clear() {
      this.min.set(0.0D, 0.0D);
      this.max.set(0.0D, 0.0D);
   }

   /**
    * Negative when exactly one axis is inverted; e.g. min (0,0) and max (2,-3) give (-3)*(2) = -6.
    */
   public double area() {
      return (this.max.y - this.min.y) * (this.max.x - this.min.x);
   }

   /**
    * Swaps each axis on its own, so min (5,1) and max (2,4) become min (2,1) and max (5,4).
    */
   public void normalize() {
      if (this.max.x < this.min.x) {
         double minX = this.min.x;
         this.min.x = this.max.x;
         this.max.x = minX;
      }

      if (this.max.y < this.min.y) {
         double minY = this.min.y;
         this.min.y = this.max.y;
         this.max.y = minY;
      }

   }

   /**
    * Corner order is 0 (min.x,min.y), 1 (max.x,min.y), 2 (max.x,max.y), 3 (min.x,max.y); target is
    * reused when given, otherwise a new point is allocated and returned.
    */
   public DoublePoint2D getCorner(int index, @NullableArg DoublePoint2D target) {
      if (target == null) {
         target = new DoublePoint2D();
      }

      double x;
      Point23 source;
      switch(index) {
      case 0:
         source = this.min;
         x = source.x;
         break;
      case 1:
         x = this.max.x;
         source = this.min;
         break;
      case 2:
         source = this.max;
         x = source.x;
         break;
      case 3:
         x = this.min.x;
         source = this.max;
         break;
      default:
         throw new IllegalArgumentException("index must be from 0 to 3.");
      }

      target.set(x, source.y);
      return target;
   }

   public double height() {
      return this.max.y - this.min.y;
   }

   public DoublePoint2D getMin() {
      return this.min;
   }

   public DoublePoint2D getMax() {
      return this.max;
   }

   public double width() {
      return this.max.x - this.min.x;
   }

   /**
    * Each of the four coordinates may differ by at most tolerance; a difference exactly equal to
    * tolerance still counts as near.
    */
   public boolean isNearCoords(double minX, double minY, double maxX, double maxY, double tolerance) {
      if (Math.abs(minX - this.min.x) > tolerance) {
         return false;
      } else if (Math.abs(minY - this.min.y) > tolerance) {
         return false;
      } else if (Math.abs(maxX - this.max.x) > tolerance) {
         return false;
      } else {
         return !(Math.abs(maxY - this.max.y) > tolerance);
      }
   }

   @Override
   public int hashCode() {
      return this.min.hashCode() + this.max.hashCode();
   }

   public boolean isNear(BoundingBox2 other, double tolerance) {
      return this.isNearCoords(other.min.x, other.min.y, other.max.x, other.max.y, tolerance);
   }

   /**
    * Stores the reference itself, so later set or copyFrom calls on this box also change the
    * caller's point.
    */
   public void setMin(DoublePoint2D min) {
      this.min = min;
   }

   public void setMax(DoublePoint2D max) {
      this.max = max;
   }

   public BoundingBox2 set(double minX, double minY, double maxX, double maxY) {
      this.min.set(minX, minY);
      this.max.set(maxX, maxY);
      return this;
   }

   public BoundingBox2 copyFrom(BoundingBox2 other) {
      this.min.copyFrom(other.min);
      this.max.copyFrom(other.max);
      return this;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof BoundingBox2)) {
         return false;
      } else {
         BoundingBox2 other = (BoundingBox2)object;
         // Exact comparison of all four coordinates; isNear is the variant with a tolerance.
         return this.min.x == other.min.x && this.min.y == other.min.y && this.max.x == other.max.x && this.max.y == other.max.y;
      }
   }

   @Override
   public String toString() {
      String simpleName = this.getClass().getSimpleName();
      return simpleName + "" + this.min.x + " " + this.min.y + "" + this.max.x + " " + this.max.y + ") }";
   }
}
