/*
 * Keeps secret keys in a password-protected java.security.KeyStore that is saved to and read back
 * from a named app file, one alias per key. The public methods putKey, readData, updateKey and
 * containsKey each build or load the store, act on one alias and, for writes, save the whole store
 * back through an output opened from the Context. Class names, method names and message strings
 * are produced at run time by decodeString, decodeName and decodeSymbol from static tables, and
 * library calls go through reflection with a shared unwrap-and-rethrow pattern. Two static
 * counters, counter and stepCounter, are advanced throughout, and their parity picks between
 * branches. The store password comes from derivePassword and the per-entry password from the salt
 * and iv bytes, so both derivations must stay in step between writing and reading.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.crypto.SecretKey;

/**
 * Instances hold only the Context and the file name. All table, counter and password-byte state is
 * static and shared by every instance, so calls on different instances advance the same counters.
 */
public class KeyStoreVault
{

    /**
     * Used only as the receiver of the reflective open-file and file-check calls. It is set once
     * in the constructor and never replaced.
     */
    private final Context context;
    /**
     * Name of the store file. Every method opens this same name, and the constructor rejects a
     * null or empty value.
     */
    private final String fileName;

    /**
     * Package-private, so instances are created only from this package. A null or empty name fails
     * with code 10308 before the Context is fetched. No file is touched here, so a missing file
     * only surfaces in the method that first opens it.
     */
    KeyStoreVault( String fileName ) throws StorageCryptoException
    {
        if ( null == fileName || fileName.length() == 0 )
        {
            // The same decoded message (offset 0, length 46) is reused by containsKey for a null
            // alias; only the code differs, 10308 here and 10309 there.
            throw new StorageCryptoException( decodeString( 0, 46, '\u5888' ).intern(), 10308 );
        }

        this.context = AppContext.get();
        this.fileName = fileName;
    }

    /**
     * Sets nameData, the byte source that decodeName reads and from which its call sites take
     * their seeds, plus nameOffset. It runs first in the static block, before the counters get
     * their starting values.
     */
    private static void initNameData()
    {
        nameData = new byte[]{};
        nameOffset = 106;
    }

    /**
     * Fills charTable and seedKey, the two inputs that decodeString combines with each character
     * index. Unlike the other two table initializers, it is package-private.
     */
    static void initCharTable()
    {
        charTable = new char[]{};
        seedKey = -1787692385674836261L;
    }

    /**
     * Picks one of two nameBytes assignments and a seedIndex by the parity of counter + 51. Run
     * from the static block with counter at 0: step is 51, so stepCounter becomes 51, the odd
     * branch runs and seedIndex is 117. Then current becomes 63, stepCounter becomes 63, and the
     * odd check returns normally.
     */
    private static void initByteTable()
    {
        int current = counter;
        int step = current + 51;
        stepCounter = step % 128;
        int index;
        if ( step % 2 == 0 )
        {
            nameBytes = new byte[]{};
            index = 121;
        }
        else
        {
            nameBytes = new byte[]{};
            index = 117;
        }
        // seedIndex feeds the offset seeds of several decodeSymbol calls, as seedIndex & 0x1e,
        // seedIndex & 0x1ee and seedIndex + 5. With seedIndex 117 these come to 20, 100 and 122.
        seedIndex = index;
        current += 63;
        stepCounter = current % 128;
        if ( current % 2 != 0 )
        {
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Builds the per-entry protection: saltBytes XOR ivBytes, turned into a char array that
     * becomes the PasswordProtection password. readData rebuilds the same password inline when it
     * fetches an entry, so the two derivations must stay identical or stored keys can no longer be
     * read.
     */
    private KeyStore.ProtectionParameter buildProtection()
    {
        byte[] mixed = ArrayScrambler.xor( saltBytes, ivBytes );
        char[] password = ArrayScrambler.toChars( mixed );
        ArrayScrambler.wipe( mixed );
        KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection( password );
        // KeyStore.PasswordProtection clones the array it is given. Handing the local password to
        // wipeAllChars afterwards therefore leaves the protection's own copy usable.
        ArrayScrambler.wipeAllChars( new char[][]{ password } );
        // step is stepCounter + 15, and the protection is returned on the even result.
        int step = stepCounter + 16 - 1;
        counter = step % 128;
        if ( step % 2 == 0 )
        {
            return protection;
        }
        throw new ArithmeticException( "/ by zero" );
    }

    /**
     * Creates a store of the type named by decodeString(46, 3) through a static factory taking a
     * String, then fills it from the given stream using the password from derivePassword. Any
     * Exception along the way is reported as StorageCryptoException code 10601; other Throwables
     * pass through the outer catch unchanged. This method never closes the stream, so the caller
     * owns it and must finish it.
     */
    private KeyStore loadKeyStore( FileInputStream stream ) throws StorageCryptoException
    {
        try
        {
            // Sets counter to stepCounter + 47 before the type string is decoded. decodeString
            // reads stepCounter and rewrites both counters, which changes the parity that later
            // calls see.
            int step = stepCounter + 47;
            counter = step % 128;
            char[] password = null;
            try
            {
                String type = decodeString( 46, 3, '\0' ).intern();
                int current = stepCounter;
                int next = (current & 0x75) + (current | 0x75);
                counter = next % 128;
                KeyStore store;
                try
                {
                    // The class and method names come from decodeSymbol. The method is static
                    // (invoked on null), takes the type String, and its result is cast to
                    // KeyStore. Each decodeSymbol call writes stepCounter; in the trace above,
                    // counter 76 gives step 79, so the odd layout is used.
                    store = (KeyStore) Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( (byte) -nameBytes[39], (short) 139, nameBytes[137] ), String.class ).invoke( null, type );
                }
                catch ( Throwable invokeError )
                {
                    // Reflective invoke wraps failures. So a no-argument Throwable method, found
                    // by a decoded name, is called on the error; a non-null result is thrown in
                    // its place, otherwise the error itself is thrown. The same unwrap block
                    // follows every reflective call made on the store, the key and the streams.
                    Throwable cause;
                    try
                    {
                        cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                    }
                    catch ( Throwable lookupError )
                    {
                        // If the unwrap lookup itself fails, its own cause is thrown when present,
                        // otherwise the lookup failure is thrown.
                        Throwable lookupCause = lookupError.getCause();
                        if ( lookupCause != null )
                        {
                            throw lookupCause;
                        }
                        throw lookupError;
                    }
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                // The store password is derived only after the store object exists. It is passed
                // to wipeAllChars in the finally block below whether loading succeeds or fails.
                password = derivePassword();
                int loadStep = stepCounter + 5;
                counter = loadStep % 128;
                try
                {
                    // Fills the store through a method taking an InputStream and a char array,
                    // passing the caller's stream and the derived password. The second name seed,
                    // (code ^ 0x7e) | (code & 0x7e), equals code | 0x7e.
                    Class<?> storeClass = Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) );
                    byte code = nameBytes[27];
                    storeClass.getMethod( decodeSymbol( code, (short) (code ^ 0x7e | code & 0x7e), (byte) -nameBytes[39] ), InputStream.class, char[].class ).invoke( store, stream, password );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause;
                    try
                    {
                        cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                    }
                    catch ( Throwable lookupError )
                    {
                        Throwable lookupCause = lookupError.getCause();
                        if ( lookupCause != null )
                        {
                            throw lookupCause;
                        }
                        throw lookupError;
                    }
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                // counter + 9 is written to stepCounter only on success. A failure leaves the
                // counters as the failing call set them.
                int last = counter + 10 - 1;
                stepCounter = last % 128;
                return store;
            }
            catch ( Exception e )
            {
                // Exceptions, including causes unwrapped from the reflective calls, become code
                // 10601 with the shared decodeString(49, 79) message. Throwables that are not
                // Exceptions skip this catch and reach the outer one.
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10601 );
            }
            finally
            {
                // Runs after the catch as well. password is still null if the failure came before
                // derivePassword, so the helper then receives an array holding one null.
                ArrayScrambler.wipeAllChars( new char[][]{ password } );
            }
        }
        catch ( Throwable thrown )
        {
            // rethrowUnchecked lets the StorageCryptoException, or any other Throwable, leave a
            // method whose try block can throw Throwable, without wrapping it again.
            throw rethrowUnchecked( thrown );
        }
    }

