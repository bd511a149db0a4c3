/*
 * Holds a native pointer as a long, reading 0 for a null handle or for one built with the
 * no-argument constructor.
 */
package com.talratia.tas;

public final class NativeHandle {
    protected NativeHandle()
    {
        this.nativePtr = 0;
    }
    private NativeHandle(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    private transient long nativePtr;
    private static long getNativePtr(NativeHandle obj)
    {
        return (obj == null) ? 0 : obj.nativePtr;
    }
}
