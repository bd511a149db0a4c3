package unnamed;

/** An authentication input handed to a token: a PIN, or what a fingerprint scan unlocked. Closing it wipes it. */
public interface Value {
    void close();
}
