/*
 * Mutable 3D vector of doubles with public fields and plain getters and setters. set copies
 * another vector and returns this for chaining, and zero resets all three fields.
 */
package unnamed;

public class Vector33 {
    public double x;
    public double y;
    public double z;

    public Vector33(){}

    public Vector33(final double x,final double y,final double z){
        this.x=x;
        this.y=y;
        this.z=z;
    }

    public double getX(){
        return this.x;
    }

    public double getY(){
        return this.y;
    }

    public double getZ(){
        return this.z;
    }

    public void setX(final double x){
        this.x=x;
    }

    public Vector33 set(final Vector33 o){
        this.x=o.x;
        this.y=o.y;
        this.z=o.z;
        return this;
    }

    public void setY(final double y){
        this.y=y;
    }

    public void setZ(final double z){
        this.z=z;
    }

    public void zero(){
        this.z=this.y=this.x=0;
    }
}
