package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Template holding line items keyed by their id.
 *
 */
public class TemplateMap implements LineItemGroup {

    /**
     * Null until the first add; every reader treats null as empty.
     */
    protected SortedMap<Byte, LineItem> entries;

    protected byte typeId;

    TemplateMap() {
    }

    private TemplateMap(
            final TemplateBuilder builder) {
        typeId = builder.id;

        entries = builder.entries;
    }

    /**
     * Start building a new map by setting the ID.
     *
     * @return Add selector.
     */
    public static TemplateSelector builder() {
        // Chain withId, then any number of add calls, then build. build without an add leaves
        // entries null.
        return new TemplateBuilder();
    }

    @Override
    public byte getId() {
        return typeId;
    }

    @Override
    public LineItem.Type getType() {
        return LineItem.Type.Template;
    }

    @Override
    public String getValue() {
        // A template carries items, not a value of its own.
        return null;
    }

    @Override
    public List<LineItem> getAll() {
        if (entries != null) {
            ArrayList<LineItem> list = new ArrayList<LineItem>();
            list.addAll(entries.values());
            // Callers get a snapshot list they cannot modify, so entries cannot be changed through
            // it.
            return Collections.unmodifiableList(list);
        } else {
            return Collections.<LineItem>emptyList();
        }
    }

    @Override
    public List<LineItem> getRange(int startId, int endId) {
        if (entries == null) {
            return Collections.<LineItem>emptyList();
        }
        // The +1 makes endId inclusive. Both ids are narrowed to byte first, so for example 130
        // becomes -126. subMap throws IllegalArgumentException if the narrowed start exceeds the
        // narrowed end.
        SortedMap<Byte, LineItem> found = (byte) endId == Byte.MAX_VALUE
                ? entries.tailMap((byte) startId)
                : entries.subMap((byte) startId, (byte) (endId + 1));
        ArrayList<LineItem> list = new ArrayList<LineItem>();
        list.addAll(found.values());
        return Collections.unmodifiableList(list);
    }

    @Override
    public LineItem getById(byte id) {
        if (entries != null) {
            return entries.get(id);
        } else {
            return null;
        }
    }

    /**
     * Specifies a template ID and enables adds.
     */
    public interface TemplateSelector {

        /**
         * Define the id of the template to generate.
         *
         * @param id
         * @return Selector to add line items.
         */
        public TemplateAdder withId(byte id);
    }

    /**
     * Enables adding new items to a template and building the final template.
     */
    public interface TemplateAdder {

        /**
         * Adds a line item to the template
         *
         * @param item Line item.
         * @return Should always return self.
         */
        public TemplateAdder add(LineItem item);

        /**
         * Generates a new, immutable line template.
         *
         * @return Complete template with line items.
         */
        public TemplateMap build();
    }

    static class TemplateBuilder implements TemplateSelector, TemplateAdder {

        private byte id;

        private SortedMap<Byte, LineItem> entries;

        private TemplateBuilder() {
        }

        @Override
        public TemplateAdder withId(byte id) {
            this.id = id;

            return this;
        }

        @Override
        public TemplateAdder add(LineItem item) {
            if (entries == null) {
                entries = new TreeMap<Byte, LineItem>();
            }

            // A repeated id replaces the earlier item. The TreeMap keeps items in ascending signed
            // byte order, so -1 sorts before 0.
            entries.put(item.getId(), item);
            return this;
        }

        @Override
        public TemplateMap build() {
            TemplateMap map = new TemplateMap(this);

            return map;
        }
    }

};
