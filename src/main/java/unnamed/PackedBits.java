package unnamed;

/**
 * A row of bits packed into ints: bit i is bit i % 32 of data[i / 32].
 */
public class PackedBits {
    public final int[] data;

    public PackedBits(int size) {
        data = new int[(size + 31) / 32];
    }

    public int get(int i) {
        return (data[i / 32] >> (i % 32)) & 1;
    }
}
