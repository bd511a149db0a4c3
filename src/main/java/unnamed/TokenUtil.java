/*
 * Reads a stored byte value by key and generates unused random tokens, reaching the codec and
 * registry objects through methods looked up reflectively on classes from ClassResolver. readToken
 * fetches the record from the KeyRecordStore that RecordStoreProvider returns and passes it with
 * ParamType.DEFAULT to the codec. generateToken loops until a registry call reports the Base64
 * token free. Failures become ClientException via wrapError, and any throwable is rethrown
 * unchecked through sneakyThrow. Both methods update the shared static flowState and flowCheck
 * fields without synchronization.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.common.crypto.codec.api.ParamType;

public class TokenUtil {
    // Opaque control-flow counters
    private static int flowState = 0;    private static int flowCheck = 1;

    private static int keyBase = 223;
    /**
     * initKey assigns this from the static initializer, before either public method can run.
     */
    private static byte[] keyTable = null;
    static {
    	initKey();
    }
	/**
	 * Returns null when the store holds no record for str; otherwise it returns the codec's output
	 * for the record's VALUE column.
	 */
	public static byte[] readToken(java.lang.String str) throws ClientException {
        try {
    		flowCheck = (flowState + 43) % 128;
    		CipherUtil.requireAllNonEmpty(str);
    		KeyRecordStore store = RecordStoreProvider.get();
    		CipherUtil.requireAllNonNull(store);
    		Object codec;
    		try {
    			// The codec comes from a static no-argument method invoked with a null receiver; a
    			// reflective failure is rethrown as its cause through unwrap.
    			codec = ((Class) ClassResolver.resolve(12, (char) 0, 12)).getMethod("", (Class[]) null).invoke(null, (Object[]) null);
    		} catch (Throwable e) {
    			throw unwrap(e);
    		}
    		CipherUtil.requireAllNonNull(codec);
    		byte[] record = null;
    		try {
    			boolean exists = store.hasRecord(str);
    			if (exists) {
    				int mixed = flowState + 95;
    				flowCheck = mixed % 128;
    				record = store.readRecord(str,
    						KeyRecordStore.Columns.VALUE.name());
    				if (mixed % 2 == 0) {
    					Object[] args = new Object[0];
    					args[1] = record;
    					CipherUtil.requireAllNonNull(args);
    				} else {
    					CipherUtil.requireAllNonNull(new Object[]{record});
    				}
    				ParamType type = ParamType.DEFAULT;
    				try {
    					return (byte[]) ((Class) ClassResolver.resolve(12, (char) 0, 12)).getMethod("", byte[].class, ParamType.class).invoke(codec,
    							record,
    							type);
    				} catch (Throwable e) {
    					throw unwrap(e);
    				}
    			}

    			// Reached only when hasRecord is false, so the method returns null and the codec
    			// is never called.
    			int base = flowCheck;
    			flowState = (base + 13) % 128;
    			flowState = (base + 19) % 128;
    			return null;
    		} catch (StorageException e) {
    			throw wrapError(e.hashCode(), StorageException.class, e);
    		} catch (BadPaddingException e) {
    			throw wrapError(e.hashCode(), BadPaddingException.class, e);
    		} catch (IllegalBlockSizeException e) {
    			// Recovery is attempted, but an exception is thrown either way: code 6217 if
    			// reloading libraries or reapplying config failed, 6216 if both succeeded.
    			try {
    				new LibraryLoader().loadAll();
    				ConfigRegistry.get().apply();
    			} catch (Exception recoveryError) {
    				throw wrapError(6217, IllegalBlockSizeException.class, e);
    			}
    			throw wrapError(6216, IllegalBlockSizeException.class, e);
    		} catch (Exception e) {
    			throw wrapError(e.hashCode(), Exception.class, e);
    		} finally {
    			// Runs on every exit path, including when record is still null because no lookup
    			// happened.
    			CipherUtil.xorInPlace(record);
    		}
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves unchanged despite the narrower throws clause.
            throw sneakyThrow(undeclared);
        }
    }



	public static String generateToken() throws CryptoException2 {
        try {
    		RandomSource random = new RandomSource();
    		Object registry;
    		try {
    			registry = ((Class) ClassResolver.resolve(12, (char) 0, 12)).getMethod("", (Class[]) null).invoke(null, (Object[]) null);
    		} catch (Throwable e) {
    			throw unwrap(e);
    		}
    		CipherUtil.requireAllNonNull(registry);
    		flowCheck = (flowState + 117) % 128;

    		while (true) {
    			// With flags 0 (Base64.DEFAULT), 16 bytes become 24 characters ending in "==",
    			// followed by a newline.
    			String token = Base64.encodeToString(random.nextBytes(16), 0);
    			if (token == null) {
    				continue;
    			}
    			int mixed = flowCheck + 103;
    			flowState = mixed % 128;
    			if (mixed % 2 == 0) {
    				if (token.isEmpty()) {
    					continue;
    				}
    				boolean taken;
    				try {
    					// The registry method takes the token and returns a Boolean; true sends
    					// the loop round for fresh random bytes.
    					taken = ((Boolean) ((Class) ClassResolver.resolve(12, (char) 0, 12)).getMethod("", String.class).invoke(registry, token)).booleanValue();
    				} catch (Throwable e) {
    					throw unwrap(e);
    				}
    				// Retry until the generated token is not already in use
    				if (taken) {
    					continue;
    				}
    				int base = flowState;
    				flowCheck = (base + 55) % 128;
    				int check = base + 71;
    				flowCheck = check % 128;
    				if (check % 2 == 0) {
    					int trap = 20 / 0;
    					return token;
    				}
    				return token;
    			}
    			token.isEmpty();
    			throw null;
    		}
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a ClientException from the error's cause and message, looked up reflectively
    private static ClientException wrapError(int code, Class<?> type, Throwable error) throws Throwable {
        Throwable cause;
        try {
            cause = (Throwable) type.getMethod(decodeString(0, 0, (byte) (0 - 1)), (Class[]) null).invoke(error, (Object[]) null);
        } catch (Throwable e) {
            throw unwrap(e);
        }
        String message;
        try {
            message = (String) type.getMethod(decodeString(0, 1, (byte) 6), (Class[]) null).invoke(error, (Object[]) null);
        } catch (Throwable e) {
            throw unwrap(e);
        }
        return new ClientException(code, cause, message, new Object[]{error});
    }

    // Returns the underlying cause of a reflective failure, if there is one
    private static Throwable unwrap(Throwable e) {
        // For an InvocationTargetException from Method.invoke, this returns the exception the
        // target threw; a throwable with no cause is returned as is.
        Throwable cause = e.getCause();
        return cause != null ? cause : e;
    }

    // Decodes an obfuscated string from the key table
    private static String decodeString(int seed, int size, short key) {
        byte[] table = TokenUtil.keyTable;
        byte[] bytes = new byte[size * 2 + 8];
        int last = bytes.length - 1;
        int k = key + 4;
        int value = 103 - seed * 3;
        if (table == null) {
            value = k + -last - 9;
        }
        for (int index = 0; ; index++) {
            k++;
            bytes[index] = (byte) value;
            if (index == last) {
                break;
            }
            value += -table[k] - 9;
        }
        return new String(bytes, 0);
    }

    private static void initKey() {
        keyTable = new byte[]{};
        keyBase = 223;
    }

    /**
     * The unchecked cast lets type inference treat T as unchecked at call sites, so checked
     * exceptions escape undeclared; it never returns, and the return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