    /**
     * Returns the store password: saltBytes XOR keyMaterial as chars. This is separate from the
     * entry password, which is built from saltBytes and ivBytes. The caller owns the returned
     * array, and each caller passes it to wipeAllChars in a finally block.
     */
    private char[] derivePassword()
    {
        int current = stepCounter;
        // ((a | b) << 1) - (a ^ b) equals a + b, so step is stepCounter + 11. On the even path, a
        // second check uses stepCounter + 121, and the array is returned when that value is even.
        int step = ((current | 0xb) << 1) - (current ^ 0xb);
        counter = step % 128;
        if ( step % 2 == 0 )
        {
            byte[] mixed = ArrayScrambler.xor( saltBytes, keyMaterial );
            char[] password = ArrayScrambler.toChars( mixed );
            ArrayScrambler.wipe( mixed );
            int again = stepCounter;
            int next = (again & 0x79) + (again | 0x79);
            counter = next % 128;
            if ( next % 2 == 0 )
            {
                return password;
            }
            throw new NullPointerException();
        }
        byte[] mixed = ArrayScrambler.xor( saltBytes, keyMaterial );
        ArrayScrambler.toChars( mixed );
        ArrayScrambler.wipe( mixed );
        throw new NullPointerException();
    }

    // Decodes an obfuscated string from charTable.
    private static String decodeString( int offset, int length, char key )
    {
        // step is stepCounter + 37. Both branches allocate length chars; an odd step starts
        // filling at index 1 and an even step at index 0.
        int step = stepCounter + 37;
        counter = step % 128;
        char[] chars;
        int index;
        if ( step % 2 != 0 )
        {
            chars = new char[length];
            index = 1;
        }
        else
        {
            chars = new char[length];
            index = 0;
        }

        // counter is not written inside this loop, so inner = counter + 115 has the same parity on
        // every pass and every character takes the same branch. With counter 100, inner is 215
        // (odd), so each character i becomes charTable[offset + i] XOR (i * seedKey) XOR key,
        // keeping the low 16 bits. i then rises by one, so exactly the table entries from offset
        // up to offset + length - 1 are read.
        while ( index < length )
        {
            int inner = counter + 115;
            stepCounter = inner % 128;
            if ( inner % 2 != 0 )
            {
                chars[index] = (char) (int) (charTable[offset + index] ^ index * seedKey ^ key);
                index++;
                continue;
            }
            // On the even branch, a character is charTable[offset + index] divided by index +
            // seedKey, modulo key. index then jumps by 83, so at most one character is written per
            // 83 positions.
            chars[index] = (char) (int) (charTable[offset + index] / (index + seedKey) % key);
            index += 83;
        }

        return new String( chars );
    }

    // Decodes an obfuscated name from nameData.
    private static String decodeName( short lengthSeed, short offsetSeed, int valueSeed )
    {
        // Each seed is subtracted from a constant: length = 23 - lengthSeed, first byte value =
        // 111 - valueSeed, start position = 69 - offsetSeed. Every caller passes seeds taken from
        // nameData, and a lengthSeed of 20, for instance, yields a 3-character name.
        int length = 23 - lengthSeed;
        byte[] data = nameData;
        int value = 111 - valueSeed;
        int position = 69 - offsetSeed;
        byte[] bytes = new byte[length];
        int index = 0;
        if ( data == null )
        {
            value = length + value - 8;
        }

        while ( true )
        {
            // The first byte is the starting value. Each later byte adds data[position + 1] - 8 to
            // the previous one, so the name is a running sum over nameData. length must be at
            // least 1, because a byte is written before the count is compared.
            bytes[index] = (byte) value;
            if ( ++index == length )
            {
                // The String(byte[], int hibyte) constructor puts 0 in the high byte of each char,
                // so each byte maps to one char in the range 0 to 255.
                return new String( bytes, 0 );
            }
            position++;
            value = value + data[position] - 8;
        }
    }

