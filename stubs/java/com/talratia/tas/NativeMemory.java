/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the library's memory for the structs
 * and reference cells that the Java side allocates, fills and reads (client request, entries, status, version, risk
 * assessment, item info, init values, refs). Each allocation is a table of fields under a handle; handle 0 is no
 * allocation, reads of it give the field's zero value and writes to it are dropped.
 */
package com.talratia.tas;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class NativeMemory {

	private static final AtomicLong NEXT = new AtomicLong(1);
	private static final Map<Long, Map<String, Object>> BLOCKS = new HashMap<Long, Map<String, Object>>();

	private NativeMemory() {}

	static synchronized long alloc() {
		long handle = NEXT.getAndIncrement();
		BLOCKS.put(handle, new HashMap<String, Object>());
		return handle;
	}

	static synchronized void free(long handle) {
		BLOCKS.remove(handle);
	}

	static synchronized void put(long handle, String field, Object value) {
		Map<String, Object> block = BLOCKS.get(handle);
		if (block != null) {
			block.put(field, value);
		}
	}

	static synchronized Object get(long handle, String field) {
		Map<String, Object> block = BLOCKS.get(handle);
		return block != null ? block.get(field) : null;
	}

	static int getInt(long handle, String field) {
		Object v = get(handle, field);
		return v != null ? ((Number) v).intValue() : 0;
	}

	static long getLong(long handle, String field) {
		Object v = get(handle, field);
		return v != null ? ((Number) v).longValue() : 0L;
	}

	static String getString(long handle, String field) {
		return (String) get(handle, field);
	}
}
