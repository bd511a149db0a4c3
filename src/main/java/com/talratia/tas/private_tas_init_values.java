/*
 * Manages a native init-values object through a pointer and an ownership flag. The public
 * constructor allocates one and owns it. delete() frees it at most once, only when owned, and
 * always zeroes the pointer. finalize() calls delete(). The tag getter and setter pass the pointer
 * and this to InitValuesNative.
 */
package com.talratia.tas;

public class private_tas_init_values {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected private_tas_init_values(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(private_tas_init_values obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // The flag is cleared before freeing, and the method is synchronized, so a
                // repeated delete, including the one from finalize(), frees nothing twice.
                swigCMemOwn = false;
                InitValuesNative.g(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public String getTag() {
        return InitValuesNative.m(swigCPtr, this);
    }

    public void setTag(String tag) {
        InitValuesNative.m(swigCPtr, this, tag);
    }

    public private_tas_init_values() {
        this(InitValuesNative.g(), true);
    }

}