    // Decodes an obfuscated name from nameBytes.
    private static String decodeSymbol( short lengthSeed, int offsetSeed, byte valueSeed )
    {
        // step is counter + 3, also stored in stepCounter, and its parity picks the layout. An odd
        // step uses position offsetSeed + 4, length lengthSeed + 4, first value 115 - valueSeed
        // and last index length - 1. That produces exactly length bytes; a lengthSeed of 5 gives
        // 9.
        int current = counter;
        int step = current + 3;
        stepCounter = step % 128;
        int position;
        int value;
        byte[] data;
        byte[] bytes;
        int last;
        int index;
        if ( step % 2 != 0 )
        {
            position = offsetSeed + 4;
            int length = lengthSeed + 4;
            value = 115 - valueSeed;
            data = nameBytes;
            bytes = new byte[length];
            last = length - 1;
            index = 0;
        }
        else
        {
            // The even layout uses offsetSeed + 66, lengthSeed + 35 and a shifted first value, and
            // it starts writing at index 1.
            position = offsetSeed + 66;
            int length = lengthSeed + 35;
            value = 94 >> valueSeed;
            data = nameBytes;
            bytes = new byte[length];
            last = length + 3;
            index = 1;
        }

        // When nameBytes is null, counter + 111 goes to stepCounter and the first value is
        // recomputed from the position.
        if ( data == null )
        {
            current += 111;
            stepCounter = current % 128;
            value = position++ + -value - 3;
        }

        while ( true )
        {
            // Each later byte subtracts data[position] and 3 from the previous value, reading
            // nameBytes forward from position. The result uses hibyte 0, as in decodeName.
            bytes[index] = (byte) value;
            if ( index == last )
            {
                return new String( bytes, 0 );
            }
            index++;
            byte delta = data[position];
            position++;
            value = value + -delta - 3;
        }
    }

    /**
     * Builds a new store, adds one secret-key entry under alias and writes the whole store to
     * fileName. The store is created and initialized here rather than read from the file, so what
     * is written holds only what this call added. With a null alias or empty keyBytes no entry is
     * added, but the store is still written. Failures while building report code 10606, and
     * failures while writing report code 10602.
     */
    public void putKey( String alias, byte[] keyBytes ) throws StorageCryptoException
    {
        try
        {
            Object store;
            char[] password;
            try
            {
                String type = decodeString( 46, 3, '\0' ).intern();
                int current = stepCounter;
                // stepCounter + 61, by the ((a | b) << 1) - (a ^ b) identity used elsewhere.
                int step = ((current | 0x3d) << 1) - (current ^ 0x3d);
                counter = step % 128;
                try
                {
                    store = Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( (byte) -nameBytes[39], (short) 139, nameBytes[137] ), String.class ).invoke( null, type );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause;
                    try
                    {
                        cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                    }
                    catch ( Throwable lookupError )
                    {
                        Throwable lookupCause = lookupError.getCause();
                        if ( lookupCause != null )
                        {
                            throw lookupCause;
                        }
                        throw lookupError;
                    }
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                password = derivePassword();
                int loadStep = counter + 16 - 1;
                stepCounter = loadStep % 128;
                boolean hasAlias;
                try
                {
                    Class<?> storeClass = Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) );
                    byte code = nameBytes[27];
                    // The initializing call gets a null InputStream, so nothing is read from
                    // fileName; the derived store password is still passed. hasAlias is set only
                    // after that call succeeds.
                    storeClass.getMethod( decodeSymbol( code, (short) (code ^ 0x7e | code & 0x7e), (byte) -nameBytes[39] ), InputStream.class, char[].class ).invoke( store, null, password );
                    hasAlias = alias != null;
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause;
                    try
                    {
                        cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                    }
                    catch ( Throwable lookupError )
                    {
                        Throwable lookupCause = lookupError.getCause();
                        if ( lookupCause != null )
                        {
                            throw lookupCause;
                        }
                        throw lookupError;
                    }
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                // Both conditions are needed: a null alias, or keyBytes that
                // ArrayScrambler.isEmpty reports as empty, skips the entry.
                if ( hasAlias && !ArrayScrambler.isEmpty( keyBytes ) )
                {
                    // Algorithm name decoded from charTable offset 147, length 3. updateKey uses
                    // the same call on its odd path.
                    String algorithm = decodeString( 147, 3, '\u13b4' ).intern();
                    SecretKey key;
                    try
                    {
                        // A class named by decodeSymbol is built through a constructor taking the
                        // key bytes and the algorithm name, and cast to SecretKey. readData later
                        // calls a byte[] method of the same decoded class to get the bytes back.
                        key = (SecretKey) Class.forName( decodeSymbol( (byte) -nameBytes[67], (short) -nameBytes[33], nameBytes[0] ) ).getDeclaredConstructor( byte[].class, String.class ).newInstance( keyBytes, algorithm );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }

                    KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry( key );
                    // The entry is protected with the salt/iv password, not with the store
                    // password from derivePassword.
                    KeyStore.ProtectionParameter protection = buildProtection();
                    try
                    {
                        // Stores the entry through a store method taking alias, Entry and
                        // ProtectionParameter. Its name is decoded from nameBytes[70], 153 and
                        // nameBytes[27].
                        Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[70], (short) 153, nameBytes[27] ), String.class, KeyStore.Entry.class, KeyStore.ProtectionParameter.class ).invoke( store, alias, entry, protection );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
            }
            catch ( Exception e )
            {
                // Any Exception while building the store or the entry is reported as code 10606
                // before any output is opened, so a failure here does not touch the file.
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10606 );
            }

