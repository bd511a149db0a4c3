package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * An ASN.1 SET: its elements, sorted by their DER encodings when asked to (DER order).
 */
public abstract class ElementSet extends Encodable {
    private final List<Encodable> elements = new ArrayList<>();

    protected ElementSet() {
    }

    protected ElementSet(ElementList list, boolean sort) {
        for (int i = 0; i < list.size(); i++) {
            elements.add(list.getElement(i).provide());
        }
        if (sort) {
            sort();
        }
    }

    private void sort() {
        byte[][] encodings = new byte[elements.size()][];
        List<Encodable> sorted = new ArrayList<>(elements);
        try {
            for (int i = 0; i < encodings.length; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new Output(bytes).writeObject(elements.get(i));
                encodings[i] = bytes.toByteArray();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot encode element", e);
        }
        Integer[] order = new Integer[encodings.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Arrays.compareUnsigned(encodings[a], encodings[b]));
        for (int i = 0; i < order.length; i++) {
            sorted.set(i, elements.get(order[i]));
        }
        elements.clear();
        elements.addAll(sorted);
    }

    public Enumeration getObjects() {
        return Collections.enumeration(elements);
    }

    public Encodable getObjectAt(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    @Override
    boolean isConstructed() {
        return true;
    }

    @Override
    protected boolean asn1Equals(Encodable other) {
        if (!(other instanceof ElementSet)) {
            return false;
        }
        return elements.equals(((ElementSet) other).elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}
