package unnamed;

import java.util.List;

/**
 * A data object that holds other data objects, by id.
 */
public interface LineItemGroup extends LineItem {
    List<LineItem> getAll();

    /** The items with ids from startId to endId, both included. */
    List<LineItem> getRange(int startId, int endId);

    LineItem getById(byte id);
}
