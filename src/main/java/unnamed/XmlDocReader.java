package unnamed;

import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstraction for XML based data
 *
 * This class will only allow all the values to be read and not
 * to be changed or parsed in anyway and therefor should be seen
 * as an read-only form of XmlDoc
 * 
 */

public class XmlDocReader implements XmlQuery {
    private static long XOR_SEED = -3639152842245838152L;
    private static char[] encodedChars;
    private Document document;
    private boolean loaded = false;
    private DocumentParser loader;

    static {
        try {
            char[] chars = new char[612];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 612);
            encodedChars = chars;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Initializes a new XmlDoc from a DocumentParser
     * @param loader A loaded DocumentLoader
     */
    public XmlDocReader(DocumentParser loader){
        this.loader = loader;
    }

    /**
     * Rebuilds a string from the encoded character table
     */
    private static String decode(int length, char key, int offset) {
        char[] out = new char[length];
        for (int n = 0; n < length; n++) {
            out[n] = (char) (int) (encodedChars[offset + n] ^ n * XOR_SEED ^ key);
        }
        return new String(out);
    }

    /**
     * Ensures that the Document has been loaded, else throw a CodedException
     * @throws CodedException
     */
    private void ensureLoaded() throws CodedException {
        if(!loaded){
            if(loader == null) throw new CodedException(1, decode(55, '\0', 0).intern());
            loaded = true;
        }
    }

    /**
     * Serializes a node into a string
     * @return Xml node in string format
     */
    private String serializeNode(Node node){
        StringWriter stringOut = new StringWriter ();  
        try {  
            TransformerFactory factory = TransformerFactory.newInstance();  
            factory.setFeature(decode(55, '\u4c70', 87).intern(), true);
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(decode(20, '\0', 142).intern(), decode(3, '\ub487', 162).intern());
            transformer.setOutputProperty(decode(6, '\0', 165).intern(), decode(3, '\ub487', 162).intern());  
            transformer.transform(new DOMSource(node), new StreamResult(stringOut));  
        } catch (TransformerException e) {  
            DebugLog2.log(true, getClass(), decode(34, '\u9852', 171).intern());
        }  
        return stringOut.toString();
    }

    /**
     * Gets the first element of the document, from this main nodes can be found
     * @return First element name
     */
	@Override
	public String getRootName() {
		Element root = document.getDocumentElement();
		
		if(root != null) return root.getTagName();
		return "";
	}
	
	/**
	 * Gets all the attribute values of the targeted child elements
	 * @param targetName name of targeted child elements / nodes
	 * @return Hashtable containing attribute name and value
	 * @throws CodedException
	 */
	@Override
	public Hashtable<String, String> getAttributesByTag(String targetName) throws CodedException {
		NodeList nodes = document.getElementsByTagName(targetName);
		if(nodes != null && nodes.getLength() != 0) {
			Hashtable<String, String> result = new Hashtable<String, String>();
			for(int i=0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				try {
					String attribute_name = ((Element)node).getAttribute(decode(4, '\0', 205).intern());
					// nodes without a usable attribute are skipped
					if(attribute_name != null && attribute_name.length() != 0 ) {
						String attribute_value = node.hasChildNodes() ? node.getFirstChild().getNodeValue() : "";
						result.put(attribute_name, attribute_value);
					}
				} catch(Exception e) {
					throw new CodedException(1, decode(92, '\u3cd5', 209).intern() + targetName);
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Fetches all the direct child elements of an element / node
	 * @param targetName Name of the element / node
	 * @return array of fractions to convert to valid objects
	 */
	@Override
	public Fraction[] getChildElements(String targetName) throws CodedException {
		NodeList nodes = document.getElementsByTagName(targetName);
		if(nodes != null && nodes.getLength() != 0) {
			NodeList childNodes = nodes.item(0).getChildNodes();
			if(childNodes != null && childNodes.getLength() != 0) {
				Vector<EncodedText> result = new Vector<EncodedText>();
			
				for(int i = 0; i < childNodes.getLength(); i++) {
					if(childNodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element e = (Element)childNodes.item(i);
					result.addElement(new EncodedText(e.getTagName()));
				}

				Fraction[] resultArr = new Fraction[result.size()];
				result.copyInto(resultArr);
				return resultArr;
			}
			throw new CodedException(1, decode(56, '\0', 351).intern() + targetName);
		}
		throw new CodedException(1, decode(50, '\ud07b', 301).intern() + targetName);
	}
	
	/**
	 * Find the first node matching with the tag, attribute name
	 * and attribute value and return the node in Xml format
	 * @return node with matching name and value
	 */
	@Override
	public String findNodeXml(String nodeName, String attribName, Fraction attribValue) {
		NodeList nodes = document.getElementsByTagName(nodeName);
		
		for(int i=0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			
			if(n.hasAttributes()) {
				Attr attr = (Attr) n.getAttributes().getNamedItem(attribName);
			
				if(attr != null && attr.getValue().compareToIgnoreCase(attribValue.toString()) == 0) {
					return serializeNode(n);
				}
			}
		}
		return null;
	}

	
	/**
	 * Get a single attribute value by name of a node / element
	 * @param nodeName Name of the node / element
	 * @param attribName Name of the attribute
	 * @return attribute value
	 */
	@Override
	public String getAttributeValue(String nodeName, String attribName) {
		NodeList nodes = document.getElementsByTagName(nodeName);

		if(nodes.getLength() != 0) {
			Element e = (Element)nodes.item(0);
			String attrValue = e.getAttribute(attribName);
			return attrValue;
		}
		return null;
	}

	/**
	 * Get all the values of the child nodes of a node / element
	 * @param nodeName Name of the node / element
	 * @return array of fraction to convert to valid objects
	 */
	@Override
	public Fraction[] getChildValues(String nodeName, String targetName) throws CodedException {
		NodeList nodes = document.getElementsByTagName(nodeName);
		if(nodes != null && nodes.getLength() != 0) {
			NodeList childNodes = ((Element)nodes.item(0)).getElementsByTagName(targetName);
			if(childNodes != null && childNodes.getLength() != 0) {
				Vector<EncodedText> result = new Vector<EncodedText>();
			
				for(int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					if(node.hasChildNodes()) {
						Node child = node.getFirstChild();
						if(child.hasChildNodes()) throw new CodedException(1, decode(93, '\0', 517).intern() + nodeName + decode(2, '\ue720', 610).intern() + targetName);
						
						result.addElement(new EncodedText(child.getNodeValue()));
					} 
					else result.addElement(new EncodedText(node.getNodeValue()));
				}

				Fraction[] resultArr = new Fraction[result.size()];
				result.copyInto(resultArr);
				return resultArr;
			}
			throw new CodedException(1, decode(58, '\ud13c', 459).intern() + nodeName);
		}
		throw new CodedException(1, decode(52, '\0', 407).intern() + nodeName);
	}

	/**
	 * Load the current XMLSource into a Document object
	 * @param inputSrc Source handed to the parser
	 * @throws CodedException
	 */
	@Override
	public void load(String inputSrc) throws CodedException {
        ensureLoaded();
		
		document = loader.parse(inputSrc);
		if(document == null) throw new CodedException(1, decode(32, '\u6763', 55).intern());
	}

	/**
	 * Read text value of the first child node of an element
	 * @param item Name of the child node to fetch in current document
	 * @return text value of the node
	 */
	@Override
	public String getTextByTag(String item) throws CodedException {
		NodeList nodes = document.getElementsByTagName(item);
		
        if(nodes != null && nodes.getLength() != 0) {
            NodeList textElementsList = nodes.item(0).getChildNodes();
            if(textElementsList != null && textElementsList.getLength() != 0) {
                Node textNode = textElementsList.item(0);
                
                if(textNode.hasChildNodes()) throw new CodedException(1, decode(93, '\0', 517).intern() + item);
                String result = textNode.getNodeValue();

                return result;
            }
        } 
		return null;
	}

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
