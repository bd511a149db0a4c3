package com.talratia.otrf.axml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A pull parser over the compiled (binary) XML files of an APK, such as its AndroidManifest.xml: the string pool,
 * namespaces, elements with their typed attribute values, and text.
 */
public class ApkXmlParser implements XmlPullParser {

	private static final int RES_STRING_POOL_TYPE = 0x0001;
	private static final int RES_XML_TYPE = 0x0003;
	private static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
	private static final int RES_XML_END_NAMESPACE_TYPE = 0x0101;
	private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
	private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
	private static final int RES_XML_CDATA_TYPE = 0x0104;
	private static final int UTF8_FLAG = 1 << 8;

	private static final class Node {
		int type;
		int line;
		int depth;
		String namespace;
		String name;
		String text;
		String[][] attributes = new String[0][];
		String[][] namespaces;
	}

	private final List<Node> nodes = new ArrayList<Node>();
	private final List<String[]> namespaces = new ArrayList<String[]>();
	private String[] strings = new String[0];
	private int index = -1;
	private int eventType = START_DOCUMENT;
	private InputStream input;

	/**
	 * Takes the stream of a binary XML file; it is read at the first call of next().
	 */
	public void setInput(InputStream inputStream) {
		nodes.clear();
		index = -1;
		eventType = START_DOCUMENT;
		input = inputStream;
	}

	private void load() throws XmlPullParserException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = input.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		input = null;
		try {
			parse(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
		} catch (RuntimeException e) {
			throw new XmlPullParserException("Invalid binary XML: " + e, this, e);
		}
	}

	private void parse(ByteBuffer buf) throws XmlPullParserException {
		if ((buf.getShort(0) & 0xFFFF) != RES_XML_TYPE) {
			throw new XmlPullParserException("Not a binary XML file", this, null);
		}
		int pos = buf.getShort(2) & 0xFFFF;
		int depth = 0;
		namespaces.clear();
		List<String[]> pending = new ArrayList<String[]>();
		while (pos + 8 <= buf.limit()) {
			int type = buf.getShort(pos) & 0xFFFF;
			int headerSize = buf.getShort(pos + 2) & 0xFFFF;
			int size = buf.getInt(pos + 4);
			int ext = pos + headerSize;
			if (type == RES_STRING_POOL_TYPE) {
				strings = readStringPool(buf, pos);
			} else if (type == RES_XML_START_NAMESPACE_TYPE) {
				pending.add(new String[]{string(buf.getInt(ext)), string(buf.getInt(ext + 4))});
			} else if (type == RES_XML_START_ELEMENT_TYPE) {
				namespaces.addAll(pending);
				pending.clear();
				Node node = node(START_TAG, buf, pos, ++depth);
				int attributeStart = buf.getShort(ext + 8) & 0xFFFF;
				int attributeSize = buf.getShort(ext + 10) & 0xFFFF;
				int attributeCount = buf.getShort(ext + 12) & 0xFFFF;
				node.attributes = new String[attributeCount][];
				for (int i = 0; i < attributeCount; i++) {
					int a = ext + attributeStart + i * attributeSize;
					node.attributes[i] = new String[]{string(buf.getInt(a)), string(buf.getInt(a + 4)),
							value(buf.getInt(a + 8), buf.get(a + 15) & 0xFF, buf.getInt(a + 16))};
				}
				nodes.add(node);
			} else if (type == RES_XML_END_ELEMENT_TYPE) {
				node(END_TAG, buf, pos, depth--);
			} else if (type == RES_XML_END_NAMESPACE_TYPE) {
				if (!namespaces.isEmpty()) {
					namespaces.remove(namespaces.size() - 1);
				}
			} else if (type == RES_XML_CDATA_TYPE) {
				Node node = node(TEXT, buf, pos, depth);
				node.text = string(buf.getInt(ext));
			}
			if (size <= 0) {
				break;
			}
			pos += size;
		}
		namespaces.clear();
	}

	private Node node(int type, ByteBuffer buf, int pos, int depth) {
		Node node = new Node();
		node.type = type;
		node.line = buf.getInt(pos + 8);
		node.depth = depth;
		node.namespaces = namespaces.toArray(new String[0][]);
		if (type != TEXT) {
			int ext = pos + (buf.getShort(pos + 2) & 0xFFFF);
			node.namespace = string(buf.getInt(ext));
			node.name = string(buf.getInt(ext + 4));
		}
		if (type != START_TAG) {
			nodes.add(node);
		}
		return node;
	}

