/*
 * Declares a resettable float list with indexed access, size and capacity.
 */
package unnamed;

/**
 * List of float values.
 */
public interface FloatArrayList {
    
    void reset();
    
    void set( int value, float element );
    
    int capacity();
    
    float get(int index);
    
    int size();
}
