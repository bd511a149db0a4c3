package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A context-specific tagged value ([n]); explicit tagging wraps the value's whole encoding, implicit
 * tagging replaces the value's tag.
 */
public class TaggedObject extends Primitive {
    private final boolean explicit;
    private final int tagNo;
    private final Provider2 object;

    public TaggedObject(boolean explicit, int tagNo, Provider2 object) {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.object = object;
    }

    public int getTagNo() {
        return tagNo;
    }

    public Encodable getObject() {
        return object.provide();
    }

    private byte[] content() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Output(bytes).writeObject(getObject());
        byte[] encoded = bytes.toByteArray();
        if (explicit) {
            return encoded;
        }
        // implicit: drop the inner tag and length
        int pos = 1;
        int first = encoded[pos++] & 0xff;
        if (first > 127) {
            pos += first & 0x7f;
        }
        byte[] inner = new byte[encoded.length - pos];
        System.arraycopy(encoded, pos, inner, 0, inner.length);
        return inner;
    }

    @Override
    boolean isConstructed() {
        return explicit || getObject().isConstructed();
    }

    @Override
    int encodedLength() throws IOException {
        byte[] content = content();
        int tagLength = 1;
        for (int t = tagNo; tagNo >= 31 && t > 0; t >>>= 7) {
            tagLength++;
        }
        return tagLength + DerLength.sizeOf(content.length) + content.length;
    }

    @Override
    void encode(Output output) throws IOException {
        output.writeEncoded(isConstructed() ? 0xA0 : 0x80, tagNo, content());
    }

    @Override
    boolean equalsPrimitive(Primitive other) {
        if (!(other instanceof TaggedObject)) {
            return false;
        }
        TaggedObject that = (TaggedObject) other;
        return tagNo == that.tagNo && explicit == that.explicit && getObject().equals(that.getObject());
    }

    @Override
    public int hashCode() {
        return tagNo * 31 + getObject().hashCode();
    }
}