	private static String[] readStringPool(ByteBuffer buf, int pos) {
		int count = buf.getInt(pos + 8);
		boolean utf8 = (buf.getInt(pos + 16) & UTF8_FLAG) != 0;
		int stringsStart = pos + buf.getInt(pos + 20);
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			int p = stringsStart + buf.getInt(pos + (buf.getShort(pos + 2) & 0xFFFF) + i * 4);
			if (utf8) {
				p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
				int length = buf.get(p) & 0xFF;
				if ((length & 0x80) != 0) {
					length = ((length & 0x7F) << 8) | (buf.get(p + 1) & 0xFF);
					p++;
				}
				p++;
				byte[] bytes = new byte[length];
				for (int j = 0; j < length; j++) {
					bytes[j] = buf.get(p + j);
				}
				result[i] = new String(bytes, StandardCharsets.UTF_8);
			} else {
				int length = buf.getShort(p) & 0xFFFF;
				if ((length & 0x8000) != 0) {
					length = ((length & 0x7FFF) << 16) | (buf.getShort(p + 2) & 0xFFFF);
					p += 2;
				}
				p += 2;
				char[] chars = new char[length];
				for (int j = 0; j < length; j++) {
					chars[j] = buf.getChar(p + 2 * j);
				}
				result[i] = new String(chars);
			}
		}
		return result;
	}

	private String string(int id) {
		return id >= 0 && id < strings.length ? strings[id] : null;
	}

	/**
	 * The text of an attribute: its raw string when it has one, else its typed value written out.
	 */
	private String value(int raw, int dataType, int data) {
		if (raw >= 0) {
			return string(raw);
		}
		switch (dataType) {
			case 0x01: return String.format("@0x%08X", data);
			case 0x02: return String.format("?0x%08X", data);
			case 0x03: return string(data);
			case 0x04: return String.valueOf(Float.intBitsToFloat(data));
			case 0x10: return String.valueOf(data);
			case 0x11: return String.format("0x%08X", data);
			case 0x12: return data != 0 ? "true" : "false";
			default:
				if (dataType >= 0x1C && dataType <= 0x1F) {
					return String.format("#%08X", data);
				}
				return String.format("0x%08X", data);
		}
	}

	private Node current() {
		return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
	}

	@Override
	public int next() throws XmlPullParserException, IOException {
		if (eventType == END_DOCUMENT) {
			throw new XmlPullParserException("Already at the end of the document", this, null);
		}
		if (input != null) {
			load();
		}
		index++;
		Node node = current();
		eventType = node != null ? node.type : END_DOCUMENT;
		return eventType;
	}

	@Override
	public int nextToken() throws XmlPullParserException, IOException {
		return next();
	}

	@Override
	public int getEventType() {
		return eventType;
	}

	@Override
	public String getName() {
		Node node = current();
		return node != null ? node.name : null;
	}

	@Override
	public String getNamespace() {
		Node node = current();
		return node != null && node.namespace != null ? node.namespace : "";
	}

	@Override
	public String getText() {
		Node node = current();
		return node != null ? node.text : null;
	}

	@Override
	public char[] getTextCharacters(int[] holderForStartAndLength) {
		String text = getText();
		if (text == null) {
			return null;
		}
		holderForStartAndLength[0] = 0;
		holderForStartAndLength[1] = text.length();
		return text.toCharArray();
	}

	@Override
	public boolean isWhitespace() throws XmlPullParserException {
		String text = getText();
		return text != null && text.trim().isEmpty();
	}

	@Override
	public int getDepth() {
		Node node = current();
		return node != null ? node.depth : 0;
	}

	@Override
	public int getLineNumber() {
		Node node = current();
		return node != null ? node.line : -1;
	}

	@Override
	public int getColumnNumber() {
		return -1;
	}

	@Override
	public String getPositionDescription() {
		return "event " + eventType + " at line " + getLineNumber();
	}

	@Override
	public int getAttributeCount() {
		Node node = current();
		return node != null && node.type == START_TAG ? node.attributes.length : -1;
	}

	private String[] attribute(int i) {
		Node node = current();
		if (node == null || node.type != START_TAG || i < 0 || i >= node.attributes.length) {
			throw new IndexOutOfBoundsException("No attribute " + i);
		}
		return node.attributes[i];
	}

	@Override
	public String getAttributeNamespace(int index) {
		String namespace = attribute(index)[0];
		return namespace != null ? namespace : "";
	}

	@Override
	public String getAttributeName(int index) {
		return attribute(index)[1];
	}

	@Override
	public String getAttributePrefix(int index) {
		String namespace = attribute(index)[0];
		return namespace != null ? prefixOf(namespace) : null;
	}

	@Override
	public String getAttributeType(int index) {
		return "CDATA";
	}

	@Override
	public boolean isAttributeDefault(int index) {
		return false;
	}

	@Override
	public String getAttributeValue(int index) {
		return attribute(index)[2];
	}

	@Override
	public String getAttributeValue(String namespace, String name) {
		for (int i = 0; i < getAttributeCount(); i++) {
			String[] a = attribute(i);
			if (name.equals(a[1]) && (namespace == null || namespace.equals(a[0] != null ? a[0] : ""))) {
				return a[2];
			}
		}
		return null;
	}

	@Override
	public boolean isEmptyElementTag() throws XmlPullParserException {
		Node next = index + 1 < nodes.size() ? nodes.get(index + 1) : null;
		return eventType == START_TAG && next != null && next.type == END_TAG;
	}

	@Override
	public String getPrefix() {
		Node node = current();
		return node != null && node.namespace != null ? prefixOf(node.namespace) : null;
	}

	private String prefixOf(String uri) {
		for (int i = getNamespaceCount(getDepth()) - 1; i >= 0; i--) {
			if (uri.equals(getNamespaceUri(i))) {
				return getNamespacePrefix(i);
			}
		}
		return null;
	}

	/**
	 * The namespaces declared around the current event, outermost first.
	 */
	private String[][] inScope() {
		Node node = current();
		return node != null ? node.namespaces : new String[0][];
	}

	@Override
	public int getNamespaceCount(int depth) {
		for (int i = Math.min(index, nodes.size() - 1); i >= 0 && depth > 0; i--) {
			Node node = nodes.get(i);
			if (node.type == START_TAG && node.depth <= depth) {
				return node.namespaces.length;
			}
		}
		return 0;
	}

	@Override
	public String getNamespacePrefix(int pos) {
		return inScope()[pos][0];
	}

	@Override
	public String getNamespaceUri(int pos) {
		return inScope()[pos][1];
	}

	@Override
	public String getNamespace(String prefix) {
		String[][] scope = inScope();
		for (int i = scope.length - 1; i >= 0; i--) {
			if (scope[i][0] != null && scope[i][0].equals(prefix)) {
				return scope[i][1];
			}
		}
		return null;
	}

	@Override
	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
		if (type != eventType || (namespace != null && !namespace.equals(getNamespace()))
				|| (name != null && !name.equals(getName()))) {
			throw new XmlPullParserException("Expected event " + type + " " + name + ", got " + getPositionDescription(), this, null);
		}
	}

	@Override
	public String nextText() throws XmlPullParserException, IOException {
		if (eventType != START_TAG) {
			throw new XmlPullParserException("nextText needs a start tag", this, null);
		}
		int type = next();
		if (type == TEXT) {
			String text = getText();
			if (next() != END_TAG) {
				throw new XmlPullParserException("nextText: no end tag after the text", this, null);
			}
			return text;
		}
		if (type == END_TAG) {
			return "";
		}
		throw new XmlPullParserException("nextText: unexpected event " + type, this, null);
	}

	@Override
	public int nextTag() throws XmlPullParserException, IOException {
		int type = next();
		if (type == TEXT && isWhitespace()) {
			type = next();
		}
		if (type != START_TAG && type != END_TAG) {
			throw new XmlPullParserException("Expected a start or end tag", this, null);
		}
		return type;
	}

	@Override
	public void setInput(InputStream inputStream, String inputEncoding) {
		setInput(inputStream);
	}

	@Override
	public void setInput(Reader in) throws XmlPullParserException {
		throw new XmlPullParserException("Binary XML is read from a stream, not a reader", this, null);
	}

	@Override
	public String getInputEncoding() {
		return null;
	}

	@Override
	public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
		throw new XmlPullParserException("Entities are not used in binary XML", this, null);
	}

	@Override
	public void setFeature(String name, boolean state) throws XmlPullParserException {
		if (state && !FEATURE_PROCESS_NAMESPACES.equals(name)) {
			throw new XmlPullParserException("Unsupported feature " + name, this, null);
		}
	}

	@Override
	public boolean getFeature(String name) {
		return FEATURE_PROCESS_NAMESPACES.equals(name);
	}

	@Override
	public void setProperty(String name, Object value) throws XmlPullParserException {
		throw new XmlPullParserException("Unsupported property " + name, this, null);
	}

	@Override
	public Object getProperty(String name) {
		return null;
	}
}
