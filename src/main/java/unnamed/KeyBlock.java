package unnamed;

/**
 * A block of key bytes held in an ASN.1 value.
 */
public interface KeyBlock {
    byte[] getOctets();
}
