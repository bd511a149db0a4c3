package unnamed;

/** Settings of a signer engine: the length of the signature it computes. */
public interface ParamSpec {
    void setLength(int length);
}
