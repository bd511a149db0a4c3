/*
 * Computes matching costs as Hamming distances between a window of the left extracted image and
 * the same window of the right image shifted by 0 to chunkSize - 1 columns. computeChunk sets the
 * right offset, has the KernelSource extract both images into reusable buffers, then calls the
 * subclass accumulate, which writes one cost per shift. The three concrete kernels differ only in
 * pixel storage: bytes, ints or longs.
 */
package unnamed;

public interface HammingKernels {
    abstract class HammingKernel<In extends Copyable<In>, Out extends Copyable<Out>> extends KernelBase<In> {
        KernelSource<In, Out> source;
        Out left;
        Out right;

        protected HammingKernel(int matchSize, int maxShift, KernelSource<In, Out> source, Class<In> tClass) {
            super(matchSize, maxShift, tClass);
            this.source = source;
            setDimensions(source.rows(), source.cols());
            // One-pixel placeholders, passed to source.extract on every chunk so the same objects
            // are reused.
            left = source.factory().create(1, 1);
            right = source.factory().create(1, 1);
        }

        @Override
        public void resize(int width, int height) {
            super.resize(width, height);
            // Only the left offset is set here; the right buffer gets its offset in computeChunk,
            // just before extraction.
            left.setOffset(leftOffset);
        }

        @Override
        protected void computeChunk(int chunkSize, boolean invert) {
            right.setOffset(rightOffset);
            source.extract(leftOffset, left);
            source.extract(rightOffset, right);
            accumulate(chunkSize, invert);
        }

        protected abstract void accumulate(int chunkSize, boolean invert);
    }

    class ByteHammingKernel<T extends HammingElement<T>> extends HammingKernel<T, ByteImage> {
        public ByteHammingKernel(int matchSize, int maxShift, KernelSource<T, ByteImage> source, Class<T> tClass) {
            super(matchSize, maxShift, source, tClass);
        }

        @Override
        protected void accumulate(int chunkSize, boolean invert) {
            // With invert the costs go to reversedResult in reverse order: for chunkSize 4, shift
            // 0 lands at index 3 and shift 3 at index 0.
            int[] result = invert ? reversedResult : this.result;
            byte[] data0 = left.data, data1 = right.data;

            for (int i = 0; i < chunkSize; i++) {
                int hamming = 0;
                for (int y = 0; y < height; y++) {
                    int ofs0 = (y + rowOffset) * left.stride + colOffset;
                    // Same rows as the left window but i columns further right, so shift i starts
                    // at column colOffset + i.
                    int ofs1 = (y + rowOffset) * right.stride + colOffset + i;
                    // Masking keeps the XOR to eight bits; unmasked, (byte)0x80 XOR 0 would
                    // sign-extend to 0xFFFFFF80.
                    for (int x = 0; x < width; x++)
                        hamming += VectorDistances.bitCount((data0[ofs0++] & 0xFF) ^ (data1[ofs1++] & 0xFF));
                }
                result[invert ? chunkSize - i - 1 : i] = hamming;
            }
        }
    }

    class IntHammingKernel<T extends HammingElement<T>> extends HammingKernel<T, IntPixelBuffer> {
        public IntHammingKernel(int matchSize, int maxShift, KernelSource<T, IntPixelBuffer> source, Class<T> tClass) {
            super(matchSize, maxShift, source, tClass);
        }

        @Override
        protected void accumulate(int chunkSize, boolean invert) {
            int[] result = invert ? reversedResult : this.result;
            int[] data0 = left.pixels, data1 = right.pixels;

            for (int i = 0; i < chunkSize; i++) {
                int hamming = 0;
                for (int y = 0; y < height; y++) {
                    int ofs0 = (y + rowOffset) * left.stride + colOffset;
                    int ofs1 = (y + rowOffset) * right.stride + colOffset + i;
                    // Whole 32-bit values are compared, so each pixel adds 0 to 32 to the count.
                    for (int x = 0; x < width; x++)
                        hamming += VectorDistances.bitCount(data0[ofs0++] ^ data1[ofs1++]);
                }
                result[invert ? chunkSize - i - 1 : i] = hamming;
            }
        }
    }

    class LongHammingKernel<T extends HammingElement<T>> extends HammingKernel<T, LongPlane> {
        public LongHammingKernel(int matchSize, int maxShift, KernelSource<T, LongPlane> source, Class<T> tClass) {
            super(matchSize, maxShift, source, tClass);
        }

        @Override
        protected void accumulate(int chunkSize, boolean invert) {
            int[] result = invert ? reversedResult : this.result;
            long[] data0 = left.data, data1 = right.data;

            for (int i = 0; i < chunkSize; i++) {
                int hamming = 0;
                for (int y = 0; y < height; y++) {
                    int ofs0 = (y + rowOffset) * left.stride + colOffset;
                    int ofs1 = (y + rowOffset) * right.stride + colOffset + i;
                    // Each 64-bit pixel adds up to 64, while the total stays an int.
                    for (int x = 0; x < width; x++)
                        hamming += VectorDistances.bitCount64(data0[ofs0++] ^ data1[ofs1++]);
                }
                result[invert ? chunkSize - i - 1 : i] = hamming;
            }
        }
    }
}
