/*
 * Computes, for a rotation vector (x, y, z) whose length r is the rotation angle, the derivative
 * of the 3x3 rotation matrix with respect to each component. The results go into the public
 * matrices dRx, dRy and dRz. Each call to computeJacobian overwrites all three, so callers must
 * read or copy them before the next call.
 */
package unnamed;

public class RodriguesJacobian {
    /**
     * Derivative with respect to x. It is stored row-major in data, with index = row*3 + col, as
     * the trailing comments below show.
     */
    public FloatDenseMatrix dRx= new FloatDenseMatrix(3,3);
    public FloatDenseMatrix dRy= new FloatDenseMatrix(3,3);
    public FloatDenseMatrix dRz= new FloatDenseMatrix(3,3);


    public void computeJacobian(float x, float y, float z)
    {
        //cache some common repetitively used values
        float x2= x * x;
        float y2= y * y;
        float z2= z * z;
        // r2 is the squared length of the vector. r, r3 and r4 are its powers, and they divide the
        // terms below.
        float r2= x2 + y2 + z2;
        float r = (float)Math.sqrt(r2);
        float r4= r2 * r2;
        float r3= r2 * r;

        // At the zero vector the general formulas would divide by zero, so the limit is used
        // instead. Vectors so short that r2*r2 underflows to 0 in float also take this branch. For
        // example, r = 1e-12 gives r4 = 1e-48, which rounds to 0.
        if(r4 == 0.0f)
        {
            // Zeroing comes first because the branch sets only six entries, and all the other
            // entries must be 0. Each result is the skew-symmetric generator for its own axis; for
            // example, dRx has -1 at (1,2) and +1 at (2,1).
            dRx.zero();
            dRy.zero();
            dRz.zero();

            dRx.set(1,2,-1);
            dRx.set(2,1,1);
            dRy.set(0,2,1);
            dRy.set(2,0,-1);
            dRz.set(0,1,-1);
            dRz.set(1,0,1);
        }
        else
        {
            float sinr= (float)Math.sin(r);
            float cosr= (float)Math.cos(r);

            // The t temporaries are shared subexpressions reused across the 27 entries below. t16
            // to t32 each combine a sin r / r^3 term with a (cos r - 1) / r^4 term for one product
            // of the coordinates.
            float t14= 2 * (cosr - 1) * x; float t15= t14 * x;
            float t16= x * x * x * sinr  / r3  +  t15 * x / r4;
            float t17= x * x * y * sinr  / r3  +  t15 * y / r4;
            float t18= x * x * z * sinr  / r3  +  t15 * z / r4;

            float t19= x * y;
            float t20= t14 * y;
            float t21= t19 * y * sinr  / r3  +  t20 * y / r4;
            float t22= t19 * z * sinr  / r3  +  t20 * z / r4;
            float t23= x * z;
            float t24= t23 * z * sinr  / r3  +  t14 * z * z  / r4;

            float t25= 2 * (cosr - 1) * y; float t26= t25 * y;
            float t27= y * y * y * sinr  / r3  +  t26 * y / r4;
            float t28= y * y * z * sinr  / r3  +  t26 * z / r4;
            float t29= y * z;
            float t30= t29 * z * sinr  / r3  +  t25 * z * z / r4;

            float t31= 2 * (cosr - 1) * z;
            float t32= z * z * z * sinr  / r3  +  t31 * z * z / r4;

            // Entries are written straight into data instead of through set, in the row-major
            // order noted on each line. All nine entries of each matrix are assigned, so no
            // zeroing is needed here.
            dRx.data[0]= t16 - x * sinr / r - t14 / r2; // 0,0
            dRx.data[1]= t17 - t23 * cosr / r2 + t23 * sinr / r3 - (cosr - 1) * y / r2; //0,1
            dRx.data[2]= t18 + t19 * cosr / r2 - t19 * sinr / r3 - (cosr - 1) * z / r2; //0,2
            dRx.data[3]= t17 + t23 * cosr / r2  - t23 * sinr / r3 - (cosr - 1) * y / r2; //1,0
            dRx.data[4]= t21 - x * sinr / r; //1,1
            dRx.data[5]= t22 - x * x * cosr / r2 + x * x * sinr / r3 - sinr / r; //1,2
            dRx.data[6]= t18 - t19 * cosr / r2 + t19 * sinr / r3 - (cosr - 1) * z / r2; //2,0
            dRx.data[7]= t22 + x * x * cosr / r2 - x * x * sinr / r3 + sinr / r; //2,1
            dRx.data[8]= t24 - x * sinr / r; //2,2

            dRy.data[0]= t17 - y * sinr / r; // 0,0
            dRy.data[1]= t21 - t29 * cosr / r2 + t29 * sinr / r3 - x * (cosr - 1)/ r2; //0,1
            dRy.data[2]= t22 + y * y * cosr / r2 - y * y * sinr / r3 + sinr / r; //0,2
            dRy.data[3]= t21 + t29 * cosr / r2  - t29 * sinr / r3 - x * (cosr - 1)/ r2; //1,0
            dRy.data[4]= t27 - y * sinr / r - t25 / r2; //1,1
            dRy.data[5]= t28 - t19 * cosr / r2 + t19 * sinr / r3 - (cosr - 1) * z / r2; //1,2
            dRy.data[6]= t22 - y * y * cosr / r2 + y * y * sinr / r3 - sinr / r; //2,0
            dRy.data[7]= t28 + t19 * cosr / r2 - t19 * sinr / r3 - (cosr - 1) * z / r2; //2,1
            dRy.data[8]= t30 - y * sinr / r;//2,2

            dRz.data[0]= t18 - z * sinr / r; // 0,0
            dRz.data[1]= t22 - z * z * cosr / r2 + z * z * sinr / r3 - sinr / r; //0,1
            dRz.data[2]= t24 + t29 * cosr / r2 - t29 * sinr / r3 - (cosr - 1) * x / r2; //0,2
            dRz.data[3]= t22 + z * z * cosr / r2  - z * z * sinr / r3 + sinr / r; //1,0
            dRz.data[4]= t28 - z * sinr / r; //1,1
            dRz.data[5]= t30 - t23 * cosr / r2 + t23 * sinr / r3 - (cosr - 1) * y / r2; //1,2
            dRz.data[6]= t24 - t29 * cosr / r2 + t29 * sinr / r3 - (cosr - 1) * x / r2; //2,0
            dRz.data[7]= t30 + t23 * cosr / r2 - t23 * sinr / r3 - (cosr - 1) * y / r2; //2,1
            dRz.data[8]= t32 - z * sinr / r - t31 / r2;//2,2
        }
    }
}
