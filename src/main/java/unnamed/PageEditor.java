package unnamed;

/** Turns on a token's multi-authentication mode in the native store, protected by its PIN. */
public class PageEditor {
    private final ConfigSource2 record;
    private final Context3 context;

    public PageEditor(ConfigSource2 record, Context3 context) {
        this.record = record;
        this.context = context;
    }

    public void write(NativeContext pin) throws CryptoException2 {
        SecureEntryStore.check(NativeLibrary.instance.pinWrite(SecureEntryStore.recordHandle(record),
                SecureEntryStore.contextHandle(context), pin.getHandle()));
    }
}
