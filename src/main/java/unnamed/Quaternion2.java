package unnamed;

import georegression.struct.point.Point4D_F64;

/**
 * A point in homogeneous coordinates (x, y, z, w): GeoRegression's {@link Point4D_F64} under the name the sources use
 * (its normalize scales x, y, z, w together to unit length; the point stays the same).
 */
public class Quaternion2 extends Point4D_F64 {
}
