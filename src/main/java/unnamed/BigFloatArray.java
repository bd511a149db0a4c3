package unnamed;

import org.ddogleg.struct.BigDogArray_F32;
import org.ddogleg.struct.BigDogGrowth;

/**
 * A growable float array stored in blocks (DDogleg's {@link BigDogArray_F32}), under the names its callers use:
 * the value that elements added by {@link #resize(int)} take, and a walk over the blocks of a range.
 */
public class BigFloatArray extends BigDogArray_F32 {
    private float initialValue;

    public BigFloatArray(int initialAllocation, int blockSize, BigDogGrowth growth) {
        super(initialAllocation, blockSize, growth);
    }

    /** Sets the value that elements added by {@link #resize(int)} take. */
    public void setInitialValue(float value) {
        this.initialValue = value;
    }

    /** Resizes the array; elements past the old size take the initial value. */
    @Override
    public void resize(int desiredSize) {
        resize(desiredSize, initialValue);
    }

    /**
     * Hands each block that holds part of the elements idx0 (included) to idx1 (excluded) to op: the block's array,
     * the range of the block that is inside, and how many elements of the range came before this block.
     */
    public void forEachBlock(int idx0, int idx1, FunctionEachRange<float[]> op) {
        processByBlock(idx0, idx1, op);
    }
}
