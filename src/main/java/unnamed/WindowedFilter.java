package unnamed;

/**
 * Implements a windowed grid kernel over two inputs.
 */
public class WindowedFilter<T extends ImageBase<T>, DI extends Copyable<DI>>
    extends AbstractFilter<T, DI>
{
    T left, right;
    DI dualParams;

    Kernel4<T, int[], Object> kernel;
    BufferWriter<int[], DI> sampler;
    @Nullable2 FloatRaster workspace;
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
            int compStart = start - delay;
            int compEnd = end + delay;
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
        int effWidth = Math.min(left.width, extent);
        for (int ln = 0; ln < windowLength; ln++) {
            int target = start + ln;
            leftOut.fill(target, radius, radius, data.leftArray, 0);
            rightOut.fill(target, radius, radius, data.rightArray, 0);
            int[] row = data.rows[ln];
            kernel.apply(target,
                data.leftArray, data.rightArray,
                row, padding, effWidth, stride, data.indices);
        }

        for (int c = 0; c < columns; c++) {
            int sum = 0;
            for (int ln = 0; ln < windowLength; ln++) {
                sum += data.rows[ln][c];
            }
            data.sums[c] = sum;
        }

        if (kernel.needsExtra()) {
            kernel.applyWindow(start + delay, data.sums, padding,
                effWidth, stride, windowLength, data.scratch);
            data.sampler.writeAt(start + delay, data.scratch);
        } else {
            data.sampler.writeAt(start + delay, data.sums);
        }
    }

    private void computeSliding(
        int start, int end, WindowBuffer data)
    {
        int effWidth = Math.min(left.width, extent);
        for (int target = start + windowLength; target < end; target++) {
            int idx = (target - start) % windowLength;
            int[] oldRow = data.rows[idx];

            for (int c = 0; c < columns; c++) {
                data.sums[c] -= oldRow[c];
            }

            leftOut.fill(target, radius, radius, data.leftArray, 0);
            rightOut.fill(target, radius, radius, data.rightArray, 0);
            kernel.apply(target, data.leftArray, data.rightArray, oldRow,
                padding, effWidth, stride, data.indices);

            for (int c = 0; c < columns; c++) {
                data.sums[c] += oldRow[c];
            }

            if (kernel.needsExtra()) {
                kernel.applyWindow(target - windowLength + 1 + delay,
                    data.sums, padding, effWidth, stride, windowLength, data.scratch);

                data.sampler.writeAt(target - windowLength + 1 + delay, data.scratch);
            } else {
                data.sampler.writeAt(target - windowLength + 1 + delay, data.sums);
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
            if (rows.length != windowLength || rows[0].length != columns) {
                rows = new int[windowLength][columns];
                sums = new int[columns];

                if (kernel.needsExtra()) {
                    scratch = new int[columns];
                }

                indices = new int[left.width + radius * 2];
                leftArray = left.getImageType().getDataType().newArray(indices.length);
                rightArray = right.getImageType().getDataType().newArray(indices.length);
            }

            if (sampler == null) {
                sampler = WindowedFilter.this.sampler.slice();
            }
            sampler.fill(dualParams, workspace, padding, extent, radius);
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
    public void setup(
        T left, T right, DI dualParams,
        @Nullable2 FloatRaster workspace)
    {
        this.left = left;
        this.right = right;
        this.dualParams = dualParams;
        this.workspace = workspace;

        leftOut.bind(left);
        rightOut.bind(right);
        kernel.prepare(left, right);

        if (ThreadPoolConfig.parallelEnabled) {
            Parallel.runAll(0, left.height,
                windowLength, buffers, handler);
        } else {
            handler.accept(buffers.get(0), 0, left.height);
        }
    }

    @Override
    public Class<DI> getInstanceClass() {
        return sampler.getComponentType();
    }

    @Override
    public InputType<T> getSpace() {
        return kernel.getSpace();
    }

    @Override
    protected int getDimension() {
        return kernel.getDimension();
    }

    @Override
    public void attachListener(ImageListener<T> l) {
        super.attachListener(l);
        kernel.attachListener(l);
    }
}
