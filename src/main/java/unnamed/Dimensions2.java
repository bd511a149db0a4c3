/*
 * Holds a mutable width and height pair that can be copied, set together, and checked through
 * Validatable2 to be non-negative.
 */
package unnamed;

public class Dimensions2 implements Validatable2
{
    public int  height;
    public int  width;


    /**
     * Arguments come width first and height second, the same order as set.
     */
    public Dimensions2( int width, int height )
    {
        this.height = height;
        this.width = width;
    }


    public Dimensions2( final Dimensions2 that )
    {
        this( that.width, that.height );
    }


    public Dimensions2()
    {
    }


    public void set( int width, int height )
    {
        this.width = width;
        this.height = height;
    }


    /** The larger of width and height */
    public int size()
    {
        return Math.max( this.width, this.height );
    }


    public void copyFrom( final Dimensions2 that )
    {
        this.width = that.width;
        this.height = that.height;
    }


    @Override
    public void checkValidity()
    {
        // Zero passes, so only a negative width or height fails the check.
        Assertions.check( this.width >= 0 );
        Assertions.check( this.height >= 0 );
    }
}
