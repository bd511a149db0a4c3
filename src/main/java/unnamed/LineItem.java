package unnamed;

/**
 * One data object of a payment code: its id, its type and, for a plain item, its value.
 */
public interface LineItem {
    enum Type {
        /** A plain value. */
        Primitive,
        /** A group of items. */
        Template,
        /** A group of items with a display name (its item 0). */
        TemplateWithGui
    }

    byte getId();

    Type getType();

    String getValue();
}
