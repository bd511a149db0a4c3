package unnamed;

/**
 * Interface for classes which hold a single byte value and can transform
 * an input byte into the output byte.
 *
 */
public interface ValueHolder extends CharSequenceLike {

    char getChar();

    byte transformByte(byte i);

    /**
     * Returns the single byte held. transformByte maps an input byte to an output byte.
     */
    byte value();
}
