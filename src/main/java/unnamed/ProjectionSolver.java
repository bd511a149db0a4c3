/*
 * Projects 3D points to 2D. The surface transform moves a point into scratch, and points with z at
 * or below zero are rejected. The rest are divided by z and passed through the camera transform
 * built by setup. projectPoint and projectDirection differ only in the clip they wrap before
 * calling setup.
 */
package unnamed;

public class ProjectionSolver {
    private Candidate surface;
    private Path2 camera;
    private DoublePoint3D scratch = new DoublePoint3D();

    public void projectPoint(Intrinsics point, Candidate surface) {
        this.setup(new IntrinsicsClip(point), surface);
    }

    public void projectDirection(Link origin, Candidate surface) {
        this.setup(new LinkClip(origin), surface);
    }

    public void setup(Clip ray, Candidate surface) {
        this.surface = surface;
        this.camera = ray.createTransform(false, true);

    }

    /**
     * Holds the last transformed point and is shared by every solve call, so one solver serves one
     * caller at a time.
     */
    public DoublePoint3D getScratch() {
        return this.scratch;
    }

    /**
     * Gets the camera
     */
    public Path2 getCamera() {
        return camera;
    }

    public Candidate getSurface() {
        return surface;
    }

    /**
     * Solves the projection
     */
    @Nullable2
    public DoublePoint2D solve(DoublePoint3D input) {
        // Allocates a new point on each call; null means the point failed the z test.
        DoublePoint2D temp = new DoublePoint2D();
        if (this.solveInto(input, temp))
            return temp;
        else
            return null;
    }

    /**
     * Solves the projection and stores it into the destination point
     */
    public boolean solveInto(DoublePoint3D input, DoublePoint2D dst) {
        Blender.transform(surface, input, this.scratch);
        Vector3D v = this.scratch;
        double z = v.z;

        // Rejects points at or behind the z=0 plane, which also avoids dividing by zero.
        if (z <= 0)
            return false;

        // Example: scratch (2, 4, 2) passes (1, 2) to the camera.
        camera.compute(v.x / z, v.y / z, dst);

        return true;
    }

    public boolean solveWithGradient(DoublePoint3D input, DoublePoint2D dst, DoublePoint2D gradient) {
        Blender.transform(surface, input, this.scratch);
        Vector3D v = this.scratch;
        double z = v.z;

        if (z <= 0)
            return false;

        // gradient receives the same divided x and y that go to the camera.
        gradient.x = v.x / z;
        gradient.y = v.y / z;
        camera.compute(gradient.x, gradient.y, dst);

        return true;
    }

}
