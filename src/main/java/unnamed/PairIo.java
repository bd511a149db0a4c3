/*
 * Converts between the pair types Vertex/Vector32 and Complex/ComplexArray by calling VectorUtil
 * and ComplexArrayUtil.
 */
package unnamed;

public class PairIo {

    public static Complex readPair(Vector32 vec) {
        Vertex ret = VectorUtil.readPair( vec);
        return new Complex(ret.a, ret.b);
    }

    public static Complex readPairFromArray(ComplexArray array) {
        return ComplexArrayUtil.readPair(array);
    }

    /**
     * Reads the pair out of vec into a temporary Vertex and copies its a and b into the caller's
     * pair; vec itself is only read.
     */
    public static void writePair(Vector32 vec, Complex pair) {
        Vertex pair1 = new Vertex();
        VectorUtil.readPairInto(vec, pair1);
        pair.a = pair1.a;
        pair.b = pair1.b;
    }

    /**
     * Fills pair from array through readPairInto; array is only read.
     */
    public static void writePairToArray(ComplexArray array, Complex pair) {
        ComplexArrayUtil.readPairInto(array, pair);
    }

    public static Complex readPairDefault(Vector32 vec) {
        // Passes null as the second argument of readPairWith.
        Vertex ret = VectorUtil.readPairWith(vec,null);
        return new Complex(ret.a, ret.b);
    }

    public static Complex readPairFromArrayDefault(ComplexArray array) {
        return ComplexArrayUtil.readPairWith(array, null);
    }
}
