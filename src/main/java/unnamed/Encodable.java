package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An ASN.1 object that writes itself in DER: its length, its encoding, and content equality.
 */
public abstract class Encodable implements Provider2 {
    abstract void encode(Output output) throws IOException;

    abstract int encodedLength() throws IOException;

    protected abstract boolean asn1Equals(Encodable other);

    boolean isConstructed() {
        return false;
    }

    boolean isEmpty() {
        return false;
    }

    Encodable toImmutable() {
        return this;
    }

    Encodable toMutable() {
        return this;
    }

    @Override
    public Encodable provide() {
        return this;
    }

    /** This object as a primitive whose length and encoding are its own. */
    Primitive toPrimitive() {
        Encodable self = this;
        return new Primitive() {
            @Override
            void encode(Output output) throws IOException {
                self.encode(output);
            }

            @Override
            int encodedLength() throws IOException {
                return self.encodedLength();
            }

            @Override
            boolean isConstructed() {
                return self.isConstructed();
            }

            @Override
            boolean equalsPrimitive(Primitive other) {
                return self.asn1Equals(other);
            }

            @Override
            public int hashCode() {
                return self.hashCode();
            }
        };
    }

    /** The DER encoding of this object. */
    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Output(bytes).writeObject(this);
        return bytes.toByteArray();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Encodable && asn1Equals((Encodable) other));
    }

    @Override
    public int hashCode() {
        try {
            return Arrays.hashCode(getEncoded());
        } catch (IOException e) {
            return 0;
        }
    }
}
