package unnamed;

/**
 * A group of data objects that has a name to show.
 */
public interface Link2 extends LineItemGroup {
    String getDisplayName();
}
