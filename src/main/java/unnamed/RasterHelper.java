/*
 * Forwards point-sampling and Haar feature calls to IntegralImageFeatures, picks a filter factory
 * by the duplicates flag, and tests whether a square region, optionally rotated, keeps its border
 * inside an image.
 */
package unnamed;

public class RasterHelper {

    public static <T extends Copyable<T>> Filter2<T, ?> newFilter(boolean enableDuplicates, Class<T> c) {
        if (enableDuplicates)
            return FilterFactory.withDuplicates(c);
        else
            return FilterFactory.withoutDuplicates(c);
    }

    public static <T extends Copyable<T>> void samplePoints(T pixels, double cx, double cy, double size, int scale, double angle, boolean highlyPrecise, double[] xs, double[] ys) {
        IntegralImageFeatures.samplePoints(pixels, cx, cy, size, scale, angle, highlyPrecise, xs, ys);
        return;
    }

    public static void haarFeatures(FloatRaster plane, double tx, double ty, double size, int scale, double angle, float[] samples, float[] output) {
        IntegralImageFeatures.haarFeatures(plane, tx, ty, size, scale, angle, samples, output);
        return;
    }

    public static void haarFeaturesInt(IntPixelBuffer image, double tx, double ty, double size, int scale, double angle, int[] samples, int[] output) {
        IntegralImageFeatures.haarFeaturesInt(image, tx, ty, size, scale, angle, samples, output);
        return;
    }

    public static boolean isInside(int width, int height, double cx, double cy, double tx, double ty) {
        // Padding is half the rounded ty, rounded up: ty 5 gives size 5 and padding 3, so
        // round(cx) must be at least 4 and round(cx + tx) + 3 must be under width.
        int size = (int) (ty + 0.5);
        int center = size / 2;
        int offset = size % 2;
        int padding = center + offset;
        return (int) (cx + 0.5) - padding - 1 >= 0 &&
                (int) (cy + 0.5) - padding - 1 >= 0 &&
                (int) (cx + tx + 0.5) + padding < width &&
                (int) (cy + tx + 0.5) + padding < height;
    }

    public static <T extends Copyable<T>> boolean fitsInside(T image, double ax, double ay, int scale, double tx, double ty, double angleCos, double angleSin) {
        int bx = (int) Math.round(ax);
        int by = (int) Math.round(ay);
        // Takes the same rounded-up half of ceil(tx * ty) as isInside does; querySelector bounds
        // the right and bottom sides, and planeSelector, one larger, bounds the left and top.
        int denominator = (int) Math.ceil(tx * ty);
        int selectorP = denominator / 2;
        int selectorL = denominator % 2;
        int spatialSelector = selectorP + selectorL;
        int querySelector = (int) Math.ceil(scale * ty) + spatialSelector;
        int planeSelector = querySelector + 1;

        // Passing 0 for both skips this step. Otherwise both bounds grow by how far the rotated
        // reach exceeds planeSelector: cos = sin = 0.7071 with planeSelector 10 gives reaches 0
        // and 14.14, so both grow by ceil(4.14) = 5.
        if (angleCos != 0.0 || angleSin != 0.0) {
            double angleBound = planeSelector * angleCos;
            double angleBaseline = planeSelector * angleSin;
            double angleRest = Math.abs(angleBound - angleBaseline);
            double angleThreshold = Math.abs(angleBaseline + angleBound);
            double angleExtra;

            if (angleRest > angleThreshold)
                angleExtra = angleRest - planeSelector;
            else
                angleExtra = angleThreshold - planeSelector;

            planeSelector += (int) Math.ceil(angleExtra);
            querySelector += (int) Math.ceil(angleExtra);
        }

        if (bx - planeSelector < 0)
            return false;
        else if (bx + querySelector >= image.width)
            return false;
        else if (by - planeSelector < 0)
            return false;
        else if (by + querySelector >= image.height)
            return false;
        else
            return true;
    }

    public static double spread(double tx, double angleCos, double angleSin) {
        // Gives the axis-aligned width of a length tx rotated by the given cos and sin; tx 2 at 45
        // degrees gives about 2.83.
        return tx * Math.abs(angleCos) + tx * Math.abs(angleSin);
    }
}
