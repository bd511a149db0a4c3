package unnamed;

import android.telephony.TelephonyManager;

public class DeviceIdProvider2 {
    private static int counterA = 0;
    private static int counterB = 1;
    private static int tableKey = 56;
    private static byte[] encodedTable = null;

    static {
        initTable();
    }

    /**
     * Runs once from the static initializer; decodeString reads this table and fails if it is
     * still null.
     */
    private static void initTable() {
        byte[] table = new byte[]{
            (byte) 81, (byte) -57, (byte) 118, (byte) -86, (byte) 0, (byte) 17, (byte) -37, (byte) 26, (byte) 6, (byte) -3, (byte) 0, (byte) 17, (byte) -46, (byte) 35, (byte) 19, (byte) -11, (byte) -4, (byte) 4, (byte) -26, (byte) 29, (byte) 15, (byte) -8, (byte) 16, (byte) -1, (byte) -4, (byte) -3, (byte) -52, (byte) 72, (byte) -13, (byte) 9, (byte) -5, (byte) 13, (byte) -6, (byte) 9, (byte) 1, (byte) 13, (byte) -73, (byte) 40, (byte) 19, (byte) 9, (byte) -5, (byte) 13, (byte) -6, (byte) 9, (byte) 1, (byte) 13, (byte) -42, (byte) 22, (byte) 15, (byte) -11, (byte) 8, (byte) 0, (byte) 15, (byte) 0, (byte) 17, (byte) -41, (byte) 38, (byte) -6, (byte) 6
        };
        tableKey = (byte) 56;
        encodedTable = table;
    }

    // Rebuilds a string from the encoded table as a running sum of its entries.
    private static String decodeString(byte lengthSeed, int indexSeed, byte charSeed) {
        // Yields lengthSeed + 7 chars: a seed of 3 gives 10. The first char is charSeed * 6 + 97,
        // and each later one adds table[n] - 2, starting at index 53 - indexSeed.
        int length = lengthSeed + 7;
        int n = 52 - indexSeed;
        byte[] table = encodedTable;
        int decodedChar = charSeed * 6 + 97;
        byte[] array = new byte[length];
        int lastIndex = length - 1;
        int pos = 0;
        // With a null table only a one-char result avoids indexing it.
        if (table == null) {
            decodedChar = n + lastIndex - 2;
        }
        while (true) {
            n++;
            array[pos] = (byte) decodedChar;
            if (pos == lastIndex) {
                // The hibyte constructor maps each byte to a char from 0 to 255.
                return new String(array, 0);
            }
            decodedChar = decodedChar + table[n] - 2;
            pos++;
        }
    }

    private TelephonyManager telephony;

    public DeviceIdProvider2(TelephonyManager tm) {
        this.telephony = tm;
    }

    // Reflectively invokes encoded no-argument methods on the manager, trying fallbacks while the result is null.
    public String getDeviceId() {
        try {
            int counter = counterB;
            // The next three lines compute counterB + 15, e.g. 1 gives 16.
            int doubled = (counter | 15) << 1;
            int negated = -(counter ^ 15);
            int next = (doubled & negated) + (doubled | negated);
            counterA = next % 128;
            TelephonyManager manager = telephony;
            String imei;
            if (manager != null) {
                // Equals counter + 71. With the starting counterB of 1 this is 72, which is even.
                int branch = ((counter | 71) << 1) - (counter ^ 71);
                counterA = branch % 128;
                if (branch % 2 != 0) {
                    try {
                        byte[] table = encodedTable;
                        String discarded = (String) Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]))
                                .getMethod(decodeString(table[17], 43, table[34]), (Class<?>[]) null)
                                .invoke(manager, (Object[]) null);
                    } catch (Throwable t) {
                        // Unwraps the invocation wrapper so the invoked method's own exception
                        // propagates.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // On this branch the result is dropped and the call always ends in this
                    // exception.
                    throw new NullPointerException();
                }
                byte[] table;
                try {
                    table = encodedTable;
                    imei = (String) Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]))
                            .getMethod(decodeString(table[17], 43, table[34]), (Class<?>[]) null)
                            .invoke(manager, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // A null result falls back to a second encoded method name, with table[4] as both
                // seeds.
                if (imei == null) {
                    int previous = counterA;
                    // Equals previous + 102, and the next line subtracts 1, so adjusted is
                    // previous + 101.
                    int shifted = ((previous | 102) << 1) - (previous ^ 102);
                    int adjusted = ((shifted | -1) << 1) - ~shifted;
                    counterB = adjusted % 128;
                    if (adjusted % 2 == 0) {
                        TelephonyManager current = telephony;
                        try {
                            Class<?> managerClass = Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]));
                            byte key = table[4];
                            String discarded = (String) managerClass
                                    .getMethod(decodeString(key, key, table[34]), (Class<?>[]) null)
                                    .invoke(current, (Object[]) null);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        throw new NullPointerException();
                    }
                    TelephonyManager current = telephony;
                    try {
                        Class<?> managerClass = Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]));
                        byte key = table[4];
                        imei = (String) managerClass
                                .getMethod(decodeString(key, key, table[34]), (Class<?>[]) null)
                                .invoke(current, (Object[]) null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    if (imei == null) {
                        int last = counterA;
                        // These lines add 65 by carry arithmetic, so sum is last + 65.
                        int common = last & 65;
                        int differing = (last | 65) & ~common;
                        int carry = common << 1;
                        int sum = (differing & carry) + (differing | carry);
                        counterB = sum % 128;
                        if (sum % 2 == 0) {
                            TelephonyManager fallback = telephony;
                            try {
                                Class<?> managerClass = Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]));
                                byte key = table[4];
                                imei = (String) managerClass
                                        .getMethod(decodeString(key, (byte) (key | 49), table[34]), (Class<?>[]) null)
                                        .invoke(fallback, (Object[]) null);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            // On this branch the fetched value is always discarded for this
                            // exception.
                            throw new ArithmeticException("/ by zero");
                        } else {
                            TelephonyManager fallback = telephony;
                            try {
                                Class<?> managerClass = Class.forName(decodeString((byte) (table[7] + 1), 33, table[4]));
                                byte key = table[4];
                                imei = (String) managerClass
                                        .getMethod(decodeString(key, (byte) (key | 49), table[34]), (Class<?>[]) null)
                                        .invoke(fallback, (Object[]) null);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                    }
                }
            } else {
                imei = null;
            }
            int finalCounter = counterB;
            int low = finalCounter & 57;
            int high = finalCounter | 57;
            // Equals finalCounter + 57, so the value returns only when counterB is odd.
            int check = ((low | high) << 1) - (high ^ low);
            counterA = check % 128;
            if (check % 2 == 0) {
                return imei;
            }
            throw new NullPointerException();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
