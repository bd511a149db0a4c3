/*
 * Reads and writes the TXSIGN_MODULE_VERSION data item of a container's persistent store, which
 * holds a number stored as character bytes. Each method opens the store and a default Protector on
 * every call. The getter reverses the setter's DataConverter char and byte conversions, so a
 * written value reads back as the same int.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ASN1Object {
    private static final Logger2 log;
    private Context context;
    private String containerName;
    
    public ASN1Object(final Context context, final String containerName) {
        this.context = context;
        this.containerName = containerName;
    }
    
    static {
        log = LoggerFactory.getLogger(ASN1Object.class);
    }
    
    protected final int getModuleVersion() {
        ASN1Object.log.debug("-->");
        // The result stays -1 when no item is found or any step fails, including a stored value
        // that Integer.valueOf cannot parse. Errors are only logged, never thrown, and only the
        // first item returned is used.
        int intValue = -1;
        try {
            final Protector accessParameters = ProtectorFactory.getDefault(this.context, this.containerName);
            final DataItem[] items = KeyStoreManager.getPersistentKey(this.context, this.containerName).readDataItems(new String[] { "TXSIGN_MODULE_VERSION" }, accessParameters);
            if (items.length > 0) {
                intValue = Integer.valueOf(new String(DataConverter.bytesToChars(items[0].getData()))).intValue();
            }
        }
        catch (Throwable t) {
            ASN1Object.log.error("get Module Version failed: " + t.getMessage());
        }
        ASN1Object.log.debug("--<");
        return intValue;
    }
    
    public final void setModuleVersion(final int n) throws KeyProtectionException {
        ASN1Object.log.debug("-->");
        try {
            final Protector accessParameters = ProtectorFactory.getDefault(this.context, this.containerName);
            final SecureStore storage = KeyStoreManager.getPersistentKey(this.context, this.containerName);
            // An existing item is updated in place and a new one is added only when none exists.
            // Every failure is logged and becomes a KeyProtectionException that carries only the
            // original message.
            if (storage.getDataItemIds("TXSIGN_MODULE_VERSION").length > 0) {
                final DataItem item = storage.readDataItems(new String[] { "TXSIGN_MODULE_VERSION" }, accessParameters)[0];
                item.setData(DataConverter.charsToBytes(DataConverter.toChars(n)));
                storage.updateDataItem(item, accessParameters);
            }
            else {
                storage.addDataItem("TXSIGN_MODULE_VERSION", null, DataConverter.charsToBytes(DataConverter.toChars(n)), accessParameters);
            }
        }
        catch (Throwable t) {
            ASN1Object.log.error("set Module Version failed: " + t.getMessage());
            throw new KeyProtectionException(t.getMessage());
        }
        ASN1Object.log.debug("--<");
    }
}
