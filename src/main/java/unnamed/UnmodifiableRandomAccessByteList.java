package unnamed;

import java.util.RandomAccess;

/**
 * Read-only view of a ByteList that is RandomAccess; its sub-lists are RandomAccess views too.
 */
public class UnmodifiableRandomAccessByteList extends UnmodifiableByteList implements RandomAccess {
    private static final long serialVersionUID = -2542308836966382001L;

    public UnmodifiableRandomAccessByteList(ByteList list) {
        super(list);
    }

    @Override
    public ByteList subList(int from, int to) {
        return new UnmodifiableRandomAccessByteList(delegate.subList(from, to));
    }

    /** Serialized as a plain UnmodifiableByteList; readResolve brings RandomAccess back. */
    private Object writeReplace() {
        return new UnmodifiableByteList(delegate);
    }
}
