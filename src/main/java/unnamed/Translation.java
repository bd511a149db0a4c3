package unnamed;

/**
 * A 3D point in homogeneous coordinates, float: (x, y, z, w) stands for (x/w, y/w, z/w); w = 0 is a direction.
 */
public class Translation {
    public float x, y, z, w;

    public void set(Translation src) {
        x = src.x;
        y = src.y;
        z = src.z;
        w = src.w;
    }
}
