/*
 * Shrinks rasters along one axis by area averaging: each destination sample is the mean of the
 * source span it covers, and the partly covered source samples at both ends are weighted by their
 * overlap. Every method checks sizes, derives the ratio k of source length to destination length,
 * and then walks each row (horizontal) or each column (vertical). All destination samples but the
 * last are handled in a loop, and the last in a separate block pinned to the source edge. The
 * variants differ in element type: unsigned shorts and bytes are masked on read, and results
 * written to short or byte images are rounded.
 */
package unnamed;

public class RasterResampler
{
    /**
     * Horizontally resamples a FloatRaster from src to dst. The height of the
     * FloatRasters must be equal, and the src width must be >= dst width.
     */
    public static void resampleFloatHorizontal(
        FloatRaster src,
        FloatRaster dst)
    {
        // Requiring src width >= dst width keeps k at 1 or more, so each destination pixel spans
        // at least one source pixel. Equal heights are needed because row y of dst is filled from
        // row y of src.
        if (src.width < dst.width)
            throw new IllegalArgumentException(
                "src width must be >= dst width");
        if (src.height != dst.height)
            throw new IllegalArgumentException(
                "src height must equal dst height");

        // Resampling factor: dst -> src:
        float k = (float)src.width / (float)dst.width;

        for (int y = 0; y < dst.height; ++y)
        {
            // iDst starts at the first element of row y and then steps by one per column, so
            // destination columns are taken as adjacent elements. src is read the same way, one
            // element per column after src.index(left, y).
            int iDst = dst.startIndex + dst.stride * y;
            // The loop stops before the last column, which the block below handles. Here right is
            // read as a pixel, and for the last column (int)(k * dst.width) would equal src.width,
            // one past the end of the row.
            for (int xDst = 0; xDst < dst.width - 1; ++xDst)
            {
                // Destination pixel xDst covers the source interval from k*xDst to k*(xDst+1).
                // Example: src width 5 and dst width 2 give k 2.5, and xDst 0 covers 0 to 2.5.
                float xClipLeft = k * xDst;
                float xClipRight = k * (xDst + 1);
                // Truncating the ends gives the source pixels that hold them; for the interval 0
                // to 2.5, left is 0 and right is 2.
                int left = (int)xClipLeft;
                int right = (int)xClipRight;
                int iSrc = src.index(left, y);

                float middle = 0;
                // Only the part of the left pixel from xClipLeft to its right edge is covered, so
                // its weight is one minus the fraction: 1 at xClipLeft 0, and 0.5 at 2.5.
                float leftFactor = 1.0f - (xClipLeft - left);
                // Reading with iSrc++ moves on to pixel left+1. The loop then adds pixels left+1
                // to right-1 at full weight and leaves iSrc on pixel right.
                float leftValue = src.data[iSrc++];
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++];
                // The right pixel counts from its left edge up to xClipRight. When xClipRight is a
                // whole number the factor is 0, yet the pixel is still read; it lies inside the
                // row because, for these columns, right is below src.width.
                float rightValue = src.data[iSrc];
                float rightFactor = xClipRight - right;

                // In the example this gives 1*s0 + s1 + 0.5*s2, whose weights add up to 2.5, which
                // equals k.
                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                // Dividing by the total weight k turns the weighted sum into a mean, so a row of
                // constant value c yields c.
                dst.data[iDst++] = value / k;
            }

            {
                // The last destination pixel runs from k*(dst.width-1) to the end of the row, so
                // right is pinned to the last source column instead of being derived from k. In
                // the example xClipLeft is 2.5, left is 2 and right is 4, giving (0.5*s2 + s3 +
                // s4) / 2.5.
                float xClipLeft = k * (dst.width - 1);
                int left = (int)xClipLeft;
                int right = src.width - 1;
                int iSrc = src.index(left, y);

                float middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                float leftValue = src.data[iSrc++];
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++];
                // When left equals right, as with equal widths where k is 1 and both are
                // src.width-1, that single pixel was already counted as leftValue with weight 1.
                // rightValue is therefore 0, and the element past it is not read.
                float rightValue = (right != left ? src.data[iSrc] : 0);
                // The span ends exactly at the row end, so the last source pixel counts in full.
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst] = value / k;
            }
        }
    }

    /**
     * Same scheme as the float version, for double data. k and the weights stay float, so the
     * weights carry float precision while the sums and stored results are double.
     */
    public static void resampleDoubleHorizontal(
        DoubleRaster src,
        DoubleRaster dst)
    {
        if (src.width < dst.width)
            throw new IllegalArgumentException(
                "src width must be >= dst width");
        if (src.height != dst.height)
            throw new IllegalArgumentException(
                "src height must equal dst height");

        // Resampling factor: dst -> src:
        float k = (float)src.width / (float)dst.width;

        for (int y = 0; y < dst.height; ++y)
        {
            int iDst = dst.startIndex + dst.stride * y;
            for (int xDst = 0; xDst < dst.width - 1; ++xDst)
            {
                float xClipLeft = k * xDst;
                float xClipRight = k * (xDst + 1);
                int left = (int)xClipLeft;
                int right = (int)xClipRight;
                int iSrc = src.index(left, y);

                double middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                double leftValue = src.data[iSrc++];
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++];
                double rightValue = src.data[iSrc];
                float rightFactor = xClipRight - right;

                double value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst++] = value / k;
            }

            {
                float xClipLeft = k * (dst.width - 1);
                int left = (int)xClipLeft;
                int right = src.width - 1;
                int iSrc = src.index(left, y);

                double middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                double leftValue = src.data[iSrc++];
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++];
                double rightValue = (right != left ? src.data[iSrc] : 0);
                float rightFactor = 1;

                double value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst] = value / k;
            }
        }
    }

    /**
     * Same scheme, reading unsigned 16-bit samples into a FloatRaster. Each element is masked with
     * 0xffff, so a stored short of -1 counts as 65535. The whole-pixel sum is kept in an int and
     * converted to float when combined with the weights.
     */
    public static void resampleUnsignedShortHorizontal(
        UnsignedShortRaster src,
        FloatRaster dst)
    {
        if (src.width < dst.width)
            throw new IllegalArgumentException(
                "src width must be >= dst width");
        if (src.height != dst.height)
            throw new IllegalArgumentException(
                "src height must equal dst height");

        // Resampling factor: dst -> src:
        float k = (float)src.width / (float)dst.width;

        for (int y = 0; y < dst.height; ++y)
        {
            int iDst = dst.startIndex + dst.stride * y;
            for (int xDst = 0; xDst < dst.width - 1; ++xDst)
            {
                float xClipLeft = k * xDst;
                float xClipRight = k * (xDst + 1);
                int left = (int)xClipLeft;
                int right = (int)xClipRight;
                int iSrc = src.index(left, y);

                int middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                int leftValue = src.data[iSrc++] & 0xffff;
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++] & 0xffff;
                int rightValue = src.data[iSrc] & 0xffff;
                float rightFactor = xClipRight - right;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst++] = value / k;
            }

            {
                float xClipLeft = k * (dst.width - 1);
                int left = (int)xClipLeft;
                int right = src.width - 1;
                int iSrc = src.index(left, y);

                int middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                int leftValue = src.data[iSrc++] & 0xffff;
                for (int x = left + 1; x < right; ++x)
                    middle += src.data[iSrc++] & 0xffff;
                int rightValue = (right != left ? src.data[iSrc] & 0xffff : 0);
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst] = value / k;
            }
        }
    }

    /**
     * Same scheme for unsigned 8-bit samples written to a FloatRaster. Masking with 0xff maps a
     * stored byte of -1 to 255, so every sample counts as a value from 0 to 255.
     */
    public static void resampleUnsignedByteHorizontal(
        ByteImage src,
        FloatRaster dst)
    {
        if (src.width < dst.width)
            throw new IllegalArgumentException(
                "src width must be >= dst width");
        if (src.height != dst.height)
            throw new IllegalArgumentException(
                "src height must equal dst height");

        // Resampling factor: dst -> src:
        float k = (float)src.width / (float)dst.width;

        for (int y = 0; y < dst.height; ++y)
        {
            int iDst = dst.startIndex + dst.stride * y;
            for (int xDst = 0; xDst < dst.width - 1; ++xDst)
            {
                float xClipLeft = k * xDst;
                float xClipRight = k * (xDst + 1);
                int left = (int)xClipLeft;
                int right = (int)xClipRight;
                int iSrc = src.index(left, y);

                int middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                int leftValue = (src.data[iSrc++] & 0xff);
                for (int x = left + 1; x < right; ++x)
                    middle += (src.data[iSrc++] & 0xff);
                int rightValue = (src.data[iSrc] & 0xff);
                float rightFactor = xClipRight - right;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst++] = value / k;
            }

            {
                float xClipLeft = k * (dst.width - 1);
                int left = (int)xClipLeft;
                int right = src.width - 1;
                int iSrc = src.index(left, y);

                int middle = 0;
                float leftFactor = 1.0f - (xClipLeft - left);
                int leftValue = (src.data[iSrc++] & 0xff);
                for (int x = left + 1; x < right; ++x)
                    middle += (src.data[iSrc++] & 0xff);
                int rightValue = (right != left ? (src.data[iSrc] & 0xff) : 0);
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[iDst] = value / k;
            }
        }
    }

    /**
     * Vertically resamples a FloatRaster from src to dst. The width of the
     * FloatRasters must be equal, and the src height must be >= dst height.
     */
    public static void resampleFloatVertical(
        FloatRaster src,
        FloatRaster dst)
    {
        // Mirrors the horizontal check: src height >= dst height keeps k at 1 or more, and equal
        // widths let column x of dst be filled from column x of src.
        if (src.height < dst.height)
            throw new IllegalArgumentException(
                "src height must be >= dst height");
        if (src.width != dst.width)
            throw new IllegalArgumentException(
                "src width must equal dst width");

        // Resampling factor: dst -> src:
        float k = (float)src.height / (float)dst.height;

        // Walks one column at a time; within a column, moving one row down in either raster means
        // adding that raster's stride.
        for (int x = 0; x < dst.width; ++x)
        {
            // jDst starts at column x of the first destination row and moves down by dst.stride
            // per output sample.
            int jDst = dst.startIndex + x;
            for (int yDst = 0; yDst < dst.height - 1; ++yDst)
            {
                float yClipLeft = k * yDst;
                float yClipRight = k * (yDst + 1);
                int left = (int)yClipLeft;
                int right = (int)yClipRight;
                // jSrc starts at row left of column x, and each read is followed by a step of
                // src.stride. After the interior loop it points at row right, just as iSrc does in
                // the horizontal case.
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                float rightValue = src.data[jSrc];
                // Weights work as in the horizontal case, with rows in place of columns. For
                // example, src height 5 and dst height 2 weight rows 0, 1 and 2 by 1, 1 and 0.5,
                // then divide by 2.5.
                float rightFactor = yClipRight - right;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[jDst] = value / k;
                jDst += dst.stride;
            }

            {
                // The last destination row is pinned to the bottom source row; for k 2.5 and dst
                // height 2 it covers rows 2 to 4 with weights 0.5, 1 and 1.
                float yClipLeft = k * (dst.height - 1);
                int left = (int)yClipLeft;
                int right = src.height - 1;
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                // With equal heights, left and right are the same row and it was already counted,
                // so no second value is read.
                float rightValue = (right != left ? src.data[jSrc] : 0);
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                        + rightFactor * rightValue;
                dst.data[jDst] = value / k;
            }
        }
    }

    /**
     * Vertically resamples a FloatRaster from src to dst. The width of the
     * rasters must be equal, and the src height must be >= dst height.
     */
    public static void resampleFloatToShortVertical(
        FloatRaster src,
        ShortImage dst)
    {
        if (src.height < dst.height)
            throw new IllegalArgumentException(
                "src height must be >= dst height");
        if (src.width != dst.width)
            throw new IllegalArgumentException(
                "src width must equal dst width");

        // Resampling factor: dst -> src:
        float k = (float)src.height / (float)dst.height;

        for (int x = 0; x < dst.width; ++x)
        {
            int jDst = dst.startIndex + x;
            for (int yDst = 0; yDst < dst.height - 1; ++yDst)
            {
                float yClipLeft = k * yDst;
                float yClipRight = k * (yDst + 1);
                int left = (int)yClipLeft;
                int right = (int)yClipRight;
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                float rightValue = src.data[jSrc];
                float rightFactor = yClipRight - right;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                // Adding 0.5 before the cast rounds non-negative means to the nearest integer, so
                // 12.5 becomes 13 and 12.4 becomes 12. The cast truncates toward zero, and a value
                // above 32767 is not clamped but wraps, so 40000 is stored as -25536.
                dst.data[jDst] = (short)((value / k) + 0.5f);
                jDst += dst.stride;
            }

            {
                float yClipLeft = k * (dst.height - 1);
                int left = (int)yClipLeft;
                int right = src.height - 1;
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                float rightValue = (right != left ? src.data[jSrc] : 0);
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[jDst] = (short)((value / k) + 0.5f);
            }
        }
    }

    /**
     * Vertical scheme writing rounded results into a ByteImage2.
     */
    public static void resampleFloatToByteVertical(
        FloatRaster src,
        ByteImage2 dst)
    {
        if (src.height < dst.height)
            throw new IllegalArgumentException(
                "src height must be >= dst height");
        if (src.width != dst.width)
            throw new IllegalArgumentException(
                "src width must equal dst width");

        // Resampling factor: dst -> src:
        float k = (float)src.height / (float)dst.height;

        for (int x = 0; x < dst.width; ++x)
        {
            int jDst = dst.startIndex + x;
            for (int yDst = 0; yDst < dst.height - 1; ++yDst)
            {
                float yClipLeft = k * yDst;
                float yClipRight = k * (yDst + 1);
                int left = (int)yClipLeft;
                int right = (int)yClipRight;
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                float rightValue = src.data[jSrc];
                float rightFactor = yClipRight - right;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                // Same rounding as the short variant. The byte cast keeps the low 8 bits, so a
                // mean of 200 is stored as -56, whose unsigned reading is 200.
                dst.data[jDst] = (byte)((value / k) + 0.5f);
                jDst += dst.stride;
            }

            {
                float yClipLeft = k * (dst.height - 1);
                int left = (int)yClipLeft;
                int right = src.height - 1;
                int jSrc = src.index(x, left);

                float middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                float leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                float rightValue = (right != left ? src.data[jSrc] : 0);
                float rightFactor = 1;

                float value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[jDst] = (byte)((value / k) + 0.5f);
            }
        }
    }

    /**
     * Vertical scheme for double data; as in the horizontal double version, k and the weights are
     * float while the sums and results are double.
     */
    public static void resampleDoubleVertical(
        DoubleRaster src,
        DoubleRaster dst)
    {
        if (src.height < dst.height)
            throw new IllegalArgumentException(
                "src height must be >= dst height");
        if (src.width != dst.width)
            throw new IllegalArgumentException(
                "src width must equal dst width");

        // Resampling factor: dst -> src:
        float k = (float)src.height / (float)dst.height;

        for (int x = 0; x < dst.width; ++x)
        {
            int jDst = dst.startIndex + x;
            for (int yDst = 0; yDst < dst.height - 1; ++yDst)
            {
                float yClipLeft = k * yDst;
                float yClipRight = k * (yDst + 1);
                int left = (int)yClipLeft;
                int right = (int)yClipRight;
                int jSrc = src.index(x, left);

                double middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                double leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                double rightValue = src.data[jSrc];
                float rightFactor = yClipRight - right;

                double value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[jDst] = value / k;
                jDst += dst.stride;
            }

            {
                float yClipLeft = k * (dst.height - 1);
                int left = (int)yClipLeft;
                int right = src.height - 1;
                int jSrc = src.index(x, left);

                double middle = 0;
                float leftFactor = 1.0f - (yClipLeft - left);
                double leftValue = src.data[jSrc];
                jSrc += src.stride;
                for (int y = left + 1; y < right; ++y)
                {
                    middle += src.data[jSrc];
                    jSrc += src.stride;
                }
                double rightValue = (right != left ? src.data[jSrc] : 0);
                float rightFactor = 1;

                double value = leftFactor * leftValue + middle
                    + rightFactor * rightValue;
                dst.data[jDst] = value / k;
            }
        }
    }
}
