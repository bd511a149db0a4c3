/*
 * Maps a VectorAndScale to and from a four-entry array: indexes 0 to 2 hold the vector's x, y and
 * z, and index 3 holds the scale. decode and encode are inverses, and each needs an array of at
 * least four entries.
 */
package unnamed;

public class PoseVectorMapper implements ArrayCodec<VectorAndScale> {
    @Override
    public int getParameterCount() {
        return 4;
    }

    @Override
    public void decode(double[] params, VectorAndScale rigidForce) {
        Vector3D F_p = rigidForce.vector;
        F_p.x = params[0];
        F_p.y = params[1];
        F_p.z = params[2];
        rigidForce.scale = params[3];
    }

    @Override
    public void encode(VectorAndScale rigidForce, double[] params) {
        Vector3D F_p = rigidForce.vector;
        params[0] = F_p.x;
        params[1] = F_p.y;
        params[2] = F_p.z;
        params[3] = rigidForce.scale;
    }
}
