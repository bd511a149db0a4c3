package unnamed;

/**
 * Maps a point in 3D (a direction seen from the camera) to a 2D point, e.g. a pixel.
 */
public interface PointProjection {

    void mapPoint(float x, float y, float z, FloatPoint2D out);

    /** A projection to use on another thread. */
    PointProjection copy();
}
