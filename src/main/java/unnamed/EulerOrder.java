package unnamed;

/**
 * The axes, in the order applied, of the three rotations of Euler angles ({@link RotationConversions}).
 */
public enum EulerOrder {
    XYZ,
    YZX;

    /** The axis (0 = x, 1 = y, 2 = z) of the i-th rotation. */
    int axis(int i) {
        return name().charAt(i) - 'X';
    }
}
