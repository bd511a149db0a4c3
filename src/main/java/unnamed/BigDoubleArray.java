package unnamed;

import java.util.Arrays;

import org.ddogleg.struct.BigDogArrayBase;
import org.ddogleg.struct.BigDogGrowth;

/**
 * Grows dynamically by appending extra blocks as needed.<br>
 * <br>
 * All bounds checking is up to the developer.
 */
public class BigDoubleArray extends BigDogArrayBase<double[]> {
    /**
     * Starts with 8 elements, then grows in blocks of 32768 doubles.
     */
    public BigDoubleArray() {
        this(8, 32 * 1024, BigDogGrowth.GROW_FIRST);
    }

    public BigDoubleArray(int initialBlockLength) {
        this(initialBlockLength, 32 * 1024, BigDogGrowth.GROW_FIRST);
    }

    /**
     * Specifies parameters manually
     *
     * @param initialBlockLength length of the block on startup
     * @param blockSize Size of each allocated block.
     */
    public BigDoubleArray(int initialBlockLength, int blockSize, BigDogGrowth growth) {
        super(initialBlockLength, blockSize, growth, BigDoubleArray::newArray, BigDoubleArray::ignoreResize);
    }

    public void add(double val) {
        append(val);
    }

    /**
     * Capacity is reserved before the write so that the target block exists. Element i lives in
     * block i / blockSize at offset i % blockSize. With 32768 per block, element 40000 is in block
     * 1 at offset 7232.
     */
    public void append(double val) {
        allocate(size + 1, true, true);
        blocks.data[size / blockSize][size % blockSize] = val;
        size++;
    }

    /**
     * The transform sees iteratorIdx + startIdx for the first element of this segment, and the
     * index rises by one per element.
     */
    private static void transformArray(
            int iteratorIdx, GrowableDoubleArray.Transformer transform, double[] block, int start, int end, int startIdx) {
        iteratorIdx += startIdx;
        while (start < end) {
            block[start] = transform.apply(iteratorIdx, block[start]);
            start++;
            iteratorIdx++;
        }
    }

    public void transformRange(int start, int end, GrowableDoubleArray.Transformer transform) {
        processByBlock(start, end, (block, blockStart, blockEnd, startIdx) ->
                transformArray(start, transform, block, blockStart, blockEnd, startIdx));
    }

    private static void fillArray(double value, double[] block, int start, int end, int startIdx) {
        Arrays.fill(block, start, end, value);
    }

    public void fill(int start, int end, double value) {
        processByBlock(start, end, (block, blockStart, blockEnd, startIdx) ->
                fillArray(value, block, blockStart, blockEnd, startIdx));
    }

    private static void visitValues(
            GrowableDoubleArray.Visitor visitor, final double[] block, int start, int end, int startIdx)
    {
        while (start < end) {
            visitor.accept(block[start]);
            start++;
        }
    }

    /**
     * Visit all values between [start,end)
     *
     * @param start first element
     * @param end (end - 1) is the last element
     * @param visitor Instance of {@link GrowableDoubleArray.Visitor}
     */
    public void visitRange(int start, int end, GrowableDoubleArray.Visitor visitor) {
        processByBlock(start, end, (block, blockStart, blockEnd, startIdx) ->
                visitValues(visitor, block, blockStart, blockEnd, startIdx));
    }

    private static void storeRange(
            int iteratorIdx, GrowableDoubleArray.Storer storer, double[] block, int start, int end, int startIdx)
    {
        iteratorIdx += startIdx;
        while (start < end) {
            storer.store(iteratorIdx, block[start]);
            start++;
            iteratorIdx++;
        }
    }

    /**
     * Passes each element in [start,end) together with its index to the storer.
     * @param start first index, inclusive
     * @param end last index, exclusive.
     * @param storer receives index and value of each element
     */
    public void storeToRange(int start, int end, GrowableDoubleArray.Storer storer) {
        processByBlock(start, end, (block, blockStart, blockEnd, startIdx) ->
                storeRange(start, storer, block, blockStart, blockEnd, startIdx));
    }

    /**
     * Each segment is copied into dst starting at dstStart + startIdx. System.arraycopy throws if
     * dst is too short.
     */
    private static void copyValues(double[] dst, int dstStart, double[] block, int start, int end, int startIdx) {
        System.arraycopy(block, start, dst, dstStart + startIdx, end - start);
    }

    /**
     * Copies the elements [start, start+length) into dst beginning at dstStart.
     */
    public void copyFrom(int start, final double[] dst, int dstStart, int length) {
        processByBlock(start, length + start, (block, blockStart, blockEnd, startIdx) ->
                copyValues(dst, dstStart, block, blockStart, blockEnd, startIdx));
    }

    /**
     * There is no check against size. An index past size but inside a reserved block returns
     * whatever is stored there.
     */
    public double get(int idx) {
        return blocks.data[idx / blockSize][idx % blockSize];
    }

    /**
     * Returns a value that is index elements from the end of the array.
     *
     * @param index Number of elements from the end of the array it should be read.
     * @return The valued inside the array.
     */
    public double getFromEnd(int index) {
        // Index 0 is the last element. With size 10, index 2 reads element 7.
        return get(size - index - 1);
    }

    public void setAt(int index, double value) {
        blocks.data[index / blockSize][index % blockSize] = value;
    }

    public void setFromEnd(int index, double value) {
        setAt(size - index - 1, value);
    }

    /**
     * Resizes the array and fills in the new elements with the provided value.
     * @param size New size of the array
     * @param value value that is filled in
     */
    public void resizeFill(int size, double value) {
        // The old size is kept so that only the added range [old size, size) gets the fill value.
        allocate(size, true, false);
        int a = this.size;
        this.size = size;
        fill(a, size, value);
    }

    @Override
    protected int arrayLength(double[] block) {
        return block.length;
    }

    // swaps the element with the last one, then drops the last
    @Override
    public void removeSwap(int index) {
        // Order is not kept, and the removed value stays in the slot just past size. On an empty
        // list last is -1, and the read throws.
        int last = size - 1;
        double a = get(index);
        double b = get(last);

        blocks.data[last / blockSize][last % blockSize] = a;
        blocks.data[index / blockSize][index % blockSize] = b;

        size--;
    }

    private static double[] newArray(int size) {
        return new double[size];
    }

    /**
     * This is the resize hook given to the parent, and it leaves blocks untouched.
     */
    private static void ignoreResize(double[] data, int request) {
        //NOP
    }
}
