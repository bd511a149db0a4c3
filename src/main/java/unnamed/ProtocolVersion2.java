package unnamed;

/** The provisioning protocol versions a request may speak. */
public enum ProtocolVersion2 {
    PROVISIONING_PROTOCOL_V1(1),
    PROVISIONING_PROTOCOL_V2(2),
    PROVISIONING_PROTOCOL_V3(3),
    PROVISIONING_PROTOCOL_V4(4),
    PROVISIONING_PROTOCOL_V5(5);

    private final int version;

    ProtocolVersion2(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
