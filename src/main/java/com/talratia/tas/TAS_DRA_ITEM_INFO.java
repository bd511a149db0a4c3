package com.talratia.tas;

/**
 * One item of the device risk assessment (such as "os.rooted" or "total.risk.generic"), filled by the engine: its value.
 */
public class TAS_DRA_ITEM_INFO {

	private transient long handle;

	public TAS_DRA_ITEM_INFO() {
		handle = InfoNative.newDraItemInfo();
	}

	protected static long getPointer(TAS_DRA_ITEM_INFO obj) {
		return (obj == null) ? 0 : obj.handle;
	}

	public int getItemValue() {
		return InfoNative.getItemValue(handle, this);
	}

	public synchronized void delete() {
		if (handle != 0) {
			InfoNative.deleteDraItemInfo(handle);
			handle = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}
}
