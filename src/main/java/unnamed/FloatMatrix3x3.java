package unnamed;

/**
 * A 3 x 3 matrix of floats held in nine fields, row by row: v0 v1 v2 / v3 v4 v5 / v6 v7 v8.
 */
public class FloatMatrix3x3 {

    public float v0, v1, v2;

    public float v3, v4, v5;

    public float v6, v7, v8;
}
