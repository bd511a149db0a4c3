package unnamed;

import java.util.Vector;

/**
 * A wrapper for Vector.
 *
 * */
public class VectorBuilder {
    private final Vector elements = new Vector();

    /**
     * Obtains a specific element of the vector.
     * @param index The index of the element to obtain.
     *
     * @return the element specified at the index
     * */
    public Provider2 getElement(int index) {
        return (Provider2) elements.elementAt(index);
    }

    /** The size of the inner Vector. **/
    public int size() { return elements.size(); }

    /**
     * Adds an element to this vector.
     * @param op the element to add.
     * */
    public void add(Provider2 op) { elements.addElement(op); }
}
