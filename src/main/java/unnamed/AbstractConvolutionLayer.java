/*
 * Runs a strided 2D convolution forward pass and a shape-checked backward pass, with the
 * per-position arithmetic left to subclasses. For each batch item and kernel, convolve fills one
 * shared workspace tensor and then has the parameters write it into out. Positions in the inner
 * block go through accumulateInput, and positions in the border strips go through iterateColumns
 * and accumulateKernel. backward validates every tensor against the stored shapes before handing
 * off to backpropGradients. A ready flag is exposed through isReady, markReady and clearReady.
 */
package unnamed;

import java.util.List;

public abstract class AbstractConvolutionLayer<T extends Element2<T>, P extends FilterParameters<T>> extends BaseSpatialLayer<T, P> implements Operable<T> {
    /**
     * Set only by markReady and cleared only by clearReady; within this class only isReady reads
     * it.
     */
    protected boolean ready = false;
    /**
     * Scratch tensor reused for every (batch item, kernel) pair; convolve resizes it and zeroes it
     * before each pair.
     */
    protected T workspace;


    public AbstractConvolutionLayer(ConvolutionConfig config, P params) {
        super(config, params);
        // Only the element type is fixed here; convolve sets its size from the padded shape.
        workspace = new TensorFactory<>(params.getDataType()).create();
    }

    /**
     * Called only from backward, after all four shape checks pass.
     */
    protected abstract void backpropGradients(T input, T dout, T gradientInput, List<T> gradientParameters);

    // Visits every output position in the given row and column range
    private void iterateColumns(int batchOffset, int channelOffset, int rowStart, int colStart, int rowEnd, int colEnd) {
        // rowStart doubles as the loop counter. Output (row, col) maps to input origin
        // (row*periodY, col*periodX), so with periodX=2 column 3 reads from input column 6. An
        // empty range does nothing.
        for (; rowStart < rowEnd; rowStart++) {
            int inputRow = rowStart * config.periodY;
            for (int j = colStart; j < colEnd; j++) {
                int inputCol = j * config.periodX;
                accumulateKernel(parameters, batchOffset, channelOffset, inputRow, inputCol, rowStart, j);
            }
        }
    }

    /**
     * Receives both the input origin and the output position; used for border positions, or for
     * every position when isBorderOnly holds.
     */
    protected abstract void accumulateKernel(P params, int batchOffset, int channelOffset, int inputRow, int inputCol, int row, int col);

    /**
     * Receives input offsets already shifted back by the filter size (period*index - filter size);
     * used only for the inner block.
     */
    protected abstract void accumulateInput(T input, int batchOffset, int channelOffset, int row, int col, int outputRow, int outputCol);

    public void convolve(T x, T out) {
        parameters.setInput(x);
        int[] shape = parameters.getPaddedShape();
        // Entries 2 and 3 of the padded shape, read after setInput, give the workspace's two
        // dimensions.
        workspace.reshape(shape[2], shape[3]);
        // The batch count comes from x's first dimension and is stored in the inherited field for
        // this call.
        miniBatchSize = x.length(0);
        int filterWidth = parameters.getFilterWidth();
        int filterHeight = parameters.getFilterHeight();
        int endOutputRow;
        int startOutputCol;
        startOutputCol = ConvolutionBounds.start(config.periodX, filterWidth);
        // Despite its name, endOutputRow is the exclusive end of the inner column range, derived
        // from periodX, config.width, the filter width and inputWidth.
        endOutputRow = ConvolutionBounds.end(config.width, config.periodX, filterWidth, inputWidth);
        int startImgRow, endImgRow;
        startImgRow = ConvolutionBounds.start(config.periodY, filterHeight);
        endImgRow = ConvolutionBounds.end(config.height, config.periodY, filterHeight, inputHeight);
        // When this holds there is no inner block, and the whole plane goes through
        // iterateColumns.
        if (isBorderOnly(startImgRow, startOutputCol)) {
            for (int a = 0; a < miniBatchSize; a++) {
                for (int k = 0; k < numKernels; k++) {
                    // Zeroing is needed because the workspace still holds the previous pair's
                    // values.
                    workspace.zero();
                    iterateColumns(a, k, 0, 0, outputHeight, outputWidth);

                    parameters.writeOutput(workspace, a, k, out);
                }
            }
        } else {
            for (int a = 0; a < miniBatchSize; a++) {
                for (int k = 0; k < numKernels; k++) {
                    workspace.zero();
                    // Inner block: rows [startImgRow, endImgRow) and columns [startOutputCol,
                    // endOutputRow).
                    for (int imgRow = startImgRow; imgRow < endImgRow; imgRow++) {
                        // Example: periodY=1, filterHeight=2 and imgRow=3 give input row 1.
                        int row = config.periodY * imgRow - filterHeight;
                        for (int j = startOutputCol; j < endOutputRow; j++) {
                            accumulateInput(x, a, k, row, config.periodX * j - filterWidth, imgRow, j);
                        }
                    }

                    // Border regions around the inner block
                    iterateColumns(a, k, 0, 0, startImgRow, outputWidth);
                    // The previous call covers the rows above the inner block and this one covers
                    // the rows below, both at full width. The next two cover only the columns left
                    // and right of the inner block within its rows, so no row range of a strip
                    // overlaps another.
                    iterateColumns(a, k, endImgRow, 0, outputHeight, outputWidth);
                    iterateColumns(a, k, startImgRow, 0, endImgRow, startOutputCol);
                    iterateColumns(a, k, startImgRow, endOutputRow, endImgRow, outputWidth);


                    // Written only after both the inner and border contributions are in the
                    // workspace.
                    parameters.writeOutput(workspace, a, k, out);
                }
            }
        }
    }


    @Override
    public Class<T> getDataClass() {
        return parameters.getDataType();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void markReady() {
        ready = true;
    }

    @Override
    public void clearReady() {
        ready = false;
    }


    @Override
    public void backward(T x, T y, T delta, List<T> outParameters) {
        // shapeInput stays null until the layer has been initialized, and then the call fails
        // here.
        if (shapeInput == null)
            throw new IllegalArgumentException("Must initialize first!");
        // x and delta must match the input shape, y the output shape, and each entry of
        // outParameters the matching parameter shape.
        ShapeChecks.checkShape("input", -1, shapeInput, x.getShape(), true);
        ShapeChecks.checkShape("dout", -1, shapeOutput, y.getShape(), true);
        ShapeChecks.checkShape("gradientInput", -1, shapeInput, delta.getShape(), true);
        ShapeChecks.checkShapes("gradientParameters", shapeParameters, outParameters, false);
        backpropGradients(x, y, delta, outParameters);
    }
}
