package unnamed;

/**
 * Common checks on 3x3 matrices and 3-vectors
 */
public class Matrix3Checks {
	// check if the given vector has NaNs
	public static boolean hasNaNVector3(Vector3F v) {
		if(Copier.isUncountable(v.x)) return true;
		if(Copier.isUncountable(v.y)) return true;
		if(Copier.isUncountable(v.z)) return true;
		return false;
	}
	
	// check if the given matrix has NaNs
	public static boolean hasNaNMatrix3(Vector9 m) {
		// Tests each row's sum instead of every element. Any NaN element makes the sum NaN. A row
		// holding both +inf and -inf also sums to NaN.
		if(Copier.isUncountable(m.a11 + m.a12 + m.a13)) return true;
		if(Copier.isUncountable(m.a21 + m.a22 + m.a23)) return true;
		if(Copier.isUncountable(m.a31 + m.a32 + m.a33)) return true;
		return false;
	}
	
	// check if two vectors are equal to within error
	public static boolean equalsVector3(Vector3F v1, Vector3F v2, float error) {
		if(!Copier.isIdentical(v1.x, v2.x, error)) return false;
		if(!Copier.isIdentical(v1.y, v2.y, error)) return false;
		if(!Copier.isIdentical(v1.z, v2.z, error)) return false;
		return true;
	}
	
	// check if two matrices are equal to within error
	public static boolean equalsMatrix3(Vector9 m1, Vector9 m2, float error) {
		// All nine elements are compared individually with the same error bound; no row sums here.
		// Returns false at the first mismatch.
		if(!Copier.isIdentical(m1.a11, m2.a11, error)) return false;
		if(!Copier.isIdentical(m1.a12, m2.a12, error)) return false;
		if(!Copier.isIdentical(m1.a13, m2.a13, error)) return false;
		
		if(!Copier.isIdentical(m1.a21, m2.a21, error)) return false;
		if(!Copier.isIdentical(m1.a22, m2.a22, error)) return false;
		if(!Copier.isIdentical(m1.a23, m2.a23, error)) return false;
		
		if(!Copier.isIdentical(m1.a31, m2.a31, error)) return false;
		if(!Copier.isIdentical(m1.a32, m2.a32, error)) return false;
		if(!Copier.isIdentical(m1.a33, m2.a33, error)) return false;
		return true;
	}
}
