package unnamed;

/**
 * This is a block transform set up by setCallback for one direction, encrypting or decrypting.
 */
public interface ByteTransform2
{
    int getInputSize ();
    int getOutputSize ();

    // Sets up the transform parameters.
    void setCallback (boolean forEncryption, CipherParameters3 params);

    // Process a block of data
    byte[] transform(byte input[], int offset, int length) throws SecurityFault;
}
