package unnamed;

/**
 * An ASN.1 primitive value: equality is by content, and its DER form is itself.
 */
public abstract class Primitive extends Encodable {
    abstract boolean equalsPrimitive(Primitive other);

    @Override
    protected boolean asn1Equals(Encodable other) {
        return other instanceof Primitive && equalsPrimitive((Primitive) other);
    }

    @Override
    Primitive toPrimitive() {
        return this;
    }

    Primitive toDerObject() {
        return this;
    }

    @Override
    public abstract int hashCode();
}
