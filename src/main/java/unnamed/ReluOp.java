/*
 * Applies the rectified linear unit elementwise from one dense tensor into another, both directly
 * and as the combiner's apply.
 */
package unnamed;

public class ReluOp extends AbstractScaleOperator<DenseTensor> implements Combiner<DenseTensor>
{
    public static void relu(final DenseTensor x, final DenseTensor y) {
        // The element count comes from x, so y needs at least n slots past its offset. For
        // example, x = [-2, 0, 3] gives y = [0, 0, 3].
        final int n = x.size();
        final int xo = x.offset;
        final int yo = y.offset;
        for (int i = 0; i < n; ++i) {
            final float xi = x.data[xo + i];
            if (xi <= 0.0f) {
                y.data[yo + i] = 0.0f;
            }
            else {
                y.data[yo + i] = xi;
            }
        }
    }

    @Override
    public Class<DenseTensor> getElementClass() {
        return DenseTensor.class;
    }

    @Override
    public void apply(final DenseTensor a, final DenseTensor b) {
        relu(a, b);
    }
}
