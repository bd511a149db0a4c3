package unnamed;

/**
 * Common checks on 3x3 matrices and 3-vectors
 */
public class Matrix3Checks {
	// check if the given vector has NaNs
	public static boolean hasNaNVector3(Vector32 v) {
		if(Copier.isUncountable(v.x)) return true;
		if(Copier.isUncountable(v.y)) return true;
		if(Copier.isUncountable(v.z)) return true;
		return false;
	}
	
	// check if the given matrix has NaNs
	public static boolean hasNaNMatrix3(FloatMatrix3x3 m) {
		// Tests every element of each row individually, so a finite row is never reported
		// just because its sum overflows.
		if(Copier.isUncountable(m.v0) || Copier.isUncountable(m.v1) || Copier.isUncountable(m.v2)) return true;
		if(Copier.isUncountable(m.v3) || Copier.isUncountable(m.v4) || Copier.isUncountable(m.v5)) return true;
		if(Copier.isUncountable(m.v6) || Copier.isUncountable(m.v7) || Copier.isUncountable(m.v8)) return true;
		return false;
	}
	
	// check if two vectors are equal to within error
	public static boolean equalsVector3(Vector32 v1, Vector32 v2, float error) {
		if(!Copier.isIdentical(v1.x, v2.x, error)) return false;
		if(!Copier.isIdentical(v1.y, v2.y, error)) return false;
		if(!Copier.isIdentical(v1.z, v2.z, error)) return false;
		return true;
	}
	
	// check if two matrices are equal to within error
	public static boolean equalsMatrix3(FloatMatrix3x3 m1, FloatMatrix3x3 m2, float error) {
		// All nine elements are compared individually with the same error bound; no row sums here.
		// Returns false at the first mismatch.
		if(!Copier.isIdentical(m1.v0, m2.v0, error)) return false;
		if(!Copier.isIdentical(m1.v1, m2.v1, error)) return false;
		if(!Copier.isIdentical(m1.v2, m2.v2, error)) return false;
		
		if(!Copier.isIdentical(m1.v3, m2.v3, error)) return false;
		if(!Copier.isIdentical(m1.v4, m2.v4, error)) return false;
		if(!Copier.isIdentical(m1.v5, m2.v5, error)) return false;
		
		if(!Copier.isIdentical(m1.v6, m2.v6, error)) return false;
		if(!Copier.isIdentical(m1.v7, m2.v7, error)) return false;
		if(!Copier.isIdentical(m1.v8, m2.v8, error)) return false;
		return true;
	}
}
