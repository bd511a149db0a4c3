package unnamed;

/** Something that hands back the object to reset. */
public interface Resettable {
    Resettable self();
}
