/*
 * Builds two lookup tables from JSON configuration text, taken either from an embedded string
 * (load) or from a stream (parse). Both entry points run the same sequence: read node definitions,
 * read a shared string attribute map, read the node definitions again with that map as the
 * default, then optionally read sections. Nodes are stored by name and sections by numeric id.
 * Sections resolve their node names against the node table, so sections are read last. JSON keys
 * and messages come from decodeString slices of a shared character table.
 */
package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {

	// Encoded character table used by decodeString
	private static char[] charTable;
	// Multiplier mixed into each decoded character
	private static long key;
	private static int branchState;
	// Embedded configuration text read by load()
	private static String label;
	private static int branchSeed;
	/**
	 * Sections keyed by the integer parsed from each section's JSON key. Null until load or parse
	 * runs.
	 */
	private Map<Integer, Section> cacheById;
	private Map<String, Codec> cacheByName;

	public void load() throws JsonException, IOException {
		cacheById = new HashMap<Integer, Section>();
		cacheByName = new HashMap<String, Codec>();
		JsonObject2 o = new JsonObject2(label);
		// The first pass has no default attributes, so Map nodes that ask for the default get
		// null. The second pass over the same key replaces each entry by name, now with the
		// attributes read in between.
		JsonObject2 oc = o.getObject(decodeString(10, '\000', 0).intern());
		readNodes(oc,null);
		oc = o.getObject(decodeString(10, '\000', 10).intern());
		MapNode.Attributes attrs = readStringMap(oc);
		oc = o.getObject(decodeString(10, '\000', 0).intern());
		readNodes(oc,attrs);
		oc = o.getObject(decodeString(9, '\u9460', 20).intern());
		if(oc != null) {
			readEntries(oc);
		}
	}

	/**
	 * Returns the live map rather than a copy. It is null before load or parse is called.
	 */
	public Map<String, Codec> getNodes() {
		return this.cacheByName;
	}

	public Map<Integer, Section> getSections() {
		return this.cacheById;
	}

	/**
	 * Behaves like load, but the JSON comes from the stream. Both maps are replaced, so results
	 * from an earlier call are dropped.
	 */
	public void parse(InputStream inputStream) throws JsonException, IOException {
		cacheById = new HashMap<Integer, Section>();
		cacheByName = new HashMap<String, Codec>();
		String data = readStream(inputStream);
		JsonObject2 o = new JsonObject2(data);
		JsonObject2 oc = o.getObject(decodeString(10, '\000', 0).intern());
		readNodes(oc,null);
		oc = o.getObject(decodeString(10, '\000', 10).intern());
		MapNode.Attributes attrs = readStringMap(oc);
		oc = o.getObject(decodeString(10, '\000', 0).intern());
		readNodes(oc,attrs);
		oc = o.getObject(decodeString(9, '\u9460', 20).intern());
		if(oc != null) {
			readEntries(oc);
		}
	}

	@SuppressWarnings("unchecked")
	private void readEntries(JsonObject2 section) throws JsonException {
		Enumeration<String> i = section.keys();
		while (i.hasMoreElements()) {
			String key = i.nextElement();
			ObjectListParser t = section.getArray(key);
			// First element lists node names, second lists flag names
			ObjectListParser nodeNames = (ObjectListParser) t.get(0);
			List<Codec> nodes = new ArrayList<Codec>();
			int ti = 0;
			while(ti < nodeNames.length()) {
				String name = nodeNames.getString(ti );
				// A name with no matching node adds null to the list, because HashMap.get returns
				// null for it.
				nodes.add(cacheByName.get(name));
				ti++;
			}
			ObjectListParser flags = (ObjectListParser) t.get(1);
			EnumSet<Section.SectionFlag> flagSet = EnumSet.noneOf(Section.SectionFlag.class);
			int fi = 0;
			while(fi < flags.length()) {
				String name = flags.getString(fi );
				// valueOf throws IllegalArgumentException for a flag name that is not a
				// SectionFlag constant.
				flagSet.add(Section.SectionFlag.valueOf(name));
				fi++;
			}
		    // Keys such as "07" and "7" both parse to 7, and the one enumerated later overwrites
		    // the other.
		    int id = Integer.parseInt(key);
			Section v = new DefaultSection(id,nodes,flagSet);
			cacheById.put(id, v);
		}
		
	}

	private void readNodes(JsonObject2 config,MapNode.Attributes defaultAttrs) throws JsonException {
		Enumeration<String> i = config.keys();
		while (i.hasMoreElements()) {
			String key = (String) i.nextElement();
			JsonObject2 t = config.getObject(key);
			// The id is read as hexadecimal, so "1F" gives 31.
			int id = Integer.parseInt((String) t.get(decodeString(3, '\000', 29).intern()),16);
			Codec.Format format = Codec.Format.valueOf((String) t.get(decodeString(4, '\000', 32).intern()));
			// -1 marks a bound that is absent from the definition.
			int min = -1;
			int max = -1;
			if (t.has(decodeString(10, '\000', 36).intern())) {
				min = t.getInt(decodeString(10, '\000', 36).intern());
			}
			if (t.has(decodeString(10, '\uEB0c', 46).intern())) {
				max = t.getInt(decodeString(10, '\uEB0c', 46).intern());
			}
			NodeSettings.Config c = NodeSettings.Config.DEFAULT;
			// ENABLED is used only when the key is present and its value is true.
			if (t.has(decodeString(3, '\u14d2', 56).intern()) && t.getBoolean(decodeString(3, '\u14d2', 56).intern())) {
				c = NodeSettings.Config.ENABLED;
			}
			Codec codec = null;
			switch(format) {
			case Boolean:
				codec = new BoolNode(id, key, min, max, c);
				break;
			case Choice:
				codec = new ChoiceNode(key, min, max);
				break;
			case Primitive:
				codec = new DigitClassifier(id, key, min, max, c);
				break;
			case Empty:
				codec = new EmptyNode(key);
				break;
			case Enum:
				codec = new IncludeNode(id, key);
				break;
			case Map:
				Object test = t.get(decodeString(14, '\000', 59).intern());
				// A Map node either has its own nested attribute object, or a string equal to the
				// attributes section key, which selects defaultAttrs. Any other value throws
				// ConfigException.
				if(test instanceof JsonObject2) {
					MapNode.Attributes attrs = readStringMap((JsonObject2)t.get(decodeString(14, '\000', 59).intern()));
					codec = new MapNode(id, key, attrs, c);	
				} else if(test.equals(decodeString(10, '\000', 10).intern())) {
					codec = new MapNode(id, key, defaultAttrs, c);	
				} else {
					throw new ConfigException(decodeString(24, '\000', 73).intern());
				}
				break;
			case Pointer:
				codec = new RefNode(id, key);
				break;
			case Enumeration:
				codec = new OptionBase(id, key, min, max, c);
				break;
			case DescribedEnumeration:
				codec = new DescribedOption(id, key, min, max, c);
				break;
			default:
				throw new IllegalArgumentException(decodeString(25, '\000', 97).intern() + format);
			}
			cacheByName.put(key, codec);
		}
	}

	/**
	 * Returns null when the section is absent, and callers pass that null on as the attributes.
	 */
	private MapNode.Attributes readStringMap(JsonObject2 tag) throws JsonException {
		MapNode.Attributes map = null;
		if (tag != null) {
			map = new MapNode.Attributes();
			Enumeration<String> keys = tag.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				map.put(key, tag.getString(key));
			}
		}
		return map;
	}
	
	
	// Decodes a slice of the character table, mixing in the position and the given key
	private static String decodeString(int size, char key2,int offset) {
		char[] fixed = new char[size];
			int fi = 0;
			while(fi < fixed.length) {
				// Multiplication binds tighter than XOR, so fi * key is computed first as a long.
				// The cast keeps the low 16 bits. At fi = 0 that term is zero, so the first
				// character is the table entry XOR key2. offset + size must not exceed the table
				// length.
				fixed[fi] = (char) (ConfigParser.charTable[offset  +fi] ^ fi * ConfigParser.key ^ key2);
				fi++;
			}
			return new String(fixed);
   }
	
	/**
	 * An unchecked exception, so it passes through the JsonException and IOException declarations
	 * without being listed.
	 */
	public static class ConfigException extends RuntimeException {
		protected ConfigException(String message) {
			super(message);
		}
	}
}
