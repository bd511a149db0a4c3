package unnamed;

/** A PIN held by the native core (see NativeContext). */
public interface Node2 extends Value {
    boolean sameAs(Node2 other);

    Node2 cloneNode();
}
