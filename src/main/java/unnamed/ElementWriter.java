/*
 * Stores computed float values into the data array of a chosen target image by flat index, with
 * one writer per element type. setTarget must be called before setValue because each writer keeps
 * the target in a field. The integer writers narrow with plain Java casts, so fractions truncate
 * toward zero and byte and short results wrap instead of clamping.
 */
package unnamed;

/**
 * Writes calculation result into target.
 *
 */
public interface ElementWriter<T extends Copyable<T>> {
    void setTarget(T target);

    void setValue(int index, float value);

    class ShortWriter<T extends ShortImage<T>> implements ElementWriter<T> {
        T target;

        @Override
        public void setTarget(T target) {
            this.target = target;
        }

        @Override
        public void setValue(int index, float value) {
            // The float is truncated to an int and then keeps its low 16 bits, so 70000.5f becomes
            // 70000 and is stored as 4464.
            target.data[index] = (short) value;
        }
    }

    class ByteWriter<T extends ByteImage2<T>> implements ElementWriter<T> {
        T target;

        @Override
        public void setTarget(T target) {
            this.target = target;
        }

        @Override
        public void setValue(int index, float value) {
            // 300.7f truncates to 300 and keeps its low 8 bits, storing 44.
            target.data[index] = (byte) value;
        }
    }

    class FloatWriter implements ElementWriter<FloatRaster> {
        FloatRaster target;

        @Override
        public void setTarget(FloatRaster target) {
            this.target = target;
        }

        @Override
        public void setValue(int index, float value) {
            target.data[index] = value;
        }
    }

    class IntWriter implements ElementWriter<IntPixelBuffer> {
        IntPixelBuffer target;
        @Override
        public void setTarget(IntPixelBuffer target) {
            this.target = target;
        }

        @Override
        public void setValue(int index, float value) {
            // The cast truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
            target.data[index] = (int) value;
        }
    }
}
