/*
 * Gives a grid per-pixel read and write calls: where the grid already holds a value at (x,y) both
 * go to it, otherwise to the subclass's computeValue and storeValue.
 */
package unnamed;

public abstract class AbstractGridModel<T extends GridData<T>> extends ImageListener<T> {
    protected AbstractGridModel () {}

    protected AbstractGridModel( T grid ) {
        super(grid);
    }

    @Override
    public void read(int x, int y, double[] output) {
        output[0] = valueAt(x,y);
    }

    @Override
    public void write(int x, int y, double[] output) {
        // Only output[0] is used; the cast truncates toward zero, so 2.9 is stored as 2.
        setValue(x,y,(int)output[0]);
    }

    public int valueAt( int x , int y ) {
        if( grid.hasValue(x,y)) {
            return grid.getValue(x,y);
        }

        return computeValue(x,y);
    }

    public abstract int computeValue(int x , int y );

    public void setValue( int x , int y , int value ) {
        if( grid.hasValue(x,y)) {
            grid.setValue(x,y,value);
        } else {
            storeValue(x,y,value);
        }
    }

    public abstract void storeValue(int x, int y, int value);
}
