/*
 * Defines a per-pixel task that combines each image byte with the matching alpha byte through a
 * PixelOp and writes the int results into a scratch array.
 */
package unnamed;

public interface PixelOps {

    class PixelSampler extends Kernel4.Task< ByteImage, byte[] > {
        PixelOp op;

        public PixelSampler(final PixelOp method) {
            super(2047);
            this.op = method;
            return;
        }

        @Override
        public InputType< ByteImage > getInputType() {
            return InputType.BYTE_IMAGE;
        }

        @Override
        public boolean isSeparable() {
            return false;
        }

        @Override
        public void process(byte[] image, byte[] alpha, int source, int mask, int target, int maskWidth, int[] scratch) {
            for (int k = 0; k < maskWidth; ++k) {
                // Masking with 0xFF reads each byte as 0 to 255, so byte -1 becomes 255 rather
                // than -1.
                int input = image[source + k] & 0xFF;
                int weight = alpha[mask + k] & 0xFF;
                scratch[target + k] = op.combine(input, weight);
            }

            return;
        }
    }

}
