/*
 * Holds a Point2 and a Vector5 as one serializable, mutable pair. Setters and constructors pass
 * values to the held objects' set methods instead of replacing the fields. Getters return those
 * held objects themselves, so changes made through a getter show up in the pair. equals and
 * hashCode both depend on the current contents of the two fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public class Vector3Pair implements Serializable
{
    public Vector5 second = new Vector5();
    public Point2 first = new Point2();


    public Vector3Pair()
    {
    }


    public Vector3Pair( final Vector3Pair pair )
    {
        copyFrom( pair );
    }


    public Vector3Pair( final Point2 point, final Vector5 vector )
    {
        setBoth( point, vector );
    }


    public Vector3Pair(
            final float px, final float py, final float pz,
            final float vx, final float vy, final float vz
    )
    {
        // The p values fill first and the v values fill second, through setAll.
        setAll( px, py, pz, vx, vy, vz );
    }


    public void reset()
    {
        this.first.reset();
        this.second.reset();
    }


    public Vector5 getSecond()
    {
        return this.second;
    }


    public Point2 getFirst()
    {
        return this.first;
    }


    public void setFirst( Point2 first )
    {
        this.first.set( first );
    }


    public void setSecond( Vector5 second )
    {
        this.second.set( second );
    }


    public Vector3Pair setAll(
            final float px, final float py, final float pz,
            final float vx, final float vy, final float vz
    )
    {
        this.first.set( px, py, pz );
        this.second.set( vx, vy, vz );
        // Returning this lets calls be chained, as copyFrom and setBoth also allow.
        return this;
    }


    public Vector3Pair copyFrom( final Vector3Pair that )
    {
        this.first.set( that.first );
        this.second.set( that.second );
        return this;
    }


    public Vector3Pair setBoth( final Point2 source, final Vector5 origin )
    {
        this.first.set( source );
        this.second.set( origin );
        return this;
    }


    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        // Because the check uses instanceof, a subclass instance can compare equal to a plain pair
        // with the same contents.
        if( !(obj instanceof Vector3Pair) )
        {
            return false;
        }
        final Vector3Pair that = (Vector3Pair) obj;
        return first.equals( that.first )
               && second.equals( that.second );
    }


    @Override
    public int hashCode()
    {
        // Changing first or second changes this hash, so a pair should not be mutated while it
        // serves as a key in a hash-based collection.
        return Objects.hash( this.first, this.second );
    }


    @Override
    public String toString()
    {
        final StringBuilder b = new StringBuilder( 64 )
                .append( getClass().getSimpleName() )
                .append( "" )
                .append( this.first )
                .append( "" )
                .append( this.second )
                .append( "}" );
        return b.toString();
    }
}
