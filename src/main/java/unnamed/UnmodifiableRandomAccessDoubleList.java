package unnamed;

import java.util.RandomAccess;

/**
 * Read-only view of a RandomAccess double list; its sub-lists are read-only random-access views too.
 */
public class UnmodifiableRandomAccessDoubleList extends UnmodifiableDoubleList implements RandomAccess {
    private static final long serialVersionUID = -2542308836966382001L;

    public UnmodifiableRandomAccessDoubleList(DoubleList list) {
        super(list);
    }

    @Override
    public DoubleList subList(int from, int to) {
        return new UnmodifiableRandomAccessDoubleList(list.subList(from, to));
    }
}
