/*
 * Holds a 3x3 matrix of doubles in the nine fields m00 to m22 inherited from MatrixBase. All
 * changes happen in place: reset zeros them, set, copyFrom and the per-entry setters overwrite
 * them, and scale multiplies each by one factor. The getters read one entry each.
 */
package unnamed;

/**
 * Stores a matrix of values.
 */
public class Matrix3Values extends MatrixBase {

    @Override
    public void reset() {
        // Every entry becomes 0, which gives the zero matrix, not the identity.
        m00 = 0;
        m01 = 0;
        m02 = 0;
        
        m10 = 0;
        m11 = 0;
        m12 = 0;
        
        m20 = 0;
        m21 = 0;
        m22 = 0;
    }

    @Override
    public void set(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22) {
        // Arguments arrive in row-major order (m00, m01, m02, then m10, and so on), so callers
        // must pass them in exactly that sequence.
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;

        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;

        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }

    public double getM00(){
        return(m00);
    }

    public double getM01(){
        return(m01);
    }

    public double getM02(){
        return(m02);
    }

    public double getM10(){
        return(m10);
    }

    public double getM11(){
        return(m11);
    }

    public double getM12(){
        return(m12);
    }

    public double getM20(){
        return(m20);
    }

    public double getM21(){
        return(m21);
    }

    public double getM22(){
        return(m22);
    }
    
    public void scale(double scale) {
        // Multiplies every entry by the same factor. For example, scale(2) turns m11 = 1.5 into
        // 3.0. A factor of 0 has the same effect as reset.
        m00 *= scale; 
        m01 *= scale;
        m02 *= scale;
        
        m10 *= scale;
        m11 *= scale;
        m12 *= scale;
        
        m20 *= scale;
        m21 *= scale;
        m22 *= scale;
    }
    public void setM00(double m00){
        this.m00 = m00;
    }

    public void setM01(double m01){
        this.m01 = m01;
    }

    public void setM02(double m02){
        this.m02 = m02;
    }

    public void setM10(double m10){
        this.m10 = m10;
    }

    public void setM11(double m11){
        this.m11 = m11;
    }
    
    public void setM12(double m12){
        this.m12 = m12;
    }

    public void setM20(double m20){
        this.m20 = m20;
    }

    public void setM21(double m21){
        this.m21 = m21;
    }

    public void setM22(double m22){
        this.m22 = m22;
    }
    
    /**
     * Copies all values from the source into this matrix.
     * 
     * @param source The source matrix.  No changes will be made to this object.
     */
    public void copyFrom(Matrix3Values source){
        // Fields are read straight from source. Passing this matrix as its own source leaves it
        // unchanged.
        m00 = source.m00;
        m01 = source.m01;
        m02 = source.m02;
        
        m10 = source.m10;
        m11 = source.m11;
        m12 = source.m12;

        m20 = source.m20;
        m21 = source.m21;
        m22 = source.m22;
    }

}
