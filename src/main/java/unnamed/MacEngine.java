/*
 * Byte-stream computation: init with parameters, update with byte ranges, then doFinal writes the
 * result at an offset.
 */
package unnamed;

public interface MacEngine {
    void init(CipherParameters3 params) throws IllegalArgumentException;

    int getMacSize();

    void update(byte in[], int inOff, int len) throws DataLengthException, IllegalStateException;

    int doFinal(byte out[], int outOff)
            throws DataLengthException, IllegalStateException;
}
