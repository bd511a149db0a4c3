/*
 * Holds a mutable point with double x, y and z coordinates and an attached value bound to
 * ImageBase. The fields are public, and the accessors read and write them directly.
 */
package unnamed;

public class Point3D<T extends ImageBase<T>> {
    public double x,y,z;
    public T value;

    public Point3D(T value, double x,double y,double z) {
        this.value = value;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Leaves the coordinates at zero and the value null.
     */
    public Point3D() {
    }

    public double getZ() {
        return z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public T getValue() {
        return value;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
