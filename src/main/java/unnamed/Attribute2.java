package unnamed;

/**
 * A plain data object: an id and its text value.
 */
public class Attribute2 implements LineItem {
    private final byte id;
    private final String value;

    public Attribute2(byte id, String value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Type getType() {
        return Type.Primitive;
    }

    @Override
    public String getValue() {
        return value;
    }
}
