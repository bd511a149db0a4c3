package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class ConfigParser {

    public static class ConfigException extends RuntimeException {
        protected ConfigException(String message) {
            super(message);
        }
    }

    private Map<Integer, Section> cacheById;
    private Map<String, Codec> cacheByName;
    private static char[] charTable;
    private static long key = 0L;
    private static int lastState = 0;
    private static String label = null;
    private static int counter = 1;

    static {
        initCharTable();
        label = decodeString(9736, '\u0000', 122).intern();
        // state mixing: the results only feed counter
        int state = lastState;
        int masked = state & 55;
        int mixed = masked + (state ^ 55 | masked);
        counter = mixed % 128;
        int parity = mixed % 2;
    }

    // 私有读取方法
    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        // state mixing: the results only feed counter and lastState
        int state = lastState;
        int flipped = state ^ 49;
        int carry = (state & 49) << 1;
        int mixed = ((flipped | carry) << 1) - (carry ^ flipped);
        counter = mixed % 128;
        int parity = mixed % 2;
        while (true) {
            String line = br.readLine();
            if (line != null) {
                int lineState = lastState;
                int lineFlipped = lineState & ~83 | ~lineState & 83;
                int lineCarry = (lineState & 83) << 1;
                int lineMixed = (lineFlipped ^ lineCarry) + ((lineCarry & lineFlipped) << 1);
                counter = lineMixed % 128;
                int lineParity = lineMixed % 2;
                stringBuilder.append(line);
                int afterState = lastState;
                int afterMixed = ((afterState | 27) << 1) - (~afterState & 27 | afterState & ~27);
                counter = afterMixed % 128;
                int afterParity = afterMixed % 2;
                continue;
            }
            String result = stringBuilder.toString();
            int sum = counter + 33 - 1;
            int next = ((sum | 0xffffffff) << 1) - ~sum;
            lastState = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
    }

	public void load() throws JsonException, IOException {
		// Both caches are replaced, so each call discards earlier results.
		cacheById = new HashMap<Integer, Section>();
		cacheByName = new HashMap<String, Codec>();
		JsonObject2 o = new JsonObject2(label);
		// Node keys are read twice. The first pass has no default attributes, and the second
		// re-puts every key so map nodes pick up the shared attributes. Entries come last because
		// they look up nodes by name.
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

	public Map<String, Codec> getNodes() {
		// This returns the live map, so callers see and share later changes.
		return this.cacheByName;
	}

	public Map<Integer, Section> getSections() {
		return this.cacheById;
	}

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
				// An unknown name adds null to the list rather than failing.
				nodes.add(cacheByName.get(name));
				ti++;
			}
			ObjectListParser flags = (ObjectListParser) t.get(1);
			EnumSet<Section.SectionFlag> flagSet = EnumSet.noneOf(Section.SectionFlag.class);
			int fi = 0;
			while(fi < flags.length()) {
				String name = flags.getString(fi );
				// An unknown flag name makes valueOf throw IllegalArgumentException.
				flagSet.add(Section.SectionFlag.valueOf(name));
				fi++;
			}
		    // The section key must be a decimal integer; a repeated id replaces the earlier
		    // section.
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
			// The id is parsed as hexadecimal, so "1F" gives 31; a missing or non-hex value
			// throws.
			int id = Integer.parseInt((String) t.get(decodeString(3, '\000', 29).intern()),16);
			Codec.Format format = Codec.Format.valueOf((String) t.get(decodeString(4, '\000', 32).intern()));
			// -1 marks a bound that is absent from the node.
			int min = -1;
			int max = -1;
			if (t.has(decodeString(10, '\000', 36).intern())) {
				min = t.getInt(decodeString(10, '\000', 36).intern());
			}
			if (t.has(decodeString(10, '\uEB0c', 46).intern())) {
				max = t.getInt(decodeString(10, '\uEB0c', 46).intern());
			}
			NodeSettings.Config c = NodeSettings.Config.DEFAULT;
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
	 * A missing object yields null, not an empty map.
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
				fixed[fi] = (char) (ConfigParser.charTable[offset  +fi] ^ fi * ConfigParser.key ^ key2);
				fi++;
			}
			return new String(fixed);
   }

    static void initCharTable() {
        try {
            key = 5238777448238024705L;
            char[] table = new char[9858];
            ByteBuffer buffer = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
            buffer.asCharBuffer().get(table, 0, 9858);
            charTable = table;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
