/*
 * Converts two angles in radians into a unit direction vector. It fills the caller's vector if one
 * is given, otherwise a new Force.
 */
package unnamed;

public class CoordinateConverter
{
	public static <T extends Vector3D<T>> T toCartesian(final double n, final double n2, @Nullable T t) {
		if (t == null) {
			t = (T)new Force();
		}
		t.x = Math.cos(n) * Math.cos(n2);
		t.y = Math.cos(n) * Math.sin(n2);
		t.z = -Math.sin(n);
		return t;
	}
}
