package unnamed;

/**
 * <p>
 * Callback that receives byte arrays.
 * </p>
 */
public interface ByteArrayCallback {

    void write(byte[] data);

    void update(byte[] data);

}
