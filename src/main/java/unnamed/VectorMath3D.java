/*
 * Computes float Euclidean magnitudes of 3-component vectors and 9-entry matrices, either directly
 * or after scaling by the length VectorOps reports. The normalize methods pass that scaled
 * magnitude to VectorOps.setLength. A zero length gives 0 and avoids any division.
 */
package unnamed;

public class VectorMath3D {
    public static float magnitude3(Vector32 vector) {
        return (float) Math.sqrt((double) (vector.x * vector.x + vector.y * vector.y + vector.z * vector.z));
    }

    public static float magnitude9(FloatMatrix3x3 vector) {
        // Frobenius norm: the square root of the sum of all nine squared entries. The sum is
        // formed in float before the widening to double.
        return (float) Math.sqrt((double) (vector.v0 * vector.v0 + vector.v1 * vector.v1 + vector.v2 * vector.v2 + 0.0F + (vector.v3 * vector.v3 + vector.v4 * vector.v4 + vector.v5 * vector.v5) + (vector.v6 * vector.v6 + vector.v7 * vector.v7 + vector.v8 * vector.v8)));
    }

    public static float normalizedMagnitude3(Vector32 vector) {
        // Dividing by len first, then multiplying back, keeps each squared term at most 1 when len
        // is at least the largest component, so large components do not overflow float in the
        // squares.
        float len = VectorOps.length3(vector);
        if (len == 0.0F) {
            return 0.0F;
        } else {
            float x = vector.x / len;
            float y = vector.y / len;
            float z = vector.z / len;
            return len * (float) Math.sqrt((double) (x * x + y * y + z * z));
        }
    }

    public static float normalizedMagnitude9(FloatMatrix3x3 vector) {
        float n = VectorOps.length9(vector);
        if (n == 0.0F) {
            return 0.0F;
        } else {
            float v0 = vector.v0 / n;
            float v1 = vector.v1 / n;
            float v2 = vector.v2 / n;
            float v3 = vector.v3 / n;
            float v4 = vector.v4 / n;
            float v5 = vector.v5 / n;
            float v6 = vector.v6 / n;
            float v7 = vector.v7 / n;
            float v8 = vector.v8 / n;
            return n * (float) Math.sqrt((double) (v0 * v0 + v1 * v1 + v2 * v2 + 0.0F + (v3 * v3 + v4 * v4 + v5 * v5) + (v6 * v6 + v7 * v7 + v8 * v8)));
        }
    }

    public static void normalize3(Vector32 vector) {
        // The vector's length is set to the magnitude computed from its own components.
        VectorOps.setLength3(vector, normalizedMagnitude3(vector));
    }

    public static void normalize9(FloatMatrix3x3 vector) {
        VectorOps.setLength9(vector, normalizedMagnitude9(vector));
    }
}
