/*
 * Exposes static calls that pass object handles, names, buffers and result holders to TasApiNative
 * and return its integer status. Null TAS_OBJECT and activity-data arguments are sent as pointer
 * 0. Reference holders have pointer() called on them directly, so they must not be null. Public
 * methods check the shared initialized flag in atasImpl, and each private counterpart makes the
 * same native call without that check. String readers call native code twice, once for the byte
 * count and once to fill a buffer sized from it, then decode the UTF-8 bytes into a holder. stop()
 * is the only method here that clears the shared flag.
 */
package com.talratia.tas;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * While atasImpl reports it is not initialized, each public method returns -7 without calling
 * native code. Otherwise it returns the native status unchanged, and the string readers treat 0 as
 * success.
 */
public class TasApi implements TasDefs {
    public static int closeWithCode(int handleCode) {
        if (!atasImpl.isInitialized())
            return -7;
        // The int code goes straight to native code. closeObject and closeHandle use the same
        // native name with a pointer or handle, and closeAllQuiet calls it with no argument.
        return TasApiNative.a(handleCode);
    }
    public static int closeObject(TAS_OBJECT object) {
        if (!atasImpl.isInitialized())
            return -7;
        // A null object becomes pointer 0 instead of raising NullPointerException on pointer().
        return TasApiNative.a(object == null ? 0L : object.pointer());
    }
    /**
     * Reads an object's named string into value with a size query followed by a fill. value is set
     * only when both native calls return 0, and the status of the last call made is returned.
     */
    public static int readObjectString(TAS_OBJECT object, String objectName, TAS_STRING_REF value) {
        if (!atasImpl.isInitialized())
            return -7;

        String utf8;
        byte[] pUtf8 = null;
        // A one-element array lets native code write the byte count back to Java, first as the
        // required size and then after the fill.
        long[] pulBytes = new long[1];
        pulBytes[0] = 0;

        // First call only reports the required size, second call fills the buffer
        int result = readObjectNamedBytes(object, objectName, pUtf8, pulBytes);
        if (result == 0)
        {
            // Five spare bytes are added to the reported size and trimmed again when decoding. For
            // a reported size of 12, the buffer is 17 bytes and the string is built from bytes 0
            // to 11.
            int terminationBytes = 5;
            pulBytes[0] += terminationBytes;
            int bufferSize = (int)pulBytes[0];

            byte[] utf8Bytes = new byte[bufferSize];

            // pulBytes now holds the enlarged size, so native code is told the full length of
            // utf8Bytes.
            result = readObjectNamedBytes(object, objectName, utf8Bytes, pulBytes);
            if (result == 0)
            {
                try {
                    // Decoding uses bufferSize rather than any count native code wrote back into
                    // pulBytes, so the string always spans the size reported by the first call.
                    utf8 = new String(utf8Bytes, 0, bufferSize - terminationBytes, "UTF-8");
                    value.set_value(utf8);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return result;
    }
    private static int lookupByName(String zName) {
        return TasApiNative.m(zName);
    }
    public static int applyObjectRefString(TAS_OBJECT_REF object, String name) {
        if (!atasImpl.isInitialized())
            return -7;
        // object is dereferenced without a null check, so a null reference throws here rather than
        // reaching native code.
        return TasApiNative.m(object.pointer(), name);
    }
    public static int setActivityDataString(TAS_RA_ACTIVITY_DATA data, String attributeName, String value) {
        if (!atasImpl.isInitialized())
            return -7;

        // A null data handle is sent as 0, and attributeName and value are passed to native code
        // as Java strings.
        return TasApiNative.e(data == null ? 0L : data.pointer(), attributeName, value);
    }
    /**
     * Makes the same native call as closeObject but skips the initialization check, so it reaches
     * native code even after stop().
     */
    private static int closeObjectQuiet(TAS_OBJECT object) {
        return TasApiNative.a(object == null ? 0L : object.pointer());
    }
    private static int fetchBytesByName(String name, byte[] buf, long[] size) {
        return TasApiNative.m(name, buf, size);
    }
    private static int readIntoBufferQuiet(byte[] buffer, long bufferLength, String name, TAS_INT_REF result) {
        return TasApiNative.m(buffer, bufferLength, name, result.pointer());
    }
    private static int fetchBytes(byte[] buf, long[] size) {
        return TasApiNative.m(buf, size);
    }
    public static int assessRisk(TAS_OBJECT object, String activityType, TAS_RA_ACTIVITY_DATA data, TAS_RA_RISK_ASSESSMENT result, int flags) {
        if (!atasImpl.isInitialized())
            return -7;
        // result is passed twice, once as the pointer from TAS_RA_RISK_ASSESSMENT.getPointer and
        // once as the Java object itself. A null data is sent as 0.
        return TasApiNative.m(object == null ? 0L : object.pointer(), activityType,
                data != null ? data.pointer() : 0L, TAS_RA_RISK_ASSESSMENT.getPointer(result), result, flags);
    }
    private static int scoreBehaviorQuiet(TAS_BEHAVE_SCORE pInputOutput, int flags) {
        return TasApiNative.g(TAS_BEHAVE_SCORE.getPointer(pInputOutput), pInputOutput, flags);
    }
    private static int releaseActivityDataQuiet(TAS_RA_ACTIVITY_DATA_REF pp_data) {
        return TasApiNative.e(pp_data.pointer());
    }
    public static int flushActivityData(TAS_RA_ACTIVITY_DATA data) {
        if (!atasImpl.isInitialized())
            return -7;

        return TasApiNative.o(data == null ? 0L : data.pointer());
    }
    public static int queryNamed(String name) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(name);
    }
    private static int setObjectString(TAS_OBJECT object, String name) {
        return TasApiNative.e(object == null ? 0L : object.pointer(), name);
    }
    public static int getStatusInfo(TAS_STATUS_INFO pStatusInfo) {
        if (!atasImpl.isInitialized())
            return -7;
        // Uses the same pointer-plus-object pattern as assessRisk for the status structure.
        return TasApiNative.m(TAS_STATUS_INFO.getPointer(pStatusInfo), pStatusInfo);
    }
    private static int readObjectBytes(TAS_OBJECT object, byte[] pBuffer, long[] puBufferLength) {
        return TasApiNative.e(object == null ? 0L : object.pointer(), pBuffer, puBufferLength);
    }
    private static int setRefString(TAS_OBJECT_REF ref, String name) {
        return TasApiNative.e(ref.pointer(), name);
    }
    public static int stopAll() {
        if (!atasImpl.isInitialized())
            return -7;
        // Unlike stop(), a successful return leaves the initialized flag set, so the public
        // methods keep reaching native code afterwards.
        return TasApiNative.e();

	}
    public static int removeByName(String zName) {
        if (!atasImpl.isInitialized())
            return -7;

        return TasApiNative.g(zName);
	}
    private static int stopAllQuiet() {
        return TasApiNative.e();
	}
    public static int registerName(String zName) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.e(zName);
	}
    private static int queryStatusCode(int result) {
        return TasApiNative.w(result);
    }
    public static int queryStatusCodeChecked(int result) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.w(result);
    }
    public static int resetObjectChecked(TAS_OBJECT object) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.t(object == null ? 0L : object.pointer());
    }
    public static int pauseAll() {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.g();
	}
    private static int resetState() {
        return TasApiNative.t();
	}
    private static int removeByNameQuiet(String zName) {
        return TasApiNative.g(zName);
	}
    /**
     * Uses the same two-call protocol as readObjectString, with index passed to both native calls.
     * result is assigned only when both calls return 0.
     */
    public static int readObjectIndexedString(TAS_OBJECT object, String stringName, int index, TAS_STRING_REF result) {
        if (!atasImpl.isInitialized())
            return -7;

        String utf8;
        byte[] pUtf8 = null;
        long[] pulBytes = new long[1];
        pulBytes[0] = 0;

        // First call only reports the required size, second call fills the buffer
        int result2 = readObjectIndexedBytes(object, stringName, index, pUtf8, pulBytes);
        if (result2 == 0)
        {
            // The same five spare bytes are added here and later trimmed: a reported size of 8
            // gives a 13-byte buffer and an 8-byte string.
            int terminationBytes = 5;
            pulBytes[0] += terminationBytes;
            int bufferSize = (int)pulBytes[0];

            byte[] utf8Bytes = new byte[bufferSize];

            // pulBytes carries the enlarged size into the second call.
            result2 = readObjectIndexedBytes(object, stringName, index, utf8Bytes, pulBytes);

            if (result2 == 0)
            {
                try {
                    utf8 = new String(utf8Bytes, 0, bufferSize - terminationBytes, "UTF-8");
                    result.set_value(utf8);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return result2;
    }
    private static int getDraItemByName(TAS_OBJECT pObject, String zItemName, TAS_DRA_ITEM_INFO pInfo)  {
        return TasApiNative.m(pObject == null ? 0L : pObject.pointer(), zItemName, TAS_DRA_ITEM_INFO.getPointer(pInfo), pInfo);
    }
    private static int getDraItemQuiet(TAS_OBJECT pObject, int itemIndex, TAS_DRA_ITEM_INFO pInfo)  {
        return TasApiNative.m(pObject == null ? 0L : pObject.pointer(), itemIndex, TAS_DRA_ITEM_INFO.getPointer(pInfo), pInfo);
    }
    public static int queryObjectString(TAS_OBJECT object, String name) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(object == null ? 0L : object.pointer(), name);
    }
    private static int pauseObject(TAS_OBJECT object) {
        return TasApiNative.g(object == null ? 0L : object.pointer());
    }
    public static int queryStatusAll() {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.w();
    }
    /**
     * Makes a single native call. The holder's current value tells native code the buffer length,
     * and the count native code writes back is copied into BufferLength only on status 0. On
     * failure the holder keeps the caller's value.
     */
    public static int readObjectLong(TAS_OBJECT object, byte[] Buffer, TAS_LONG_REF BufferLength) {
        if (!atasImpl.isInitialized())
            return -7;

        long[] buffLen = new long[1];
        buffLen[0] = BufferLength.get_value();
        int result = TasApiNative.e(object == null ? 0L : object.pointer(), Buffer, buffLen);
        if (0 == result)
            BufferLength.set_value(buffLen[0]);

        return result;
    }
    public static int queryObjectIntRef(TAS_OBJECT object, TAS_INT_REF p_result) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(object == null ? 0L : object.pointer(), p_result.pointer());
	}
    public static int pauseObjectChecked(TAS_OBJECT object) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.g(object == null ? 0L : object.pointer());
	}
    public static int initialize() {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m();
	}
    private static int queryObjectStringQuiet(TAS_OBJECT object, String name) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), name);
	}
    /**
     * pszUtf8 chooses between two modes. If it is null, no buffer is passed. Otherwise a buffer
     * one byte longer than pulLength is filled and decoded. In both modes, pulLength receives the
     * written-back count minus one on success.
     */
    public static int readObjectStringLength(TAS_OBJECT object, TAS_STRING_REF pszUtf8, TAS_LONG_REF pulLength) {
        if (!atasImpl.isInitialized())
            return -7;

        int result = 0;

        long[] pulBytes = new long[1];
        // pulLength is read before the mode is chosen, so it must be non-null even when pszUtf8 is
        // null.
        pulBytes[0] = pulLength.get_value();

        if (pszUtf8 == null) {
            result = readObjectBytesQuiet(object, null, pulBytes);
        }
        else {
            // One byte is reserved for the terminator: a caller length of 10 gives an 11-byte
            // buffer.
            int terminationBytes = 1;
            pulBytes[0] += terminationBytes;

            byte[] utf8Bytes = new byte[(int)pulBytes[0]];

            result = readObjectBytesQuiet(object, utf8Bytes, pulBytes);

            if (result == 0) {
                String str;
                // Unlike readObjectString, this uses the length the native call wrote back. If
                // native code reports 11, the string is built from 10 bytes.
                str = new String(utf8Bytes, 0, (int)pulBytes[0] - terminationBytes, Charset.forName("UTF-8"));
                pszUtf8.set_value(str);
            }
        }

        // Reported length excludes the terminating byte
        if (result == 0) {
            // The count native code wrote back is reduced by one in either mode. For example, 11
            // gives the caller 10.
            pulLength.set_value(pulBytes[0] - 1);
        }

        return result;
	}
    public static int resetWithCode(int resetCode) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.t(resetCode);
	}
    public static int readGlobalInt(TAS_INT_REF result) {
        if (!atasImpl.isInitialized())
            return -7;
        // Makes the same single-long native call as queryObjectRef, so native code receives only
        // the holder's pointer.
        return TasApiNative.m(result.pointer());
	}
    private static int readGlobalIntQuiet(TAS_INT_REF result) {
        return TasApiNative.m(result.pointer());
	}
    private static int applyObjectRefStringQuiet(TAS_OBJECT_REF pObject, String pszObjectName) {
        return TasApiNative.m(pObject.pointer(), pszObjectName);
	}
    public static int applyObjectRef(TAS_OBJECT_REF pObject, String pszObjectName) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.e(pObject.pointer(), pszObjectName);
	}
    public static int queryObjectRef(TAS_OBJECT_REF result) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(result.pointer());
		}
    public static int getDraItem(TAS_OBJECT object, int itemIndex, TAS_DRA_ITEM_INFO draItemInfo) {
        if (!atasImpl.isInitialized())
            return -7;

        return TasApiNative.m(
            object == null ? 0L : object.pointer(), itemIndex, TAS_DRA_ITEM_INFO.getPointer(draItemInfo), draItemInfo
        );
	}
    private static int pauseQuiet() {
        return TasApiNative.g();
	}
    /**
     * Follows the same two-mode protocol as readObjectStringLength, but is keyed by objectName
     * instead of an object handle. pulLength is likewise read before pszUtf8 is checked.
     */
    public static int readNamedString(String objectName, TAS_STRING_REF pszUtf8, TAS_LONG_REF pulLength) {
        if (!atasImpl.isInitialized())
            return -7;

        int result = 0;

        long[] pulBytes = new long[1];
        pulBytes[0] = pulLength.get_value();

        if (pszUtf8 == null) {
            result = TasApiNative.m(objectName, null, pulBytes);

        } else {
            int terminationBytes = 1;
            pulBytes[0] += terminationBytes;

            byte[] utf8Bytes = new byte[(int)pulBytes[0]];

            // Native code receives the name, the buffer and the enlarged length. The string is
            // then cut at the written-back count minus one.
            result = TasApiNative.m(objectName, utf8Bytes, pulBytes);

            if (result == 0) {
                String str;
                str = new String(utf8Bytes, 0, (int)pulBytes[0] - terminationBytes, Charset.forName("UTF-8"));
                pszUtf8.set_value(str);
            }
        }

        // Reported length excludes the terminating byte
        if (result == 0) {
            pulLength.set_value(pulBytes[0] - 1);
        }

        return result;
	}
    private static int bindObjectStringsQuiet(TAS_OBJECT object, String pszObjectName, String pszBody) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), pszObjectName, pszBody);
    }
    /**
     * Follows the same two-mode protocol with neither object nor name. With a null pszUtf8, only a
     * size comes back through pulLength.
     */
    public static int readGlobalString(TAS_STRING_REF pszUtf8, TAS_LONG_REF pulLength) {
        if (!atasImpl.isInitialized())
            return -7;

        int result = 0;

        long[] pulBytes = new long[1];
        pulBytes[0] = pulLength.get_value();

        if (pszUtf8 == null) {
            result = TasApiNative.m(null, pulBytes);
        }
        else {
            int terminationBytes = 1;
            pulBytes[0] += terminationBytes;

            byte[] utf8Bytes = new byte[(int)pulBytes[0]];

            // Success sets both pszUtf8 and pulLength, and failure leaves both holders as they
            // were.
            result = TasApiNative.m(utf8Bytes, pulBytes);

            if (result == 0)
            {
                String str;
                str = new String(utf8Bytes, 0, (int)pulBytes[0] - terminationBytes, Charset.forName("UTF-8"));
                pszUtf8.set_value(str);
            }
        }

        // Reported length excludes the terminating byte
        if (result == 0) {
            pulLength.set_value(pulBytes[0] - 1);
        }

        return result;
	}
    public static int setDraItemByName(TAS_OBJECT pObject, String zItemName, TAS_DRA_ITEM_INFO pInfo)  {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(pObject == null ? 0L : pObject.pointer(), zItemName, TAS_DRA_ITEM_INFO.getPointer(pInfo), pInfo);
    }
    public static int bindObjectStrings(TAS_OBJECT object, String pszObjectName, String pszBody) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(object == null ? 0L : object.pointer(), pszObjectName, pszBody);
    }
    private static int queryNamedIntQuiet(TAS_OBJECT object, String name, TAS_INT_REF value) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), name, value.pointer());
	}
    /**
     * Native helper behind both calls of readObjectIndexedString. puBufferLength carries the byte
     * count in both directions.
     */
    private static int readObjectIndexedBytes(TAS_OBJECT object, String objectName, int index, byte[] pBuffer, long[] puBufferLength) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), objectName, index, pBuffer, puBufferLength);
    }
    public static int submitActivity(TAS_OBJECT object, String zActivityName, TAS_RA_ACTIVITY_DATA pActivityData, int qualityFactor) {
        if (!atasImpl.isInitialized())
            return -7;

        return TasApiNative.m(
            object == null ? 0L : object.pointer(), zActivityName, pActivityData != null ? pActivityData.pointer() : 0L, qualityFactor
        );
	}
    /**
     * Native helper behind readObjectString. A null pBuffer is what readObjectString passes for
     * its size query.
     */
    private static int readObjectNamedBytes(TAS_OBJECT object, String objectName, byte[] pBuffer, long[] puBufferLength) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), objectName, pBuffer, puBufferLength);
    }
    public static int bindObjectRefIndexed(TAS_OBJECT object, String objectName, int index, TAS_OBJECT_REF pObject) {
        if (!atasImpl.isInitialized())
            return -7;
        // pObject has pointer() called on it directly, so it must not be null, unlike object.
        return TasApiNative.m(object == null ? 0L : object.pointer(), objectName, index, pObject.pointer());
	}
    private static int closeHandle(int handle) {
        return TasApiNative.a(handle);
	}
	public static int getVersionInfo(TAS_VERSION_INFO pVersionInfo) {
        if (!atasImpl.isInitialized())
            return -7;
        // The version structure is passed both as its getPointer value and as the object.
        return TasApiNative.o(TAS_VERSION_INFO.getPointer(pVersionInfo), pVersionInfo);
	}
    private static int queryStatus() {
        return TasApiNative.w();
	}
    private static int queryObjectRefQuiet(TAS_OBJECT_REF pObject) {
        return TasApiNative.m(pObject.pointer());
	}
    public static int releaseActivityData(TAS_RA_ACTIVITY_DATA_REF pp_data) {
        if (!atasImpl.isInitialized())
            return -7;
        // pp_data is dereferenced directly, so a null holder throws before native code runs.
        return TasApiNative.e(pp_data.pointer());
	}
    public static int readIntoBuffer(byte[] buffer, long bufferLength, String name, TAS_INT_REF result) {
        if (!atasImpl.isInitialized())
            return -7;

        // bufferLength is passed by value, so unlike the string readers no length comes back to
        // the caller. Only result's pointer is handed over for output.
        return TasApiNative.m(buffer, bufferLength, name, result.pointer());
    }
    private static int readObjectBytesQuiet(TAS_OBJECT object, byte[] pBuffer, long[] puBufferLength) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), pBuffer, puBufferLength);
    }
    private static int submitActivityQuiet(TAS_OBJECT object, String zActivityName, TAS_RA_ACTIVITY_DATA pActivityData, int qualityFactor) {
        return TasApiNative.m(
            object == null ? 0L : object.pointer(), zActivityName, pActivityData != null ? pActivityData.pointer() : 0L, qualityFactor
        );
	}
    public static int scoreBehavior(TAS_BEHAVE_SCORE pInputOutput, int flags) {
        if (!atasImpl.isInitialized())
            return -7;
        // pInputOutput goes to native code both as its getPointer value and as the Java object, as
        // in assessRisk.
        return TasApiNative.g(TAS_BEHAVE_SCORE.getPointer(pInputOutput), pInputOutput, flags);
	}
    public static int queryNamedInt(TAS_OBJECT object, String name, TAS_INT_REF value) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.m(object == null ? 0L : object.pointer(), name, value.pointer());
	}
    private static int queryObjectInt(TAS_OBJECT object, TAS_INT_REF value) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), value.pointer());
    }
    private static int getVersionInfoQuiet(TAS_VERSION_INFO pVersionInfo) {
        return TasApiNative.o(TAS_VERSION_INFO.getPointer(pVersionInfo), pVersionInfo);
	}
    private static int registerNameQuiet(String zName) {
        return TasApiNative.e(zName);
	}
    private static int initializeQuiet() {
        return TasApiNative.m();
	}
    public static int applyObjectString(TAS_OBJECT object, String pszBody) {
        if (!atasImpl.isInitialized())
            return -7;
        // A null object becomes 0, and pszBody is passed unchanged.
        return TasApiNative.e(object == null ? 0L : object.pointer(), pszBody);
	}
    private static int resetWithCodeQuiet(int resetCode) {
        return TasApiNative.t(resetCode);
	}
    public static int resetAll() {
        if (!atasImpl.isInitialized())
            return -7;
        return TasApiNative.t();
    }
    private static int flushActivityDataQuiet(TAS_RA_ACTIVITY_DATA data) {
        return TasApiNative.o(data == null ? 0L : data.pointer());
	}
    private static int closeAllQuiet() {
        return TasApiNative.a();
	}
    private static int getStatusInfoQuiet(TAS_STATUS_INFO pStatusInfo) {
        return TasApiNative.m(TAS_STATUS_INFO.getPointer(pStatusInfo), pStatusInfo);
	}
    /**
     * Clears atasImpl's initialized flag only on status 0. After that, every public method here
     * returns -7 until the flag is set again. A failed stop leaves the flag as it was.
     */
    public static int stop() {
        if (!atasImpl.isInitialized())
            return -7;
        int result = TasApiNative.a();
        if (result == 0) {
            atasImpl.setInitialized(false);
        }
        return result;
	}
    /**
     * The int argument is placed where bindObjectRefIndexed passes its index, and both use the
     * same native signature.
     */
    private static int bindObjectRef(TAS_OBJECT object, String objectName, int bindFlags, TAS_OBJECT_REF pObject) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), objectName, bindFlags, pObject.pointer());
	}
    private static int assessRiskQuiet(TAS_OBJECT object, String activityType, TAS_RA_ACTIVITY_DATA data, TAS_RA_RISK_ASSESSMENT result, int flags) {
        return TasApiNative.m(object == null ? 0L : object.pointer(), activityType, data != null ? data.pointer() : 0L,
                TAS_RA_RISK_ASSESSMENT.getPointer(result), result, flags);
	}
    private static int setActivityDataStringQuiet(TAS_RA_ACTIVITY_DATA data, String attributeName, String value) {
        return TasApiNative.e(data == null ? 0L : data.pointer(), attributeName, value);
	}
    private static int resetObject(TAS_OBJECT pObject) {
        return TasApiNative.t(pObject == null ? 0L : pObject.pointer());
    }
}
