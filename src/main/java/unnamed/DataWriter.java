package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * A {@link BinaryWriter} over a data output stream, which the subclass writes its values to.
 */
public abstract class DataWriter implements BinaryWriter {

    protected DataOutputStream output;

    /** Sets the stream that the values are written to. */
    public void setOutputStream(OutputStream stream) {
        this.output = new DataOutputStream(stream);
    }
}
