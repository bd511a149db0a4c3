/*
 * Computes kernel values for each column of two images over a disparity range and writes them
 * through a BufferWriter. A vertical window is summed once and then slid down row by row. compute
 * stores the inputs, resets the row buffers and the kernel, and then either splits the image rows
 * across threads or runs them as one block through BlockVisitor. Each block resizes its pooled
 * WindowBuffer, fills the first windowHeight rows with computeBlock, and then moves down with
 * computeSliding, swapping one row in the running column sums per step. Each WindowBuffer carries
 * its own arrays and sampler slice, so concurrent blocks write into separate buffers.
 */
package unnamed;

/**
 * Implements a windowed grid kernel over two inputs.
 */
public class WindowedFilter<T extends ImageBase<T>, DI extends Copyable<DI>>
    extends StereoMatcher<T, DI>
{
    T left, right;
    DI dualParams;

    Kernel4<T, int[], Object> kernel;
    BufferWriter<int[], DI> sampler;
    @Nullable2 FloatRaster workspace;
    /**
     * Pool that supplies one WindowBuffer per worker. The constructor acquires one in advance so
     * the single-threaded path in compute can use buffers.get(0).
     */
    ObjectPool2<WindowBuffer> buffers = new ObjectPool2<>(this::newBuffer);
    BlockVisitor handler = new BlockVisitor();

    private class BlockVisitor
        implements BlockConsumer<WindowBuffer>
    {
        @Override
        public void accept(
            WindowBuffer data, int start, int end)
        {
            data.resize();
            // The block is widened by radiusY rows on both sides because output is written radiusY
            // below each window's first row. For example, rows 10 to 20 with radiusY 2 compute
            // from row 8, so the first output lands on row 10.
            int compStart = start - radiusY;
            int compEnd = end + radiusY;
            runBlock(WindowedFilter.this, compStart, data);
            runSliding(WindowedFilter.this, compStart, compEnd, data);
        }
    }

    public WindowedFilter(
        int baseSize, int extent, Kernel4<T, int[], Object> kernel,
        BufferWriter<int[], DI> sampler, InputType<T> format)
    {
        super(baseSize, extent, format);
        this.kernel = kernel;
        this.sampler = sampler;
        buffers.acquire();
    }

    private void computeBlock(int start, WindowBuffer data) {
        // Caps the number of columns processed at the image width when maxDisparity is larger.
        int effWidth = Math.min(left.width, maxDisparity);
        for (int ln = 0; ln < windowHeight; ln++) {
            int target = start + ln;
            leftBuffer.fill(target, radiusX, radiusX, data.leftArray, 0);
            rightBuffer.fill(target, radiusX, radiusX, data.rightArray, 0);
            int[] row = data.rows[ln];
            kernel.apply(target,
                data.leftArray, data.rightArray,
                row, minDisparity, effWidth, windowWidth, data.indices);
        }

        // Column sums over all windowHeight rows seed the sliding pass; scaledRange is the number
        // of columns in each row buffer.
        for (int c = 0; c < scaledRange; c++) {
            int sum = 0;
            for (int ln = 0; ln < windowHeight; ln++) {
                sum += data.rows[ln][c];
            }
            data.sums[c] = sum;
        }

        // When the kernel needs an extra pass, the sums are post-processed into scratch and
        // scratch is written; otherwise the sums are written directly. In both cases the target
        // row is start + radiusY.
        if (kernel.needsExtra()) {
            kernel.applyWindow(start + radiusY, data.sums, minDisparity,
                effWidth, windowWidth, windowHeight, data.scratch);
            data.sampler.writeAt(start + radiusY, data.scratch);
        } else {
            data.sampler.writeAt(start + radiusY, data.sums);
        }
    }

    private void computeSliding(
        int start, int end, WindowBuffer data)
    {
        int effWidth = Math.min(left.width, maxDisparity);
        // Begins just after the rows that computeBlock covered.
        for (int target = start + windowHeight; target < end; target++) {
            // rows works as a ring buffer: idx is the slot of the oldest row, which leaves the
            // window and is overwritten. For example, with windowHeight 5 and start 0, target 7
            // reuses slot 2, which held row 2.
            int idx = (target - start) % windowHeight;
            int[] oldRow = data.rows[idx];

            // The leaving row is subtracted before it is overwritten, so sums always equal the
            // total of the current windowHeight rows.
            for (int c = 0; c < scaledRange; c++) {
                data.sums[c] -= oldRow[c];
            }

            leftBuffer.fill(target, radiusX, radiusX, data.leftArray, 0);
            rightBuffer.fill(target, radiusX, radiusX, data.rightArray, 0);
            kernel.apply(target, data.leftArray, data.rightArray, oldRow,
                minDisparity, effWidth, windowWidth, data.indices);

            for (int c = 0; c < scaledRange; c++) {
                data.sums[c] += oldRow[c];
            }

            if (kernel.needsExtra()) {
                // The window now spans rows target - windowHeight + 1 through target, so the
                // output row is that first row plus radiusY.
                kernel.applyWindow(target - windowHeight + 1 + radiusY,
                    data.sums, minDisparity, effWidth, windowWidth, windowHeight, data.scratch);

                data.sampler.writeAt(target - windowHeight + 1 + radiusY, data.scratch);
            } else {
                data.sampler.writeAt(target - windowHeight + 1 + radiusY, data.sums);
            }
        }
    }

    class WindowBuffer {
        int[][] rows = new int[0][0];
        int[] sums = new int[0];
        int[] scratch = new int[0];
        int[] indices;

        Object leftArray, rightArray;
        BufferWriter<int[], DI> sampler;

        public void resize() {
            // Arrays are reallocated only when the window height or column count changes; the
            // empty initial arrays make the first call allocate.
            if (rows.length != windowHeight || rows[0].length != scaledRange) {
                rows = new int[windowHeight][scaledRange];
                sums = new int[scaledRange];

                if (kernel.needsExtra()) {
                    scratch = new int[scaledRange];
                }

                // Input row arrays are padded by radiusX on each side, matching the fill calls,
                // which request radiusX extra pixels left and right.
                indices = new int[left.width + radiusX * 2];
                leftArray = left.getImageType().getDataType().newArray(indices.length);
                rightArray = right.getImageType().getDataType().newArray(indices.length);
            }

            // Each buffer takes its slice of the sampler once and refills it on every call with
            // the current dual params and workspace. A sampler set later through setSampler does
            // not reach buffers that already hold a slice.
            if (sampler == null) {
                sampler = WindowedFilter.this.sampler.slice();
            }
            sampler.fill(dualParams, workspace, minDisparity, maxDisparity, radiusX);
        }
    }

    private WindowBuffer newBuffer() {
        return new WindowBuffer();
    }

    static void runBlock(
        WindowedFilter f,
        int start, WindowedFilter.WindowBuffer data)
    {
        f.computeBlock(start, data);
    }

    static void runSliding(
        WindowedFilter f, int start, int end,
        WindowedFilter.WindowBuffer data)
    {
        f.computeSliding(start, end, data);
    }

    public void setSampler(BufferWriter<int[], DI> sampler) {
        this.sampler = sampler;
    }

    @Override
    public void compute(
        T left, T right, DI dualParams,
        @Nullable2 FloatRaster workspace)
    {
        this.left = left;
        this.right = right;
        this.dualParams = dualParams;
        this.workspace = workspace;

        // The row buffers and the kernel are reset before any block runs, since every block reads
        // from them.
        leftBuffer.reset(left);
        rightBuffer.reset(right);
        kernel.prepare(left, right);

        // In parallel mode, rows 0 to height are split among pooled buffers; otherwise a single
        // call covers the whole image using the first buffer, which the constructor acquired.
        if (ThreadPoolConfig.parallelEnabled) {
            Parallel.runWithBuffers(0, left.height, buffers, handler::accept);
        } else {
            handler.accept(buffers.get(0), 0, left.height);
        }
    }

    @Override
    public Class<DI> getDisparityType() {
        // The disparity type comes from the current sampler, so setSampler can change it.
        return sampler.getComponentType();
    }

    @Override
    public InputType<T> getInputType() {
        return kernel.getSpace();
    }

    @Override
    protected int getChannelCount() {
        return kernel.getDimension();
    }

    @Override
    public void resetBuffers(ImageListener<T> l) {
        super.resetBuffers(l);
        // The listener is passed to the kernel as well as to the superclass.
        kernel.attachListener(l);
    }
}
