/*
 * Runs the kernel over each column of an interleaved two-float matrix: each column is gathered
 * into the kernel's buffer, processed once, then scattered into dst at the same positions.
 */
package unnamed;

public class TransposeOp extends Operator {

    public TransposeOp(OpContext ctx) {
        super(ctx);
    }

    @Override
    public void transform(Vector32 src, Vector32 dst) {
        IndexUtil.checkShapes(rows, this.cols, src, dst);

        final int count = src.numCols;
        final int stride = src.getStride();
        final float[] srcArr = src.data;
        final float[] dstArr = dst.data;
        // temp must hold at least 2 * rows floats.
        final float[] temp = kernel.getBuffer();

        for (int col = 0; col < count; col++) {
            // Gather column to temp (strided reads)
            int srcIdx = col * 2;
            int tempIdx = 0;
            for (int row = 0; row < rows; row++, tempIdx += 2, srcIdx += stride) {
                temp[tempIdx] = srcArr[srcIdx];
                temp[tempIdx + 1] = srcArr[srcIdx + 1];
            }

            kernel.process(temp);  // Process once

            // Scatter result back to column (strided writes)
            int dstIdx = col * 2;
            tempIdx = 0;
            for (int row = 0; row < rows; row++, tempIdx += 2, dstIdx += stride) {
                dstArr[dstIdx] = temp[tempIdx];
                dstArr[dstIdx + 1] = temp[tempIdx + 1];
            }
        }
    }

}