            // storeStep = counter + 93. Its parity picks the int passed with fileName to the
            // Context method that opens the output: 0 on odd, 1 on even.
            int storeStep = counter + 94 - 1;
            stepCounter = storeStep % 128;
            try
            {
                Object output;
                if ( storeStep % 2 != 0 )
                {
                    try
                    {
                        byte contextSeed = (byte) (nameData[39] - 1);
                        // The Context class and its (String, int) method are named by decodeName.
                        // Failures are unwrapped once with getCause, without the Throwable-method
                        // lookup that the store calls use.
                        output = Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[33], (byte) (nameData[29] - 1), (byte) (nameData[39] - 1) ), String.class, int.class ).invoke( this.context, this.fileName, 0 );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause = invokeError.getCause();
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                else
                {
                    try
                    {
                        byte contextSeed = (byte) (nameData[39] - 1);
                        output = Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[33], (byte) (nameData[29] - 1), (byte) (nameData[39] - 1) ), String.class, int.class ).invoke( this.context, this.fileName, 1 );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause = invokeError.getCause();
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }

                int afterOpen = counter;
                // counter + 119.
                int openStep = (afterOpen & 0x77) + (afterOpen | 0x77);
                stepCounter = openStep % 128;
                try
                {
                    // Writes the store through a method taking an OutputStream and a char array,
                    // using the store password. The name seed seedIndex + 5 is 122 when seedIndex
                    // is 117, the same value updateKey computes with (seed ^ 5) + ((seed & 5) <<
                    // 1).
                    Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[74], (short) (seedIndex + 6 - 1), nameBytes[27] ), OutputStream.class, char[].class ).invoke( store, output, password );
                }
                catch ( Throwable invokeError )
                {
                    // primary is the unwrapped write failure. It is the error finally thrown; a
                    // failure of the output call is only attached to it.
                    Throwable primary;
                    try
                    {
                        Throwable cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        primary = cause != null ? cause : invokeError;
                    }
                    catch ( Throwable lookupError )
                    {
                        Throwable lookupCause = lookupError.getCause();
                        primary = lookupCause != null ? lookupCause : lookupError;
                    }

                    // Close the output, attaching any close failure to the primary error.
                    if ( output != null )
                    {
                        int afterStore = counter;
                        // (a ^ b) + ((a & b) << 1) equals a + b, so closeStep is counter + 19.
                        int closeStep = (afterStore ^ 0x13) + ((afterStore & 0x13) << 1);
                        stepCounter = closeStep % 128;
                        Throwable suppressed = null;
                        if ( closeStep % 2 != 0 )
                        {
                            try
                            {
                                Class<?> streamClass = Class.forName( decodeSymbol( (byte) (seedIndex & 0x1e), (short) -nameBytes[35], nameBytes[0] ) );
                                byte code = nameBytes[74];
                                streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( output, (Object[]) null );
                            }
                            catch ( Throwable closeError )
                            {
                                try
                                {
                                    Throwable closeCause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                                    suppressed = closeCause != null ? closeCause : closeError;
                                }
                                catch ( Throwable closeLookupError )
                                {
                                    Throwable closeLookupCause = closeLookupError.getCause();
                                    suppressed = closeLookupCause != null ? closeLookupCause : closeLookupError;
                                }
                            }
                        }
                        else
                        {
                            suppressed = new NullPointerException();
                        }

                        // The attaching call is a one-argument Throwable method taking a
                        // Throwable, named from nameData[55]. If it fails, its cause, or the
                        // failure itself, is thrown instead of primary.
                        if ( suppressed != null )
                        {
                            try
                            {
                                byte suppressSeed = nameData[55];
                                Throwable.class.getMethod( decodeName( suppressSeed, (byte) (suppressSeed + 2), nameData[14] ), Throwable.class ).invoke( primary, suppressed );
                            }
                            catch ( Throwable suppressError )
                            {
                                Throwable suppressCause = suppressError.getCause();
                                if ( suppressCause != null )
                                {
                                    throw suppressCause;
                                }
                                throw suppressError;
                            }
                        }
                    }
                    throw primary;
                }

                // After a successful write, the same no-argument stream method is called on
                // output. Its failure is unwrapped, thrown on its own, and becomes code 10602 in
                // the catch below.
                if ( output != null )
                {
                    int afterStore = stepCounter;
                    // stepCounter + 49.
                    int closeStep = ((afterStore | 0x31) << 1) - (afterStore ^ 0x31);
                    counter = closeStep % 128;
                    try
                    {
                        Class<?> streamClass = Class.forName( decodeSymbol( (byte) (seedIndex & 0x1e), (short) -nameBytes[35], nameBytes[0] ) );
                        byte code = nameBytes[74];
                        streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( output, (Object[]) null );
                    }
                    catch ( Throwable closeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw closeError;
                    }
                }
            }
            catch ( Exception e )
            {
                // Opening, writing and finishing the output all report code 10602, the same code
                // that containsKey and updateKey's read stage use.
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10602 );
            }
            finally
            {
                // The store password is passed to wipeAllChars whether writing succeeded or
                // failed.
                ArrayScrambler.wipeAllChars( new char[][]{ password } );
            }

            int finalState = stepCounter;
            // stepCounter + 93; the call completes normally on an even result.
            int finalStep = ((finalState | 0x5d) << 1) - (finalState ^ 0x5d);
            counter = finalStep % 128;
            if ( finalStep % 2 != 0 )
            {
                throw new NullPointerException();
            }
        }
        catch ( Throwable thrown )
        {
            throw rethrowUnchecked( thrown );
        }
    }

    /**
     * Returns the raw bytes of the secret key stored under alias. It first calls containsKey,
     * which opens and loads the file once, then opens and loads it again to fetch the entry with
     * the salt/iv password and read its encoded bytes. A missing alias, or any failure in that
     * check, is reported as code 10604; failures during the fetch are reported as 10605.
     */
    public byte[] readData( String alias ) throws StorageCryptoException
    {
        try
        {
            // step is stepCounter + 37, and containsKey's result is used on the even path.
            int step = stepCounter + 38 - 1;
            counter = step % 128;
            try
            {
                boolean exists;
                if ( step % 2 == 0 )
                {
                    exists = containsKey( alias );
                }
                else
                {
                    containsKey( alias );
                    throw new ArithmeticException( "/ by zero" );
                }

                // A false result raises an exception with the decodeString(128, 19) message inside
                // the try, so the catch just below reports it as code 10604 like any other failure
                // of the check.
                if ( !exists )
                {
                    throw new StorageCryptoException( decodeString( 128, 19, '\ubfb5' ).intern() );
                }
            }
            catch ( Exception e )
            {
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10604 );
            }

            // counter + 93 goes to stepCounter before the file is opened.
            int openStep = counter + 94 - 1;
            stepCounter = openStep % 128;
            char[] password = null;
            try
            {
                FileInputStream stream;
                try
                {
                    byte contextSeed = (byte) (nameData[39] - 1);
                    // Opens fileName through a Context method taking one String. The result is
                    // cast to FileInputStream and given to loadKeyStore, which leaves finishing
                    // the stream to this method.
                    stream = (FileInputStream) Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[55], (byte) (nameData[27] + 1), (byte) (nameData[39] - 1) ), String.class ).invoke( this.context, this.fileName );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause = invokeError.getCause();
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                byte[] encoded;
                try
                {
                    KeyStore store = loadKeyStore( stream );
                    // Rebuilds the entry password exactly as buildProtection does, saltBytes XOR
                    // ivBytes. It must match the password the entry was stored with.
                    byte[] mixed = ArrayScrambler.xor( saltBytes, ivBytes );
                    password = ArrayScrambler.toChars( mixed );
                    ArrayScrambler.wipe( mixed );
                    int keyStep = counter + 54 - 1;
                    stepCounter = keyStep % 128;
                    Object key;
                    try
                    {
                        // Fetches the key through a store method taking alias and password. The
                        // result is kept as Object and only used as the receiver of the next call.
                        key = Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[40], (short) nameBytes[27], nameBytes[137] ), String.class, char[].class ).invoke( store, alias, password );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }

                    // stepCounter + 79 goes to counter, then that value + 103 goes to stepCounter.
                    int encodeStep = stepCounter + 80 - 1;
                    int encodeState = encodeStep % 128;
                    counter = encodeState;
                    int nextState = (encodeState & 0x67) + (encodeState | 0x67);
                    stepCounter = nextState % 128;
                    try
                    {
                        // Calls a no-argument byte[] method on the fetched key. The method belongs
                        // to the same decoded class that putKey builds keys with, and the bytes it
                        // returns become this method's result.
                        encoded = (byte[]) Class.forName( decodeSymbol( (byte) -nameBytes[67], (short) -nameBytes[33], nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[30], (short) nameBytes[28], nameBytes[137] ), (Class<?>[]) null ).invoke( key, (Object[]) null );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                catch ( Throwable primary )
                {
                    // Close the stream, attaching any close failure to the primary error.
                    if ( stream != null )
                    {
                        // counter + 55.
                        int closeStep = counter + 56 - 1;
                        stepCounter = closeStep % 128;
                        try
                        {
                            // The stream class is named from nameBytes[71] and seedIndex & 0x1ee
                            // (100 when seedIndex is 117). The output class elsewhere uses
                            // seedIndex & 0x1e instead.
                            Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                            byte code = nameBytes[74];
                            streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                        }
                        catch ( Throwable closeError )
                        {
                            Throwable suppressed;
                            try
                            {
                                Throwable closeCause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                                suppressed = closeCause != null ? closeCause : closeError;
                            }
                            catch ( Throwable closeLookupError )
                            {
                                Throwable closeLookupCause = closeLookupError.getCause();
                                suppressed = closeLookupCause != null ? closeLookupCause : closeLookupError;
                            }

                            try
                            {
                                byte suppressSeed = nameData[55];
                                // Attaches the stream failure to primary through the one-argument
                                // Throwable method named from nameData[55]. primary is then
                                // rethrown, reaches the 10605 catch if it is an Exception, and the
                                // finally block still runs.
                                Throwable.class.getMethod( decodeName( suppressSeed, (byte) (suppressSeed + 2), nameData[14] ), Throwable.class ).invoke( primary, suppressed );
                            }
                            catch ( Throwable suppressError )
                            {
                                Throwable suppressCause = suppressError.getCause();
                                if ( suppressCause != null )
                                {
                                    throw suppressCause;
                                }
                                throw suppressError;
                            }
                        }
                    }
                    throw primary;
                }

                if ( stream != null )
                {
                    int current = counter;
                    // stepCounter becomes counter + 117, and counter ends as that value + 23
                    // before the stream's no-argument call on the success path.
                    int mixedStep = (current ^ 0x75) + ((current & 0x75) << 1);
                    int mixedState = mixedStep % 128;
                    stepCounter = mixedState;
                    int syncStep = (mixedState ^ 0x3f) + ((mixedState & 0x3f) << 1);
                    counter = syncStep % 128;
                    int closeStep = mixedState + 23;
                    counter = closeStep % 128;
                    try
                    {
                        Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                        byte code = nameBytes[74];
                        streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                    }
                    catch ( Throwable closeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw closeError;
                    }
                }

                // Returned only after that stream call succeeds. A failure there drops the bytes
                // and reports code 10605.
                return encoded;
            }
            catch ( Exception e )
            {
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10605 );
            }
            finally
            {
                // password is still null if the failure came before the entry password was built.
                ArrayScrambler.wipeAllChars( new char[][]{ password } );
            }
        }
        catch ( Throwable thrown )
        {
            throw rethrowUnchecked( thrown );
        }
    }

    /**
     * Replaces the key stored under an existing alias and saves the store back to fileName. It
     * requires containsKey to be true (otherwise code 10604), loads the current store from the
     * file, calls a one-String store method with alias, then adds the new entry and writes the
     * store out. Because it starts from the loaded store, the file's other entries are written
     * back with it. Read failures report code 10602 and write failures report 10603.
     */
    public void updateKey( String alias, byte[] keyBytes ) throws StorageCryptoException
    {
        try
        {
            int current = stepCounter;
            // stepCounter + 69.
            int step = (current ^ 0x45) + ((current & 0x45) << 1);
            counter = step % 128;
            try
            {
                // A false result raises an exception inside the try, and the catch reports it as
                // code 10604, matching readData.
                if ( !containsKey( alias ) )
                {
                    throw new StorageCryptoException( decodeString( 128, 19, '\ubfb5' ).intern() );
                }
            }
            catch ( Exception e )
            {
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10604 );
            }

            KeyStore store;
            try
            {
                FileInputStream stream;
                try
                {
                    byte contextSeed = (byte) (nameData[39] - 1);
                    stream = (FileInputStream) Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[55], (byte) (nameData[27] + 1), (byte) (nameData[39] - 1) ), String.class ).invoke( this.context, this.fileName );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause = invokeError.getCause();
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                try
                {
                    // The whole store is read, and its stream finished below, before the same
                    // fileName is opened for output.
                    store = loadKeyStore( stream );
                    int deleteStep = stepCounter + 63;
                    counter = deleteStep % 128;
                    try
                    {
                        // A one-argument store method is called with alias before the new entry is
                        // set. Its name is decoded from -nameBytes[39], 129 and -nameBytes[14].
                        Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( (byte) -nameBytes[39], (short) 129, (byte) -nameBytes[14] ), String.class ).invoke( store, alias );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                catch ( Throwable primary )
                {
                    // Close the stream, attaching any close failure to the primary error.
                    if ( stream != null )
                    {
                        // counter becomes stepCounter + 3, then stepCounter becomes that value +
                        // 73.
                        int closeStep = stepCounter + 4 - 1;
                        int closeState = closeStep % 128;
                        counter = closeState;
                        int nextStep = closeState + 74 - 1;
                        stepCounter = nextStep % 128;
                        try
                        {
                            Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                            byte code = nameBytes[74];
                            streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                            int afterClose = counter;
                            int doneStep = ((afterClose | 0x41) << 1) - (afterClose ^ 0x41);
                            stepCounter = doneStep % 128;
                        }
                        catch ( Throwable closeError )
                        {
                            Throwable suppressed;
                            try
                            {
                                Throwable closeCause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                                suppressed = closeCause != null ? closeCause : closeError;
                            }
                            catch ( Throwable closeLookupError )
                            {
                                Throwable closeLookupCause = closeLookupError.getCause();
                                suppressed = closeLookupCause != null ? closeLookupCause : closeLookupError;
                            }

                            try
                            {
                                byte suppressSeed = nameData[55];
                                Throwable.class.getMethod( decodeName( suppressSeed, (byte) (suppressSeed + 2), nameData[14] ), Throwable.class ).invoke( primary, suppressed );
                            }
                            catch ( Throwable suppressError )
                            {
                                Throwable suppressCause = suppressError.getCause();
                                if ( suppressCause != null )
                                {
                                    throw suppressCause;
                                }
                                throw suppressError;
                            }
                        }
                    }
                    throw primary;
                }

                if ( stream != null )
                {
                    int afterDelete = counter;
                    // counter + 121, then + 17 for counter.
                    int closeStep = ((afterDelete | 0x79) << 1) - (afterDelete ^ 0x79);
                    int closeState = closeStep % 128;
                    stepCounter = closeState;
                    int nextStep = closeState + 18 - 1;
                    counter = nextStep % 128;
                    try
                    {
                        Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                        byte code = nameBytes[74];
                        // code | 0x94 equals the (code ^ 0x94) | (code & 0x94) seed used in the
                        // other stream calls, so the same method name is decoded.
                        streamClass.getMethod( decodeSymbol( code, (short) (code | 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                    }
                    catch ( Throwable closeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw closeError;
                    }
                }
            }
            catch ( Exception e )
            {
                // Any failure while reading the existing store, including the one-String store
                // call, reports code 10602.
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10602 );
            }

            // outputStep = counter + 37. Its parity is kept in evenStep and used twice: to pick
            // between two output-opening calls that both pass 0, and to pick the algorithm name.
            int outputStep = counter + 38 - 1;
            stepCounter = outputStep % 128;
            boolean evenStep = outputStep % 2 == 0;
            char[] password = null;
            try
            {
                Object output;
                if ( evenStep )
                {
                    try
                    {
                        byte contextSeed = (byte) (nameData[39] - 1);
                        output = Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[33], (byte) (nameData[29] - 1), (byte) (nameData[39] - 1) ), String.class, int.class ).invoke( this.context, this.fileName, 0 );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause = invokeError.getCause();
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                else
                {
                    try
                    {
                        byte contextSeed = (byte) (nameData[39] - 1);
                        output = Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[33], (byte) (nameData[29] - 1), (byte) (nameData[39] - 1) ), String.class, int.class ).invoke( this.context, this.fileName, 0 );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause = invokeError.getCause();
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }

                try
                {
                    String algorithmName;
                    if ( evenStep )
                    {
                        // The even path decodes 4 chars at offset 2283; the odd path decodes the
                        // same 3 chars at offset 147 that putKey uses.
                        algorithmName = decodeString( 2283, 4, '\u13b4' );
                    }
                    else
                    {
                        algorithmName = decodeString( 147, 3, '\u13b4' );
                    }
                    String algorithm = algorithmName.intern();
                    SecretKey key;
                    try
                    {
                        // keyBytes goes straight to the SecretKey constructor. Unlike putKey there
                        // is no emptiness check, so the constructor's handling of empty or null
                        // input decides the outcome.
                        key = (SecretKey) Class.forName( decodeSymbol( (byte) -nameBytes[67], (short) -nameBytes[33], nameBytes[0] ) ).getDeclaredConstructor( byte[].class, String.class ).newInstance( keyBytes, algorithm );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }

                    KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry( key );
                    // Same salt/iv protection as putKey, so readData can fetch the replaced key
                    // with its fixed password.
                    KeyStore.ProtectionParameter protection = buildProtection();
                    try
                    {
                        // Sets the alias through the same (String, Entry, ProtectionParameter)
                        // method that putKey uses.
                        Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[70], (short) 153, nameBytes[27] ), String.class, KeyStore.Entry.class, KeyStore.ProtectionParameter.class ).invoke( store, alias, entry, protection );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }

                    // The store password is derived only now, after the entry is in place. It is
                    // passed to wipeAllChars in the finally block below.
                    password = derivePassword();
                    try
                    {
                        Class<?> storeClass = Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) );
                        byte code = nameBytes[74];
                        int seed = seedIndex;
                        // (seed ^ 5) + ((seed & 5) << 1) is seedIndex + 5, matching putKey's
                        // seedIndex + 6 - 1, so both writes decode the same method name.
                        storeClass.getMethod( decodeSymbol( code, (short) ((seed ^ 5) + ((seed & 5) << 1)), nameBytes[27] ), OutputStream.class, char[].class ).invoke( store, output, password );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                catch ( Throwable primary )
                {
                    // Close the output, attaching any close failure to the primary error.
                    if ( output != null )
                    {
                        int closeState = stepCounter;
                        // stepCounter + 97.
                        int closeStep = (closeState & 0x61) + (closeState | 0x61);
                        counter = closeStep % 128;
                        try
                        {
                            Class<?> streamClass = Class.forName( decodeSymbol( (byte) (seedIndex & 0x1e), (short) -nameBytes[35], nameBytes[0] ) );
                            byte code = nameBytes[74];
                            streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( output, (Object[]) null );
                        }
                        catch ( Throwable closeError )
                        {
                            Throwable suppressed;
                            try
                            {
                                Throwable closeCause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                                suppressed = closeCause != null ? closeCause : closeError;
                            }
                            catch ( Throwable closeLookupError )
                            {
                                Throwable closeLookupCause = closeLookupError.getCause();
                                suppressed = closeLookupCause != null ? closeLookupCause : closeLookupError;
                            }

                            try
                            {
                                byte suppressSeed = nameData[55];
                                Throwable.class.getMethod( decodeName( suppressSeed, (byte) (suppressSeed + 2), nameData[14] ), Throwable.class ).invoke( primary, suppressed );
                            }
                            catch ( Throwable suppressError )
                            {
                                Throwable suppressCause = suppressError.getCause();
                                if ( suppressCause != null )
                                {
                                    throw suppressCause;
                                }
                                throw suppressError;
                            }
                        }
                    }
                    throw primary;
                }

                if ( output != null )
                {
                    int closeState = stepCounter;
                    // stepCounter + 63.
                    int closeStep = (closeState & 0x3f) + (closeState | 0x3f);
                    counter = closeStep % 128;
                    try
                    {
                        Class<?> streamClass = Class.forName( decodeSymbol( (byte) (seedIndex & 0x1e), (short) -nameBytes[35], nameBytes[0] ) );
                        byte code = nameBytes[74];
                        streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( output, (Object[]) null );
                    }
                    catch ( Throwable closeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw closeError;
                    }
                    // counter + 71, written only after the output call succeeds.
                    int doneStep = counter + 72 - 1;
                    stepCounter = doneStep % 128;
                }
            }
            catch ( Exception e )
            {
                // Every Exception from opening, building, storing, writing or finishing the output
                // becomes code 10603.
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10603 );
            }
            finally
            {
                ArrayScrambler.wipeAllChars( new char[][]{ password } );
            }
        }
        catch ( Throwable thrown )
        {
            throw rethrowUnchecked( thrown );
        }
    }

    /**
     * Reports whether the store in fileName has an entry under alias. It opens and loads the whole
     * file on every call and asks the store through a one-String method returning Boolean. A null
     * alias fails with code 10309. A missing or unreadable file is not reported as false but as
     * code 10602, because any Exception while reading becomes that code.
     */
    public boolean containsKey( String alias ) throws StorageCryptoException
    {
        try
        {
            // This check sits outside the inner try, so the 10309 error reaches the caller
            // unchanged through the outer catch.
            if ( alias == null )
            {
                throw new StorageCryptoException( decodeString( 0, 46, '\u5888' ).intern(), 10309 );
            }

            try
            {
                FileInputStream stream;
                try
                {
                    byte contextSeed = (byte) (nameData[39] - 1);
                    stream = (FileInputStream) Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[55], (byte) (nameData[27] + 1), (byte) (nameData[39] - 1) ), String.class ).invoke( this.context, this.fileName );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause = invokeError.getCause();
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }

                boolean found;
                try
                {
                    KeyStore store = loadKeyStore( stream );
                    // stepCounter ends as counter + 61, the later of the two writes.
                    int current = counter;
                    int step = current + 38 - 1;
                    stepCounter = step % 128;
                    int next = (current ^ 0x3d) + ((current & 0x3d) << 1);
                    stepCounter = next % 128;
                    try
                    {
                        // The result of a store method taking alias, unboxed from Boolean. Its
                        // name is decoded from nameBytes[0], -nameBytes[93] and nameBytes[21].
                        found = (Boolean) Class.forName( decodeSymbol( nameBytes[32], (short) 79, nameBytes[0] ) ).getMethod( decodeSymbol( nameBytes[0], (short) -nameBytes[93], nameBytes[21] ), String.class ).invoke( store, alias );
                    }
                    catch ( Throwable invokeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( invokeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw invokeError;
                    }
                }
                catch ( Throwable primary )
                {
                    // Close the stream, attaching any close failure to the primary error.
                    if ( stream != null )
                    {
                        // stepCounter becomes counter + 89; after a successful stream call,
                        // counter becomes that value + 13.
                        int closeStep = counter + 90 - 1;
                        stepCounter = closeStep % 128;
                        try
                        {
                            Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                            byte code = nameBytes[74];
                            streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                            int afterClose = stepCounter;
                            int doneStep = (afterClose & 0xd) + (afterClose | 0xd);
                            counter = doneStep % 128;
                        }
                        catch ( Throwable closeError )
                        {
                            Throwable suppressed;
                            try
                            {
                                Throwable closeCause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                                suppressed = closeCause != null ? closeCause : closeError;
                            }
                            catch ( Throwable closeLookupError )
                            {
                                Throwable closeLookupCause = closeLookupError.getCause();
                                suppressed = closeLookupCause != null ? closeLookupCause : closeLookupError;
                            }

                            try
                            {
                                byte suppressSeed = nameData[55];
                                Throwable.class.getMethod( decodeName( suppressSeed, (byte) (suppressSeed + 2), nameData[14] ), Throwable.class ).invoke( primary, suppressed );
                            }
                            catch ( Throwable suppressError )
                            {
                                Throwable suppressCause = suppressError.getCause();
                                if ( suppressCause != null )
                                {
                                    throw suppressCause;
                                }
                                throw suppressError;
                            }
                        }
                    }
                    throw primary;
                }

                if ( stream != null )
                {
                    int current = counter;
                    // counter + 83.
                    int closeStep = (current ^ 0x53) + ((current & 0x53) << 1);
                    stepCounter = closeStep % 128;
                    try
                    {
                        Class<?> streamClass = Class.forName( decodeSymbol( nameBytes[71], (short) (seedIndex & 0x1ee), nameBytes[0] ) );
                        byte code = nameBytes[74];
                        streamClass.getMethod( decodeSymbol( code, (short) (code ^ 0x94 | code & 0x94), nameBytes[21] ), (Class<?>[]) null ).invoke( stream, (Object[]) null );
                    }
                    catch ( Throwable closeError )
                    {
                        Throwable cause;
                        try
                        {
                            cause = (Throwable) Throwable.class.getMethod( decodeName( nameData[71], (byte) (nameData[54] - 1), nameData[59] ), (Class<?>[]) null ).invoke( closeError, (Object[]) null );
                        }
                        catch ( Throwable lookupError )
                        {
                            Throwable lookupCause = lookupError.getCause();
                            if ( lookupCause != null )
                            {
                                throw lookupCause;
                            }
                            throw lookupError;
                        }
                        if ( cause != null )
                        {
                            throw cause;
                        }
                        throw closeError;
                    }
                }

                // Returned only after the stream call on the success path has finished.
                return found;
            }
            catch ( Exception e )
            {
                throw new StorageCryptoException( decodeString( 49, 79, '\ue89b' ).intern(), 10602 );
            }
        }
        catch ( Throwable thrown )
        {
            throw rethrowUnchecked( thrown );
        }
    }

    /**
     * Asks the Context about fileName through a one-String method returning Boolean, without
     * opening or loading the store. It is protected, so subclasses and classes in the same package
     * can call it.
     */
    protected boolean isStored()
    {
        try
        {
            int current = counter;
            // counter + 57; the Boolean is returned on the odd path.
            int step = ((current | 0x39) << 1) - (current ^ 0x39);
            stepCounter = step % 128;
            if ( step % 2 != 0 )
            {
                try
                {
                    byte contextSeed = (byte) (nameData[39] - 1);
                    return (Boolean) Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[44], (byte) (nameData[39] - 1), nameData[38] ), String.class ).invoke( this.context, this.fileName );
                }
                catch ( Throwable invokeError )
                {
                    Throwable cause = invokeError.getCause();
                    if ( cause != null )
                    {
                        throw cause;
                    }
                    throw invokeError;
                }
            }

            try
            {
                byte contextSeed = (byte) (nameData[39] - 1);
                ((Boolean) Class.forName( decodeName( contextSeed, (byte) (contextSeed | 0x42), nameData[14] ) ).getMethod( decodeName( nameData[44], (byte) (nameData[39] - 1), nameData[38] ), String.class ).invoke( this.context, this.fileName )).booleanValue();
            }
            catch ( Throwable invokeError )
            {
                Throwable cause = invokeError.getCause();
                if ( cause != null )
                {
                    throw cause;
                }
                throw invokeError;
            }
            throw new NullPointerException();
        }
        catch ( Throwable thrown )
        {
            throw rethrowUnchecked( thrown );
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
    {
        // At call sites T is inferred as RuntimeException, so the compiler accepts any Throwable
        // here without a throws clause. The cast is erased, and the original object is thrown. The
        // declared RuntimeException return type lets callers write throw rethrowUnchecked(thrown),
        // marking the catch as leaving the method.
        throw (T) thrown;
    }

    /**
     * Source bytes for decodeSymbol and for many seeds at its call sites; assigned in
     * initByteTable.
     */
    private static byte[] nameBytes = null;
    /**
     * Set to 117 or 121 by initByteTable's parity check; it is 117 from the static block's
     * starting state.
     */
    private static int seedIndex;
    /**
     * charTable and seedKey are read only by decodeString.
     */
    private static char[] charTable;
    private static long seedKey;
    /**
     * Read by decodeName and by its call sites for seeds; assigned by initNameData first in the
     * static block.
     */
    private static byte[] nameData = null;
    private static int nameOffset;
    /**
     * counter and stepCounter are always written as a literal or as a non-negative sum % 128, so
     * both stay within 0 to 127. Their parity drives branch choices in many methods.
     */
    private static int counter;
    private static int stepCounter;
    /**
     * saltBytes, ivBytes and keyMaterial are taken by reference from SlotCodec. saltBytes is
     * combined with ivBytes for entry passwords and with keyMaterial for the store password.
     */
    private static final byte saltBytes[];
    private static final byte ivBytes[];
    private static final byte keyMaterial[];

    /**
     * Order matters here. nameData is set first, counter 0 and stepCounter 1 are set before
     * initByteTable reads counter, and the three password arrays come from SlotCodec before any
     * instance method can run.
     */
    static
    {
        initNameData();
        counter = 0;
        stepCounter = 1;
        initCharTable();
        initByteTable();
        saltBytes = SlotCodec.saltBytes;
        ivBytes = SlotCodec.ivBytes;
        keyMaterial = SlotCodec.keyMaterial;
        int current = counter;
        // counter + 63, which with counter 0 leaves stepCounter at 63 and counter at 0, the
        // starting state for the traces in this class.
        int next = ((current | 0x3f) << 1) - (current ^ 0x3f);
        stepCounter = next % 128;
    }
}
