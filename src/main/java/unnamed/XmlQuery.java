package unnamed;

import java.util.Hashtable;

/**
 * Queries on a loaded XML document: the root's name, elements and attributes by tag, and text.
 */
public interface XmlQuery {
    void load(String inputSrc) throws CodedException;

    String getRootName();

    Hashtable<String, String> getAttributesByTag(String targetName) throws CodedException;

    Fraction[] getChildElements(String targetName) throws CodedException;

    String findNodeXml(String nodeName, String attribName, Fraction attribValue);

    String getAttributeValue(String nodeName, String attribName);

    Fraction[] getChildValues(String nodeName, String targetName) throws CodedException;

    String getTextByTag(String item) throws CodedException;
}
