package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements gathered for a constructed ASN.1 value, in the order added.
 */
public class ElementList {
    private final List<Provider2> elements = new ArrayList<>();

    public void add(Provider2 element) {
        elements.add(element);
    }

    public Provider2 getElement(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }
}
