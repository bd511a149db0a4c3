package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A DER encoded set (tag 0x31) with definite-length encoding.
 */
public class DerSequence
        extends ElementSet {
    /**
     * Create an empty instance
     */
    public DerSequence() {
    }

    /**
     * Create an instance containing a vector of objects.
     */
    DerSequence(ElementList v,
                boolean copyList) {
        super(v, copyList);
    }

    // total length of the encoded elements, computed once
    private int[] cachedLengths;

    /**
     * Sums the DER length of every element on the first call only and keeps it in a one-slot
     * array. No shown code clears the array, so later changes to the elements are not reflected.
     */
    private int computeLengths()
            throws IOException {
        if (cachedLengths == null) {
            int v = 0;
            Enumeration items = getObjects();
            while (items.hasMoreElements()) {
                Encodable o = (Encodable) items.nextElement();
                Primitive p = o.toPrimitive().toDerObject();
                int subLen = p.encodedLength();
                v += subLen;
            }

            cachedLengths = new int[]{v};
        }

        return cachedLengths[0];
    }

    @Override
    int encodedLength() throws IOException {
        int len = computeLengths();

        // One tag byte, then the length field, then the content; this must match what encode
        // writes.
        return 1 + DerLength.sizeOf(len) + len;
    }

    /*
     * DER requires the constructed, definite-length form: the tag and the
     * content length go to this stream, the elements to its DER sub-stream.
     */
    @Override
    void encode(Output output) throws IOException {
        Output p = output.derSubStream();
        // The content length is needed before the header, because DER allows only the
        // definite-length form.
        int length = computeLengths();

        // 49 is 0x31, the set tag.
        output.write(49);
        output.writeLength(length);

        Enumeration items = getObjects();
        while (items.hasMoreElements()) {
            p.writeObject((Encodable) items.nextElement());
        }
    }
}
