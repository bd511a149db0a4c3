/*
 * Base64 coder that uses '-' and '_' as its last two symbols and '.' as padding.
 */
package unnamed;

/**
 * Classic URL-safe Base 64 Alphabet
 */

public class UrlSafeBase64Alphabet extends Base64Encoder {
    public UrlSafeBase64Alphabet() {
        alphabet[alphabet.length - 2] = (byte) '-';
        alphabet[alphabet.length - 1] = (byte) '_';
        padByte = (byte) '.';
        // Rebuilt last so that decoding maps the replaced symbols.
        this.initDecodeTable();
    }
}
