package unnamed;

/**
 * How a rotation is given or shown ({@link Pose3D}).
 */
public enum RotationType {
    EULER,
    RODRIGUES,
    QUATERNION
}
