package unnamed;

/** Changes the PIN of a token in the native store, once the new PIN keeps the PIN rules. */
public class PageWriter {
    private final ConfigSource2 record;
    private final Context3 context;

    public PageWriter(ConfigSource2 record, Context3 context) {
        this.record = record;
        this.context = context;
    }

    public void copy(NativeContext oldPin, NativeContext newPin) throws CryptoException2 {
        PinAuthService.checkRules(oldPin.toBuffer().toString(), newPin.toBuffer().toString());
        SecureEntryStore.check(NativeLibrary.instance.pinChange(SecureEntryStore.recordHandle(record),
                SecureEntryStore.contextHandle(context), oldPin.getHandle(), newPin.getHandle()));
    }
}
