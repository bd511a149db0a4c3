package unnamed;

/**
 * Walks from pixel to neighbouring pixel of a byte image. Directions are numbered clockwise (the y axis points down)
 * starting at the right neighbour: with 4-connectivity right, down, left, up; with 8-connectivity right, down-right,
 * down, down-left, left, up-left, up, up-right. offsets[d] is the data index step to the neighbour in direction d;
 * after a step in direction d, next[d] is the direction from which the following clockwise neighbour search starts:
 * the one after the last background pixel the previous search passed (two past the pixel the walk came from with
 * 8-connectivity, one past it with 4).
 */
public class ConnectivityWalker {
    private static final int[] DX8 = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY8 = {0, 1, 1, 1, 0, -1, -1, -1};
    private static final int[] DX4 = {1, 0, -1, 0};
    private static final int[] DY4 = {0, 1, 0, -1};

    public final Connectivity connectivity;
    public final int neighbors;
    public final int[] offsets;
    public final int[] next;

    protected ByteImage image;
    // current position and its data index, and the current direction
    protected int x, y, index;
    protected int direction;

    public ConnectivityWalker(Connectivity connectivity) {
        this.connectivity = connectivity;
        this.neighbors = connectivity == Connectivity.EIGHT ? 8 : 4;
        this.offsets = new int[neighbors];
        this.next = new int[neighbors];
        for (int d = 0; d < neighbors; d++)
            next[d] = neighbors == 8 ? (d + 6) % 8 : (d + 3) % 4;
    }

    /** Binds the image to walk on; the index offsets follow its stride. */
    public void setImage(ByteImage image) {
        this.image = image;
        int[] dx = neighbors == 8 ? DX8 : DX4;
        int[] dy = neighbors == 8 ? DY8 : DY4;
        for (int d = 0; d < neighbors; d++)
            offsets[d] = dy[d] * image.stride + dx[d];
    }
}
