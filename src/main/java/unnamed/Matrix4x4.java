package unnamed;

/**
 * A 4 x 4 matrix of doubles, element (row, col) in field m&lt;row&gt;&lt;col&gt;.
 */
public class Matrix4x4 {

    public double m00, m01, m02, m03;

    public double m10, m11, m12, m13;

    public double m20, m21, m22, m23;

    public double m30, m31, m32, m33;
}
