package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ArgChecks {
    private static int seed;
    private static byte[] keyBytes;

    static {
        initKeys();
        stateA = 0;
        stateValue = 1;
        shiftOffset = '\u0004';
        alphabet = new char[]{};
    }

    private static String decodeString(short offset, byte lengthDelta, int start) {
        byte[] keys = keyBytes;
        int length = lengthDelta + 5;
        int value = 109 - start;
        int index = 185 - offset;
        byte[] out = new byte[length];
        int position = 0;
        if (keys == null) {
            index++;
            value = value + length - 2;
        }

        while (true) {
            int next = position + 1;
            out[position] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }

            byte step = keys[index];
            index++;
            position = next;
            value = value + step - 2;
        }
    }

    private static char shiftOffset;

    private static char[] alphabet;

    // Decodes the text pair by pair through the alphabet grid
    private static String decryptText(byte shiftValue, int length, String input) {
        char[] charArray = null;

        if (input != null) {
            final int next = stateValue + 25;
            stateA = next % 128;
            if (next % 2 != 0) {
                input.toCharArray();
                // always throws NullPointerException
                throw null;
            }
            charArray = input.toCharArray();
        }

        final char[] localAlphabet = alphabet;
        final char localShiftOffset = shiftOffset;

        final char[] resultArray = new char[length];

        if (length % 2 != 0) {
            length--;
            resultArray[length] = (char) (charArray[length] - shiftValue);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                final char firstChar = charArray[i];
                final char secondChar = charArray[i + 1];

                if (firstChar == secondChar) {
                    resultArray[i] = (char) (firstChar - shiftValue);
                    resultArray[i + 1] = (char) (secondChar - shiftValue);
                } else {
                    final int indexOfFirst = CharCipher.rowOf(firstChar, localShiftOffset);
                    final int cyclesFirst = CharCipher.columnOf(firstChar, localShiftOffset);
                    final int indexOfSecond = CharCipher.rowOf(secondChar, localShiftOffset);
                    final int cyclesSecond = CharCipher.columnOf(secondChar, localShiftOffset);

                    if (cyclesFirst != cyclesSecond) {
                        int targetValueFirst;
                        int targetValueSecond;

                        if (indexOfFirst == indexOfSecond) {
                            final int actualCycleForFirst = CharCipher.shift(cyclesFirst, localShiftOffset);
                            final int actualCycleForSecond = CharCipher.shift(cyclesSecond, localShiftOffset);
                            targetValueFirst = CharCipher.cellIndex(indexOfFirst, actualCycleForFirst, localShiftOffset);
                            targetValueSecond = CharCipher.cellIndex(indexOfSecond, actualCycleForSecond, localShiftOffset);
                            resultArray[i] = localAlphabet[targetValueFirst];
                            resultArray[i + 1] = localAlphabet[targetValueSecond];
                        } else {
                            targetValueFirst = CharCipher.cellIndex(indexOfFirst, cyclesSecond, localShiftOffset);
                            targetValueSecond = CharCipher.cellIndex(indexOfSecond, cyclesFirst, localShiftOffset);
                            resultArray[i] = localAlphabet[targetValueFirst];
                            resultArray[i + 1] = localAlphabet[targetValueSecond];
                            stateValue = (stateA + 91) % 128;
                        }
                    } else {
                        final int middleSection = CharCipher.shift(indexOfFirst, localShiftOffset);
                        final int outerSection = CharCipher.shift(indexOfSecond, localShiftOffset);
                        final int backToIndexOfFirst = CharCipher.cellIndex(middleSection, cyclesFirst, localShiftOffset);
                        final int backToIndexOfSecond = CharCipher.cellIndex(outerSection, cyclesSecond, localShiftOffset);
                        resultArray[i] = localAlphabet[backToIndexOfFirst];
                        resultArray[i + 1] = localAlphabet[backToIndexOfSecond];
                    }
                }
                stateA = (stateValue + 73) % 128;
            }
        }

        return new String(resultArray);
    }

    private static int stateValue;

    public static boolean containsText(final String query) throws ClientException {
        try {
            if (TextUtils.isEmpty(query)) {
                throw new ClientException(118, null);
            }
            BufferedReader reader = null;

            int firstValue;
            try {
                Class<?> loadedClass = Class.forName(decodeString((short) 94, (byte) -keyBytes[15], (byte) keyBytes[168]));
                final String decodedMethodName = decodeString((short) 127, (byte) keyBytes[50], (byte) keyBytes[50]);
                firstValue = (Integer) loadedClass.getMethod(decodedMethodName).invoke(null);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) throw cause;
                throw throwable;
            }
            if (firstValue == 0) {
                stateA = (stateValue + 87) % 128;
                return false;
            }

            final String formatPattern = decryptText((byte) 122, 13, "").intern();
            final Object[] formattedArray = new Object[1];
            int secondValue;
            try {
                Class<?> loadedDuplicatedClass = Class.forName(decodeString((short) 94, (byte) -keyBytes[15], (byte) keyBytes[168]));
                final String getValueMethodName = decodeString((short) 127, (byte) keyBytes[50], (byte) keyBytes[50]);
                secondValue = (Integer) loadedDuplicatedClass.getMethod(getValueMethodName).invoke(null);
            } catch (Throwable throwable2) {
                Throwable cause = throwable2.getCause();
                if (cause != null) throw cause;
                throw throwable2;
            }
            formattedArray[0] = secondValue;
            final String formattedMessage = String.format(formatPattern, formattedArray);
            final File luggageFile;
            try {
                final Object[] argumentsForMethod = new Object[] {formattedMessage};
                luggageFile = (File) Class.forName(decodeString((short) -keyBytes[2], (byte) -keyBytes[121], (byte) keyBytes[147]))
                        .getDeclaredConstructor(String.class).newInstance(argumentsForMethod);
            } catch (Throwable t3) {
                Throwable cause = t3.getCause();
                if (cause != null) throw cause;
                throw t3;
            }

            Throwable failure = null;
            boolean found = false;
            try {
                reader = new BufferedReader(new FileReader(luggageFile));
                final String lowerCaseQuery = query.toLowerCase();
                stateA = (stateValue + 19) % 128;
                String singleLine;
                while ((singleLine = reader.readLine()) != null) {
                    if (singleLine.toLowerCase().contains(lowerCaseQuery)) {
                        found = true;
                        break;
                    }
                }
            } catch (final FileNotFoundException fileNotFoundException) {
                failure = new ClientException(111, null);
            } catch (final IOException ioException) {
                failure = new ClientException(112, null);
            } catch (final Throwable throwable) {
                failure = throwable;
            }

            if (failure != null) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ioException) {
                        throw failure;
                    }
                    stateValue = (stateA + 103) % 128;
                }
                throw failure;
            }

            if (found) {
                stateA = (stateValue + 109) % 128;
                try {
                    reader.close();
                } catch (final IOException ioException) {
                    return true;
                }
                stateA = (stateValue + 21) % 128;
                return true;
            }

            final int next = stateA + 97;
            stateValue = next % 128;
            if (next % 2 == 0) {
                try {
                    reader.close();
                } catch (final IOException ioException) {
                    return false;
                }
                // always throws NullPointerException
                throw null;
            }
            try {
                reader.close();
            } catch (final IOException ignored) {
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static int stateA;

    public static void checkFlags(int flags) throws ClientException {
        final int next = stateA + 19;
        final int current = next % 128;
        stateValue = current;

        if (next % 2 == 0) {
            // always throws ArithmeticException
            int quotient = 25 / 0;
        }

        if (flags > 0 && (flags & ~0x70180) == 0) {
            final int result = flags & 0x180;
            if (result != 128) {
                stateA = (current + 87) % 128;
                if (result != 256) {
                    throw new ClientException(117, null);
                }
            }
            stateA = (current + 119) % 128;
            return;
        }

        throw new ClientException(124, null);
    }

    public static boolean checkPackage(final Context context, final String name) throws ClientException {
        try {
            stateA = (stateValue + 99) % 128;
            if (context == null) {
                throw new ClientException(103, null);
            }

            if (TextUtils.isEmpty(name)) {
                throw new ClientException(104, null);
            }

            final Object callResult;
            try {
                final Class<?> clazz = Class.forName(decodeString((short) (seed & 1013), (byte) (seed & 82), (byte) keyBytes[168]));
                final String methodName = decodeString((short) -keyBytes[181], (byte) keyBytes[168], (byte) keyBytes[99]);
                callResult = clazz.getMethod(methodName).invoke(context);
            } catch (Throwable exception) {
                Throwable cause = exception.getCause();
                if (cause != null) throw cause;
                throw exception;
            }

            if (callResult == null) {
                throw new ClientException(101, null);
            }

            final Object unwrappedResult;
            try {
                final Object[] argumentsForMethod = new Object[2];
                argumentsForMethod[1] = 0;
                argumentsForMethod[0] = name;
                final short entryPointResult = (short) (seed & 989);
                final Class<?> managerClass = Class.forName(decodeString(entryPointResult, (byte) (entryPointResult & 124), (byte) keyBytes[168]));
                final String descriptionName = decodeString((short) (keyBytes[0] + 1), (byte) keyBytes[149], (byte) keyBytes[99]);
                unwrappedResult = managerClass.getMethod(descriptionName, String.class, int.class).invoke(callResult, argumentsForMethod);
            } catch (Throwable exception) {
                try {
                    Throwable cause = exception.getCause();
                    if (cause != null) throw cause;
                    throw exception;
                } catch (final PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            if (unwrappedResult != null) {
                final int current = stateValue;
                stateA = (current + 15) % 128;
                final int next = current + 51;
                stateA = next % 128;
                final boolean answer = next % 2 == 0;
                stateA = (current + 1) % 128;
                return answer;
            }
            throw new ClientException(105, null);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static boolean verifyToken(String path) throws ClientException {
        try {
            stateA = (stateValue + 5) % 128;
            if (TextUtils.isEmpty(path)) {
                throw new ClientException(113, null);
            }

            Object file;
            try {
                Object[] arguments = new Object[]{path};
                file = Class.forName(decodeString((short) (-keyBytes[2]), (byte) (-keyBytes[121]), (byte) keyBytes[147]))
                        .getDeclaredConstructor(String.class).newInstance(arguments);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }

            boolean result;
            try {
                result = (Boolean) Class.forName(decodeString((short) (-keyBytes[2]), (byte) (-keyBytes[121]), (byte) keyBytes[147]))
                        .getMethod(decodeString((short) keyBytes[45], (byte) keyBytes[13], (byte) keyBytes[14])).invoke(file);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }

            final int next = stateA + 81;
            stateValue = next % 128;
            if (next % 2 == 0) {
                // always throws ArithmeticException
                int quotient = 57 / 0;
            }
            return result;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static void initKeys() {
        keyBytes = new byte[]{};
        seed = 191;
    }

    public static String readMetaString(Context context, String key) {
        try {
            stateA = (stateValue + 79) % 128;
            if (context == null) {
                throw new ClientException(103, null);
            }
            if (TextUtils.isEmpty(key)) {
                throw new ClientException(104, null);
            }

            Object packageManager;
            try {
                Class<?> contextClass = Class.forName(decodeString((short) (seed & 1013), (byte) (seed & 82), (byte) keyBytes[168]));
                packageManager = contextClass.getMethod(decodeString((short) (-keyBytes[181]), (byte) keyBytes[168], (byte) keyBytes[99])).invoke(context);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }

            if (packageManager == null) {
                throw new ClientException(101, null);
            }

            Object callResult;
            try {
                Object[] arguments = new Object[2];
                arguments[1] = 4096;
                arguments[0] = key;
                short delta = (short) (seed & 989);
                Class<?> managerClass = Class.forName(decodeString(delta, (byte) (delta & 124), (byte) keyBytes[168]));
                callResult = managerClass.getMethod(decodeString((short) (keyBytes[0] + 1), (byte) keyBytes[149], (byte) keyBytes[99]), String.class, int.class)
                        .invoke(packageManager, arguments);
            } catch (Throwable throwable) {
                try {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                } catch (final PackageManager.NameNotFoundException e) {
                    stateA = (stateValue + 51) % 128;
                    return null;
                }
            }

            if (callResult == null) {
                throw new ClientException(105, null);
            }

            final short fieldClassKey = (short) 123;
            final byte fieldClassLength = (byte) (fieldClassKey & 29);
            final boolean hasValue = Class.forName(decodeString(fieldClassKey, fieldClassLength, (byte) keyBytes[168]))
                    .getField(decodeString((short) keyBytes[12], (byte) keyBytes[47], (byte) keyBytes[168])).get(callResult) != null;

            if (hasValue) {
                final int next = stateA + 109;
                stateValue = next % 128;
                CharSequence label;
                try {
                    Object fieldValue = Class.forName(decodeString(fieldClassKey, fieldClassLength, (byte) keyBytes[168]))
                            .getField(decodeString((short) keyBytes[12], (byte) keyBytes[47], (byte) keyBytes[168])).get(callResult);
                    try {
                        Object[] arguments = new Object[]{fieldValue};
                        short delta = (short) (seed & 989);
                        Class<?> managerClass = Class.forName(decodeString(delta, (byte) (delta & 124), (byte) keyBytes[168]));
                        String methodName = decodeString((short) (seed & 117), (byte) keyBytes[12], (byte) keyBytes[99]);
                        Class[] parameterTypes = new Class[1];
                        short typeKey = (short) keyBytes[50];
                        parameterTypes[0] = Class.forName(decodeString(typeKey, (byte) (typeKey | 29), (byte) keyBytes[168]));
                        label = (CharSequence) managerClass.getMethod(methodName, parameterTypes).invoke(packageManager, arguments);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw throwable;
                    }
                    if (next % 2 != 0) {
                        return label.toString();
                    }
                    label.toString();
                } catch (final PackageManager.NameNotFoundException e) {
                    stateA = (stateValue + 51) % 128;
                    return null;
                }
                // always throws NullPointerException
                throw null;
            }

            stateValue = (stateA + 47) % 128;
            stateA = (stateValue + 51) % 128;
            return null;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
