package unnamed;

/**
 * Enum that represents the supported compression methods
 */
public enum CompressionMethod {
    /**
     * Stores (no compression)
     */
    STORE(0),
    /**
     * Deflates (compression)
     */
    DEFLATE(8),
    /**
     * Internal marker for AES
     */
    AES_INTERNAL_ONLY(99);

    private int code;

    CompressionMethod(int code) {
        this.code = code;
    }

    public static CompressionMethod getCompressionMethodFromCode(int code) throws CompressionException {
        for (CompressionMethod method : CompressionMethod.values()) {
            if (method.getCode() == code) {
                return method;
            }
        }
        throw new CompressionException("Unknown compression method", CompressionException.ErrorType.UNKNOWN_COMPRESSION_METHOD);
    }

    public int getCode() {
        return code;
    }
}
