package unnamed;

import java.io.Serializable;

/**
 * A vector of doubles that can create and copy instances of its own type.
 *
 */
public interface DoubleVector<T extends DoubleVector> extends Serializable {

    double getDouble(int i);

    int size();

    /**
     *  create a new instance of this implementation class
     * @return a new instance of this implementation class
     */
    T newInstance();

    /**
     * assign this instance with the data from another DoubleVector
     * @param doubleVector the source of the data
     */
    void assignFrom(T doubleVector);

    /**
     * create and return a copy of this DoubleVector
     * @return a copy of this DoubleVector
     */
    default T copy() {
        // Copying is built on newInstance and assignFrom, so an implementation gets copy by
        // supplying just those two methods.
        T copyDoubleVector = newInstance();
        copyDoubleVector.assignFrom(this);
        return copyDoubleVector;
    }

}
