/*
 * Flattens a RigidState into a 7-entry array and back: the first vector's x, y, z go in 0 to 2,
 * the second vector's in 3 to 5, and the scalar in 6. Because encode and decode share this layout,
 * decoding an encoded array restores every field. An array shorter than 7 throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class RigidStateCodec implements ArrayCodec<RigidState> {
   @Override
   public void encode(RigidState state, double[] q) {
      q[0] = state.vectors.first.x;
      q[1] = state.vectors.first.y;
      q[2] = state.vectors.first.z;
      q[3] = state.vectors.second.x;
      q[4] = state.vectors.second.y;
      q[5] = state.vectors.second.z;
      q[6] = state.scalar;
   }

   @Override
   public int getParameterCount() {
      return 7;
   }

   @Override
   public void decode(double[] q, RigidState state) {
      state.vectors.first.x = q[0];
      state.vectors.first.y = q[1];
      state.vectors.first.z = q[2];
      state.vectors.second.x = q[3];
      state.vectors.second.y = q[4];
      state.vectors.second.z = q[5];
      state.scalar = q[6];
   }
}
