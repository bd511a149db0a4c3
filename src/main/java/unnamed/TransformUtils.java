/*
 * Static wrappers for scale, rotate and skew on FloatPlane, IntVector and Canvas2. Each obtains
 * its destination from OutputAllocator.getOutput using the source and the given dst, has the
 * matching MatrixOps method write the result into it, and returns that destination. Callers should
 * therefore use the returned object, not assume dst was written.
 */
package unnamed;

public class TransformUtils {

    /**
     * FloatPlane variants take float scale factors and angles, the IntVector and Canvas2 variants
     * take int ones.
     */
    public static FloatPlane scaleR(FloatPlane src, float sw, float sh, FloatPlane dst) {
        FloatPlane out = OutputAllocator.getOutput(src, dst);
        MatrixOps.scaleR(src, sw, sh, out);
        return out;
    }

    public static IntVector scaleY(IntVector src, int w, int h, IntVector dst) {
        IntVector out = OutputAllocator.getOutput(src, dst);
        MatrixOps.scaleY(src, w, h, out);
        return out;
    }

    public static Canvas2 scaleD(Canvas2 src, int w, int h, Canvas2 dst) {
        Canvas2 out = OutputAllocator.getOutput(src, dst);
        MatrixOps.scaleD(src, w, h, out);
        return out;
    }

    public static FloatPlane rotateR(FloatPlane src, float angle, FloatPlane dst) {
        FloatPlane out = OutputAllocator.getOutput(src, dst);
        MatrixOps.rotateR(src, angle, out);
        return out;
    }

    public static IntVector rotateY(IntVector src, int angle, IntVector dst) {
        IntVector out = OutputAllocator.getOutput(src, dst);
        MatrixOps.rotateY(src, angle, out);
        return out;
    }

    public static Canvas2 rotateD(Canvas2 src, int angle, Canvas2 dst) {
        Canvas2 out = OutputAllocator.getOutput(src, dst);
        MatrixOps.rotateD(src, angle, out);
        return out;
    }

    /**
     * Skew takes a double angle for every type, unlike rotate, whose angle type follows the target
     * type.
     */
    public static FloatPlane skewR(FloatPlane src, double angle, float sw, float sh, FloatPlane dst) {
        FloatPlane out = OutputAllocator.getOutput(src, dst);
        MatrixOps.skewR(src, angle, sw, sh, out);
        return out;
    }

    public static IntVector skewY(IntVector src, double angle, int sw, int sh, IntVector dst) {
        IntVector out = OutputAllocator.getOutput(src, dst);
        MatrixOps.skewY(src, angle, sw, sh, out);
        return out;
    }

    public static Canvas2 skewD(Canvas2 src, double angle, int sw, int sh, Canvas2 dst) {
        Canvas2 out = OutputAllocator.getOutput(src, dst);
        MatrixOps.skewD(src, angle, sw, sh, out);
        return out;
    }
}
