package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * A configuration read from an XML document: up to two sections, each holding up to three groups
 * of key/value entries.
 */
public class ConfigResult {
    public enum Section {
        FIRST, SECOND
    }

    /** The entry groups of a section, in the order the document names them. */
    public enum EntryGroup {
        FIRST, SECOND, THIRD
    }

    /** The entry groups by what they hold: the first group, the second, the third. */
    public enum Key2 {
        CONTEXT_ENTRIES, PLAIN_ENTRIES, EXTRA_ENTRIES
    }

    private final Map<Section, Builder> sections = new EnumMap<>(Section.class);

    public void putSection(Section section, Builder builder) {
        sections.put(section, builder);
    }

    /** One section's entry groups. */
    public class Builder {
        private final Map<EntryGroup, Map<String, String>> groups = new EnumMap<>(EntryGroup.class);

        public void putEntries(EntryGroup group, Map<String, String> entries) {
            groups.put(group, entries);
        }

        /** The entries of a group, or null when the section has none. */
        public Map<String, String> getEntries(Key2 key) {
            return groups.get(EntryGroup.values()[key.ordinal()]);
        }
    }
}
