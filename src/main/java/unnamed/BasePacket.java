package unnamed;

/**
 * Base of the archive's header records: each record knows its type.
 */
public abstract class BasePacket {

    /** The kinds of header record. */
    public enum RecordType {
        AES_EXTRA_DATA_RECORD
    }

    private RecordType recordType;

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }
}
