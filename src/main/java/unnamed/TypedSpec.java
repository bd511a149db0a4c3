/*
 * Holds one element-type setting, NATIVE by default, that copyFrom overwrites from another
 * instance before returning this for chaining.
 */
package unnamed;

public class TypedSpec implements Validatable2 {
    public ElementType2 elementType = ElementType2.NATIVE;

    public enum ElementType2 {
        NATIVE, BINARY, U8, S8, F32, F64;
    }

    public TypedSpec copyFrom(TypedSpec ts) {
        this.elementType = ts.elementType;
        return this;
    }

    @Override
    public void checkValidity() { }
}
