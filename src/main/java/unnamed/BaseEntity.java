/*
 * Holds a flag, a date and name and label values for an API result, and builds response records
 * from them. Each setter and accessor shown here also updates the two static ints cursor and
 * counter with bit arithmetic that reduces to adding a constant; for example, (t ^ 43) + ((t & 43)
 * << 1) equals t + 43. The parity of that sum picks a branch, and some branches look up and invoke
 * a method on Object whose name comes from decodeString. newErrorResponse turns the exception's
 * stack trace into text and passes it to newResponse, which creates and fills a DefaultLogRecord.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

public abstract class BaseEntity extends LogBase implements ApiResult {
	static {

		// keyBytes and key must be filled before any decodeString call. The block therefore runs
		// this first, then seeds cursor with 0 and counter with 1, the values the parity checks
		// start from.
		keys();

		cursor = 0;

		counter = 1;

	}
    private static void keys() {
		keyBytes = new byte[]{12, -62, 83, -118, -10, 15, -14, -40, 41, -14, -2};
		key = 141;
	}

	/**
	 * Shared by all instances and rewritten on almost every call; after the first update each
	 * holds a sum modulo 128, from 0 to 127.
	 */
	private static int cursor;
	private static int counter;
	private static byte[] keyBytes;
	private static int key;

	// Builds a string from running sums over keyBytes.
	private static String decodeString(byte b, int i, short s) {
        // b moves the start index into keyBytes, i shortens the output by four per unit, and s
        // lowers the starting value by three per unit. The all-zero arguments every caller passes
        // give a start index of 3 and a length of 8.
        int position = 3 - (b * 4);
        int length = 8 - (i * 4);
        int keyWithOffset = 104 - (s * 3);
        byte[] keys = keyBytes;
        byte[] decryptedBytes = new byte[length];
        int index = 0;
        if (keys == null) {
            keyWithOffset = position + keyWithOffset + 3;
        }


        while (true) {

            int next = index + 1;
            // Each output byte is the running value. position then advances, and the next byte
            // adds keys[position] + 3 to the previous one.
            decryptedBytes[index] = (byte) keyWithOffset;
            position++;
            if (next == length) {
                // The String constructor used here takes a high byte of 0, so each byte becomes
                // one char from 0 to 255.
                return new String(decryptedBytes, 0);
            }
            keyWithOffset = keyWithOffset + keys[position] + 3;
            index = next;

        }
    }
	private boolean flag;
	private Date date;

	public void setName(String name) {
		int temp = counter;
		// Equals counter + 43. With counter at its start value 1 this is 44, so cursor becomes 44
		// and the branch below is not taken.
		int next = (temp ^ 43) + ((temp & 43) << 1);
		cursor = next % 128;
		boolean checker = next % 2 != 0;
		this.name = name;
		if (checker) {
			int trap = 4 / 0;
		}


		// Equals counter + 91, which is 92 for counter 1, so the reflective call runs only when
		// counter is even.
		int store = ((temp | 91) * 2) - (temp ^ 91);
		cursor = store % 128;
		if (store % 2 != 0) {
			try {
				Class<?> objClass = Object.class;
				Method intValueMethod = objClass.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null);
				int reflectedInt = ((Integer) intValueMethod.invoke(null, null)).intValue();
			} catch (Throwable e) {
				// A caught throwable that has a cause is rethrown as that cause, which unwraps the
				// InvocationTargetException that Method.invoke raises; otherwise the throwable
				// itself is rethrown.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				} else {
					throw sneakyThrow(e);
				}
			}
		}
	}

	public void setFlag(boolean flag) {
		int tempCheck = counter;
		int next = tempCheck & 47;
		// These bit operations reduce to counter + 47; only its value modulo 128 is kept, in
		// cursor.
		int sum = (~next & (tempCheck | 47)) - ~-(-(next << 1)) - 1;
		cursor = sum % 128;
		int parity = sum % 2;
		this.flag = flag;
		// Equals counter + 81. For counter 1 that is 82, which is even, so the method returns
		// right after storing the flag.
		int result = ((tempCheck | 82) << 1) - (tempCheck ^ 82) - 1;
		cursor = result % 128;
		if (result % 2 == 0) {
			return;
		}
		try {
			Class<?> mClass = Object.class;
			Method invokeMethod = mClass.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null);
			int invoke = ((Integer) invokeMethod.invoke(null, null)).intValue();
		} catch (Throwable t) {
			Throwable cause = t.getCause();
			if (cause != null) {
				throw sneakyThrow(cause);
			} else {
				throw sneakyThrow(t);
			}
		}
	}

	public void setDate(Date date) {
		int temp = counter;
		// calc comes to counter + 9, and more below is counter + 89. For counter 1 both are even,
		// so the method returns after storing the date.
		int start = (temp | 9) << 1;
		int diff = temp ^ 9;
		int calc = start - diff;

		cursor = calc % 128;
		boolean check = calc % 2 != 0;
		this.date = date;
		if (check) {
			int error = 46 / 0;
		}

		int next = temp + 90;
		int more = next - 1;
		cursor = more % 128;
		if (more % 2 == 0) {
			return;
		}
		try {
			Class<?> clazz = Object.class;
			Method intValue = clazz.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null);
			int value = ((Integer) intValue.invoke(null, null)).intValue();
		} catch (Throwable t) {
			Throwable cause = t.getCause();
			if (cause != null) {
				throw sneakyThrow(cause);
			} else {
				throw sneakyThrow(t);
			}
		}
	}

	public void setLabel(String label) {
		int before = cursor;
		int low = before & 85;
		int high = before | 85;
		// Adds 85 to cursor; unlike the other methods, this one reads cursor and writes counter.
		// With cursor 0, middle is 85 and odd, so value is 75 and the reflective call is skipped;
		// an even sum makes it run.
		int middle = (low ^ high) + ((high & low) << 1);
		counter = middle % 128;
		int value = middle % 2 == 0 ? 12 : 75;

		this.label = label;
		if (value != 75){
			try {
				Class<?> clazz = Object.class;
				Method intValue = clazz.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null);
				int result = ((Integer) intValue.invoke(null, null)).intValue();
			} catch (Throwable t) {
				Throwable toThrow = t.getCause();
				if (toThrow != null) {
					throw sneakyThrow(toThrow);
				} else {
					throw sneakyThrow(t);
				}
			}
		}
	}

	@Override
	public ApiResponse newResponse(int code, String description, String jsonData, String details, Map<String, String> headers) {
		// Both checks run before the record is built. The record then takes this entity's name,
		// and getValue() as its label.
		CipherUtil.requireAllNonNull(description);
		DefaultLogRecord.checkCode(code);
		DefaultLogRecord apiResponse = new DefaultLogRecord(code, description, jsonData, details, headers);
		apiResponse.setName(getName());
		apiResponse.label = getValue();
		int temp = counter;
		// Equals counter + 121. Only cursor changes; the returned record does not depend on it.
		int workcount = (temp ^ 121) + ((temp & 121) * 2);
		cursor = workcount % 128;
		int xor = workcount % 2;
		return apiResponse;
	}

	@Override
	public ApiResponse newErrorResponse(int code, String description, Exception error, String details, Map<String, String> headers) {
		int temp = cursor;
		// first, second and third together compute cursor + 53, which is stored in counter modulo
		// 128; for cursor 0, counter becomes 53.
		int first = ((temp ^ 53) | (temp & 53)) << 1;
		int second = -((~temp & 53) | (temp & ~53));
		int third = ((first ^ second) + ((second & first) * 2));
		counter = third % 128;
		int one = third % 2;
		boolean resultOne = one == 0;
		// The stack trace text becomes the jsonData argument of newResponse.
		String jsonStr = CipherUtil.stackTraceToString(error);
		ApiResponse apiResponse = newResponse(code, description, jsonStr, details, headers);
		if (resultOne) {
			int trap = 60 / 0;
		}
		int temp2 = cursor;
		int sum = ((temp2 | 52) << 1) - (temp2 ^ 52);
		int minusOne = sum - 1;
		counter = minusOne % 128;
		if (minusOne % 2 == 0) {
			throw new NullPointerException();
		}
		return apiResponse;
	}

	@Override
	public Date getDate() {
		int index = counter;
		// operation is counter + 97 and interim is counter + 83. For counter 1, interim is 84, so
		// the stored date is returned.
		int operation = index + 97;
		cursor = operation % 128;
		int rem = operation % 2;
		Date toReturn = date;
		int firstOp = index & 83;
		int finalOp = -(-(index | 83));
		int interim = ((firstOp & finalOp) + (finalOp | firstOp));
		cursor = interim % 128;
		if (interim % 2 != 0) {
			int trap = 20 / 0;
		}
		return toReturn;
	}

	@Override
	public boolean isSuccessful() {
		int temp = counter;
		// sum is counter + 61, and andValue reduces to counter + 65. That is 66 for counter 1, so
		// the flag is returned without the reflective call.
		int sum = (temp ^ 61) + ((temp & 61) << 1);
		cursor = sum % 128;
		int parity = sum % 2;
		boolean result = flag;
		int andResult = temp & 65;
		int finalVar = -(-(temp ^ 65 | andResult));
		int andValue = (andResult ^ finalVar) + ((finalVar & andResult) << 1);
		cursor = andValue % 128;

		if (andValue % 2 != 0) {
			try {
				Class<?> clazz = Object.class;
				Method intValue = clazz.getMethod(decodeString((byte) 0, (byte) 0, (byte) 0), null);
				int i = ((Integer) intValue.invoke(null, null)).intValue();
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				} else {
					throw sneakyThrow(e);
				}
			}
		}
		return result;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at run time, so a checked throwable leaves without a throws
		// clause. Returning RuntimeException lets callers write throw sneakyThrow(...), so the
		// compiler knows the method ends there.
		throw (T) thrown;
	}
}
