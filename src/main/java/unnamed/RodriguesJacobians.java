/*
 * Computes the derivatives of the Rodrigues rotation matrix for the vector (x, y, z) into three
 * reused public 3x3 fields. A caller runs fillRotationDerivatives and then reads the fields. The
 * zero vector takes a closed-form branch, and every other vector shares the precomputed product
 * terms.
 */
package unnamed;

/**
 * Partial derivatives of a rotation matrix with respect to each component of its rotation vector.
 */
public class RodriguesJacobians {
    /**
     * Each call rewrites these matrices, so a caller must copy any earlier results it still needs.
     * Data indices 0 to 8 run row by row, (0,0) to (2,2).
     */
    public DoubleDenseMatrix jacobianX = new DoubleDenseMatrix(3, 3);
    public DoubleDenseMatrix jacobianY = new DoubleDenseMatrix(3, 3);
    public DoubleDenseMatrix jacobianZ = new DoubleDenseMatrix(3, 3);

    public void fillRotationDerivatives(double x, double y, double z) {
        double xx = x * x;
        double yy = y * y;
        double zz = z * z;
        double normSq = xx + yy + zz;
        // norm is the rotation angle θ, and normSq, normPow3 and normPow4 are the denominators θ²,
        // θ³ and θ⁴ used below.
        double norm = Math.sqrt(normSq);
        double normPow4 = normSq * normSq;
        double normPow3 = normSq * norm;
        double twoCosMinusOne;
        // This is an exact zero test, and underflow also routes tiny vectors here: x = 1e-100
        // gives normSq = 1e-200, whose square underflows to 0.
        if (normPow4 == 0.0D) {
            // At zero rotation the derivatives are the skew-symmetric generators.
            this.jacobianX.clear();
            jacobianY.clear();
            jacobianZ.clear();
            this.jacobianX.setEntry(1, 2, -1.0D);
            this.jacobianX.setEntry(2, 1, 1.0D);
            jacobianY.setEntry(0, 2, 1.0D);
            jacobianY.setEntry(2, 0, -1.0D);
            jacobianZ.setEntry(0, 1, -1.0D);
            jacobianZ.setEntry(1, 0, 1.0D);
        } else {
            double sin = Math.sin(norm);
            double cos = Math.cos(norm);
            // Each entry differentiates R = cosθ·I + (sinθ/θ)·K + ((1−cosθ)/θ²)·vvᵀ, where K is
            // the skew matrix of v.
            double cosMinusOne = cos - 1.0D;
            twoCosMinusOne = 2.0D * cosMinusOne;
            double tx = twoCosMinusOne * x;
            double txx = tx * x;
            // A termABC value is the derivative of (1−cosθ)/θ², which is x·sinθ/θ³ + 2x(cosθ−1)/θ⁴
            // for x, times the product abc. Since it is symmetric, one value serves several
            // entries, e.g. termXXY.
            double termXXX = xx * x * sin / normPow3 + txx * x / normPow4;
            double termXXY = xx * y * sin / normPow3 + txx * y / normPow4;
            double termXXZ = xx * z * sin / normPow3 + txx * z / normPow4;
            double xy = x * y;
            double txy = tx * y;
            double termXYY = xy * y * sin / normPow3 + txy * y / normPow4;
            double termXYZ = xy * z * sin / normPow3 + txy * z / normPow4;
            double xz = x * z;
            double termXZZ = xz * z * sin / normPow3 + tx * z * z / normPow4;
            double ty = twoCosMinusOne * y;
            double tyy = ty * y;
            double termYYY = yy * y * sin / normPow3 + tyy * y / normPow4;
            double termYYZ = yy * z * sin / normPow3 + tyy * z / normPow4;
            double yz = y * z;
            double termYZZ = yz * z * sin / normPow3 + ty * z * z / normPow4;
            double tz = twoCosMinusOne * z;
            double termZZZ = zz * z * sin / normPow3 + tz * z * z / normPow4;
            // Diagonal entries add −v·sinθ/θ from cosθ·I. The diagonal entry of the differentiated
            // axis also adds 2x(1−cosθ)/θ², written −tx/normSq.
            this.jacobianX.data[0] = termXXX - x * sin / norm - tx / normSq;
            this.jacobianX.data[1] = termXXY - xz * cos / normSq + xz * sin / normPow3 - cosMinusOne * y / normSq;
            this.jacobianX.data[2] = termXXZ + xy * cos / normSq - xy * sin / normPow3 - cosMinusOne * z / normSq;
            this.jacobianX.data[3] = termXXY + xz * cos / normSq - xz * sin / normPow3 - cosMinusOne * y / normSq;
            this.jacobianX.data[4] = termXYY - x * sin / norm;
            // Entries 5 and 7 carry ∓sinθ/θ from differentiating K. As θ approaches 0 these tend
            // to −1 and +1, the values the zero branch sets at (1,2) and (2,1).
            this.jacobianX.data[5] = termXYZ - xx * cos / normSq + xx * sin / normPow3 - sin / norm;
            this.jacobianX.data[6] = termXXZ - xy * cos / normSq + xy * sin / normPow3 - cosMinusOne * z / normSq;
            this.jacobianX.data[7] = termXYZ + xx * cos / normSq - xx * sin / normPow3 + sin / norm;
            this.jacobianX.data[8] = termXZZ - x * sin / norm;
            this.jacobianY.data[0] = termXXY - y * sin / norm;
            this.jacobianY.data[1] = termXYY - yz * cos / normSq + yz * sin / normPow3 - cosMinusOne * x / normSq;
            this.jacobianY.data[2] = termXYZ + yy * cos / normSq - yy * sin / normPow3 + sin / norm;
            this.jacobianY.data[3] = termXYY + yz * cos / normSq - yz * sin / normPow3 - cosMinusOne * x / normSq;
            this.jacobianY.data[4] = termYYY - y * sin / norm - ty / normSq;
            this.jacobianY.data[5] = termYYZ - xy * cos / normSq + xy * sin / normPow3 - cosMinusOne * z / normSq;
            this.jacobianY.data[6] = termXYZ - yy * cos / normSq + yy * sin / normPow3 - sin / norm;
            this.jacobianY.data[7] = termYYZ + xy * cos / normSq - xy * sin / normPow3 - cosMinusOne * z / normSq;
            this.jacobianY.data[8] = termYZZ - y * sin / norm;
            this.jacobianZ.data[0] = termXXZ - z * sin / norm;
            this.jacobianZ.data[1] = termXYZ - cos * zz / normSq + zz * sin / normPow3 - sin / norm;
            this.jacobianZ.data[2] = termXZZ + yz * cos / normSq - yz * sin / normPow3 - cosMinusOne * x / normSq;
            this.jacobianZ.data[3] = termXYZ + cos * zz / normSq - zz * sin / normPow3 + sin / norm;
            this.jacobianZ.data[4] = termYYZ - z * sin / norm;
            this.jacobianZ.data[5] = termYZZ - xz * cos / normSq + xz * sin / normPow3 - cosMinusOne * y / normSq;
            this.jacobianZ.data[6] = termXZZ - yz * cos / normSq + yz * sin / normPow3 - cosMinusOne * x / normSq;
            this.jacobianZ.data[7] = termYZZ + xz * cos / normSq - xz * sin / normPow3 - cosMinusOne * y / normSq;
            this.jacobianZ.data[8] = termZZZ - z * sin / norm - tz / normSq;
        }

    }
}
