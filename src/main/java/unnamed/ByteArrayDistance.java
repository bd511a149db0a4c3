/*
 * Squared Euclidean distance between byte arrays whose elements are read as unsigned values 0 to
 * 255, plus single-element access and a fixed element count.
 */
package unnamed;

public class ByteArrayDistance implements Distance<byte[]> {

    int elementCount;

    public ByteArrayDistance(int elementCount) {
        this.elementCount = elementCount;
    }

    @Override
    public double squaredDistance( byte[] inputA , byte[]inputB ) {
        int N = inputA.length;
        int sum = 0;
        for( int i= 0; i < N; i++ ) {
            // Masking with 0xFF reads byte -1 as 255, so bytes 10 and -1 differ by 245, not 11.
            int d = (inputA[i]&0xFF) - (inputB[i]&0xFF);
            sum += d*d;
        }
        return sum;
    }

    @Override
    public double valueAt( byte[] input , int index ) {
        return input[index] & 0xFF;
    }

    @Override
    public int length() {
        return elementCount;
    }
}
