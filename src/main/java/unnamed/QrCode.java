package unnamed;

import georegression.struct.point.Point2D_F64;
import georegression.struct.shapes.Polygon2D_F64;
import org.ddogleg.struct.DogArray;

/**
 * What is known about one QR code: its version, error correction level and data mask (the format information), its
 * data and error correction codewords (rawBits), and where its finder and alignment patterns and its bounds are.
 */
public class QrCode {
    /** Per version (1 to 40): the alignment pattern centres and the number of codewords. */
    public static final boofcv.alg.fiducial.qrcode.QrCode.VersionInfo[] VERSION_INFO =
            boofcv.alg.fiducial.qrcode.QrCode.VERSION_INFO;

    public int version = 1;
    public ErrorLevel errorLevel = ErrorLevel.L;
    public MaskPattern mask = MaskPattern.M000;
    public byte[] rawBits;
    public final DogArray<Alignment> alignment = new DogArray<>(Alignment::new);
    public final Polygon2D_F64 topLeft = new Polygon2D_F64(4);
    public final Polygon2D_F64 topRight = new Polygon2D_F64(4);
    public final Polygon2D_F64 bottomLeft = new Polygon2D_F64(4);
    public final Polygon2D_F64 bounds = new Polygon2D_F64(4);

    /** Number of modules along a side of a code of this version. */
    public static int totalModules(int version) {
        return version * 4 + 17;
    }

    /** An alignment pattern: its centre module and its centre in pixels. */
    public static class Alignment {
        public int moduleX;
        public int moduleY;
        public final Point2D_F64 pixel = new Point2D_F64();
    }

    /** Error correction level with the two bits that stand for it in the format information. */
    public enum ErrorLevel {
        L(0b01), M(0b00), Q(0b11), H(0b10);

        public final int value;

        ErrorLevel(int value) {
            this.value = value;
        }

        public static ErrorLevel lookup(int value) {
            for (ErrorLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            throw new IllegalArgumentException("Unknown error level: " + value);
        }
    }
}
