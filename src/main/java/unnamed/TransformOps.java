package unnamed;

/**
 * Rigid motions ({@link Pose3D}) applied to 3D points.
 */
public class TransformOps {

    /** out = R p + T (a new point when out is null); out may be p. */
    public static Point2 transformPoint(Pose3D pose, Point2 p, @Nullable2 Point2 out) {
        if (out == null)
            out = new Point2();
        Transform2.transform(pose.rotation, p, out);
        out.set(out.x + pose.translation.x, out.y + pose.translation.y, out.z + pose.translation.z);
        return out;
    }

    /** The inverse motion: out = R<sup>T</sup> (p - T) (a new point when out is null); out may be p. */
    public static Point2 transformPointInverse(Pose3D pose, Point2 p, @Nullable2 Point2 out) {
        if (out == null)
            out = new Point2();
        Vector5 d = new Vector5(p.x - pose.translation.x, p.y - pose.translation.y, p.z - pose.translation.z);
        Transform2.multiplyTransposed(pose.rotation, d, d);
        out.set(d.x, d.y, d.z);
        return out;
    }

    /**
     * A homogeneous point moved by the motion: (R (x, y, z) + T w, w), so a direction (w = 0) is only rotated
     * (a new point when out is null); out may be p.
     */
    public static Translation transformNormal(Pose3D pose, Translation p, @Nullable2 Translation out) {
        if (out == null)
            out = new Translation();
        Vector5 v = Transform2.multiply(pose.rotation, new Vector5(p.x, p.y, p.z), null);
        float w = p.w;
        out.x = v.x + pose.translation.x * w;
        out.y = v.y + pose.translation.y * w;
        out.z = v.z + pose.translation.z * w;
        out.w = w;
        return out;
    }
}
