package unnamed;

/** Consumer accepting two int indices and a value. */
public interface IndexedConsumer3<T> {
    void accept(int i, int j, T value);

    /** Returns this consumer. */
    default IndexedConsumer3<T> self() { return this; }
}
