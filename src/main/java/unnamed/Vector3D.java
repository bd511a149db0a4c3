/*
 * Mutable three-component double vector whose type parameter T lets operations return the concrete
 * subclass. The non-mutating operations add, addScaled and scaled fill a fresh object from
 * newInstance(), while the InPlace methods and setters overwrite x, y and z on this instance.
 * Index access maps 0, 1 and 2 to x, y and z and rejects anything else. Equality is exact per
 * component through Double.compare, while isApproxEqual and isApproxEqualTo allow a tolerance per
 * component.
 */
package unnamed;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Objects;

public abstract class Vector3D<T extends Vector3D> extends VectorBase<T> {
   public double x;
   public double y;
   public double z;

   protected Vector3D() {
   }

   protected Vector3D(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   /**
    * Returns this + factor * other as a new vector and leaves this unchanged; e.g. (1,2,3) with
    * factor 2 and other (1,1,1) gives (3,4,5).
    */
   public T addScaled(double factor, Vector3D other) {
      Vector3D result = (Vector3D)this.newInstance();
      double value = this.x + other.x * factor;
      result.x = value;
      value = this.y + other.y * factor;
      result.y = value;
      value = this.z + factor * other.z;
      result.z = value;
      return (T)result;
   }

   public T add(Vector3D other) {
      Vector3D result = (Vector3D)this.newInstance();
      double value = this.x + other.x;
      result.x = value;
      value = this.y + other.y;
      result.y = value;
      value = this.z + other.z;
      result.z = value;
      return (T)result;
   }

   /**
    * Same sum as addScaled, written into this vector with no allocation.
    */
   public void addScaledInPlace(double factor, Vector3D other) {
      double value = this.x + other.x * factor;
      this.x = value;
      value = this.y + other.y * factor;
      this.y = value;
      value = this.z + factor * other.z;
      this.z = value;
   }

   public void addInPlace(Vector3D other) {
      double value = this.x + other.x;
      this.x = value;
      value = this.y + other.y;
      this.y = value;
      value = this.z + other.z;
      this.z = value;
   }

   public void scaleInPlace(double factor) {
      double value = this.x * factor;
      this.x = value;
      value = this.y * factor;
      this.y = value;
      value = this.z * factor;
      this.z = value;
   }

   /**
    * Returns this so that calls can be chained.
    */
   public T set(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
      return (T)this;
   }

   @Override
   public T setFrom(T other) {
      double value = other.x;
      this.x = value;
      value = other.y;
      this.y = value;
      value = other.z;
      this.z = value;
      return (T)this;
   }

   public void setX(double x) {
      this.x = x;
   }

   @Override
   public void reset() {
      // Resetting zeroes all three components through set.
      this.set(0.0D, 0.0D, 0.0D);
   }

   public void setY(double y) {
      this.y = y;
   }

   public void setZ(double z) {
      this.z = z;
   }

   public T scaled(double factor) {
      Vector3D result = (Vector3D)this.newInstance();
      double value = this.x * factor;
      result.x = value;
      value = this.y * factor;
      result.y = value;
      value = this.z * factor;
      result.z = value;
      return (T)result;
   }

   /**
    * Gives the same result as scaleInPlace.
    */
   public void multiplyInPlace(double factor) {
      double value = this.x * factor;
      this.x = value;
      value = this.y * factor;
      this.y = value;
      value = this.z * factor;
      this.z = value;
   }

   public String toFormattedString(String prefix) {
      DecimalFormat format = new DecimalFormat("#");
      // The prefix is followed by the three components in parentheses, separated by commas, each
      // passed to Copier.formatNumber with the same "#" format and the arguments 11 and 4.
      return prefix + "( " + Copier.formatNumber(this.x, format, 11, 4) + " , " + Copier.formatNumber(this.y, format, 11, 4) + " , " + Copier.formatNumber(this.z, format, 11, 4) + " )";
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (object != null && this.getClass() == object.getClass()) {
         Vector3D other = (Vector3D)object;
         // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which keeps equals
         // consistent with hashCode on the boxed values.
         if (Double.compare(this.x, other.x) != 0) {
            return false;
         } else if (Double.compare(this.y, other.y) != 0) {
            return false;
         } else {
            return Double.compare(this.z, other.z) == 0;
         }
      } else {
         return false;
      }
   }

   @Override
   public double get(int index) {
      switch(index) {
      case 0:
         return this.x;
      case 1:
         return this.y;
      case 2:
         return this.z;
      default:
         throw new IllegalArgumentException("Invalid index");
      }
   }

   @Override
   public int getDimension() {
      return 3;
   }

   @Override
   public int hashCode() {
      // Boxing the three doubles lets Objects.hash combine them in x, y, z order.
      Object[] values = new Object[]{this.x, this.y, this.z};
      return Objects.hash(values);
   }

   @Override
   public boolean hasNaN() {
      // True when any component is NaN; z decides only once x and y are not NaN.
      if (!Double.isNaN(this.x) && !Double.isNaN(this.y)) {
         return Double.isNaN(this.z);
      } else {
         return true;
      }
   }

   @Override
   public double length() {
      double x = this.x;
      double y = this.y;
      double z = this.z;
      // Euclidean norm, e.g. (3,4,0) gives 5; a component above about 1e154 squares to infinity.
      return Math.sqrt(x * x + y * y + z * z);
   }

   @Override
   public double lengthSquared() {
      double x = this.x;
      double y = this.y;
      double z = this.z;
      // Skips the square root, which is enough when only comparing lengths.
      return x * x + y * y + z * z;
   }

   @Override
   public void setComponent(int index, double value) {
      switch(index) {
      case 0:
         this.x = value;
         return;
      case 1:
         this.y = value;
         return;
      case 2:
         this.z = value;
         return;
      default:
         throw new IllegalArgumentException("Invalid index");
      }
   }

   /**
    * Prints toString(), not toFormattedString().
    */
   public void print() {
      PrintStream out = System.out;
      String text = this.toString();
      out.println(text);
   }

   /**
    * Same copy as setFrom, but accepts any Vector3D and returns nothing.
    */
   protected void assign(Vector3D other) {
      double value = other.x;
      this.x = value;
      value = other.y;
      this.y = value;
      value = other.z;
      this.z = value;
   }

   public double distanceTo(double x, double y, double z) {
      double dx = x - this.x;
      double dy = y - this.y;
      double dz = z - this.z;
      // Distance from this vector to the point given; e.g. from (0,0,0) to (1,2,2) gives 3.
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
   }

   @Override
   public double distance(Vector3D other) {
      double dx = other.x - this.x;
      double dy = other.y - this.y;
      double dz = other.z - this.z;
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
   }

   public double distanceSquaredTo(double x, double y, double z) {
      double dx = x - this.x;
      double dy = y - this.y;
      double dz = z - this.z;
      return dx * dx + dy * dy + dz * dz;
   }

   @Override
   public double distanceSquared(Vector3D other) {
      double dx = other.x - this.x;
      double dy = other.y - this.y;
      double dz = other.z - this.z;
      return dx * dx + dy * dy + dz * dz;
   }

   public void divideInPlace(double divisor) {
      // A zero divisor yields infinities or NaN under IEEE rules rather than an exception.
      double value = this.x / divisor;
      this.x = value;
      value = this.y / divisor;
      this.y = value;
      value = this.z / divisor;
      this.z = value;
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public double getZ() {
      return this.z;
   }

   public boolean isEqualTo(double x, double y, double z) {
      // Plain == comparison, so NaN never matches and 0.0 matches -0.0, the reverse of equals.
      if (this.x == x && this.y == y) {
         return this.z == z;
      } else {
         return false;
      }
   }

   public boolean isApproxEqual(double x, double y, double z, double tolerance) {
      double value = this.x;
      // The negated <= makes a NaN difference fail, so NaN is never approximately equal; e.g. x
      // 1.0 against 1.05 with tolerance 0.1 passes.
      if (!(Math.abs(value - x) <= tolerance)) {
         return false;
      } else {
         value = this.y;
         if (!(Math.abs(value - y) <= tolerance)) {
            return false;
         } else {
            value = this.z;
            return Math.abs(value - z) <= tolerance;
         }
      }
   }

   @Override
   public boolean isApproxEqualTo(Vector3D other, double tolerance) {
      double value = this.x;
      // Same per-component tolerance test as isApproxEqual, taking the target values from other.
      if (!(Math.abs(value - other.x) <= tolerance)) {
         return false;
      } else {
         value = this.y;
         if (!(Math.abs(value - other.y) <= tolerance)) {
            return false;
         } else {
            value = this.z;
            return Math.abs(value - other.z) <= tolerance;
         }
      }
   }
}
