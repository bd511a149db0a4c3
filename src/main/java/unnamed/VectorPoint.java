package unnamed;

/**
 * A point of 16-bit integer coordinates (a pixel), as packed two shorts a point by {@link ShortPairStore}.
 */
public class VectorPoint {
    public short x;
    public short y;

    public void setTo(VectorPoint src) {
        this.x = src.x;
        this.y = src.y;
    }
}
