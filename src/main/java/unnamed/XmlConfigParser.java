/*
 * Turns an encrypted XML configuration into a ConfigResult. parse decrypts the input with
 * Decryptor and re-encodes the text as a byte stream. It then builds an XML pull parser through
 * reflection and hands it to parseConfig, which walks the document, checks the root element's
 * three attributes and passes each of two section elements to parseSection. parseSection gathers
 * key/value pairs from three kinds of group elements into maps set on a ConfigResult.Builder.
 * Element names, attribute names, class names and method names are all rebuilt at run time by
 * decodeChars or decodeBytes, and both decoders advance the shared static counters stateA and
 * stateB. Failures surface as ClientException2 with numeric codes, and rethrow lets checked
 * exceptions leave methods that do not declare them.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Instances hold only final decoded strings, but every decode and parse step writes the static
 * counters stateA and stateB, so all instances and threads share and change that state without
 * synchronization.
 */
public final class XmlConfigParser {

    // Table used by decodeBytes to rebuild class and method names.
    private static byte[] keyBytes = null;
    /**
     * Set to 115 by initTables; parse, parseConfig and parseSection mask it with 0x1cf or 0x1ee to
     * form offset arguments for decodeBytes.
     */
    private static int byteSeed;
    // Rolling counters; their parity selects branches throughout the class.
    private static int stateA;
    private static int stateB;
    /**
     * Multiplied by each character's position in decodeChars, so the same stored value decodes
     * differently at different positions of a string.
     */
    private static long charKey;
    // Table used by decodeChars to rebuild string constants.
    private static char[] encodedChars;

    private final String empty = "";
    /**
     * The constructor decodes each of these from its own slice of encodedChars. The parsing
     * methods decode the same (key, length, offset) triples inline, so a change to one triple has
     * to be made in both places.
     */
    private final String charsetName;
    private final String rootTagName;
    private final String rootFirstAttr;
    private final String rootSecondAttr;
    private final String rootThirdAttr;
    private final String expectedRootSecondValue;
    private final String firstSectionTag;
    private final String secondSectionTag;
    private final String firstGroupTag;
    private final String thirdGroupTag;
    private final String secondGroupTag;
    private final String entryKeyAttr;
    private final String entryValueAttr;

    static {
        // This block runs after the field initializer that sets keyBytes to null, because static
        // initializers run in source order, so the table assigned by initTables is the value that
        // stays.
        initTables();
        stateA = 0;
        stateB = 1;
        charKey = -1431821648458346714L;
        // decodeChars reads this table, so no string may be decoded before this assignment.
        // Constructors run only after class initialization, which meets that rule.
        encodedChars = new char[]{};
    }

    public XmlConfigParser() {
        // The slices follow one another in encodedChars: 5 characters from offset 0, then 4 from
        // offset 5, then 7 from offset 9, and so on up to offset 76. parse decodes a further
        // 58-character slice that starts at 76.
        charsetName = decodeChars('\u3b33', 5, 0).intern();
        rootTagName = decodeChars('\0', 4, 5).intern();
        rootFirstAttr = decodeChars('\u170c', 7, 9).intern();
        rootSecondAttr = decodeChars('\u3ae6', 8, 16).intern();
        rootThirdAttr = decodeChars('\u0da6', 4, 24).intern();
        expectedRootSecondValue = decodeChars('\0', 7, 28).intern();
        firstSectionTag = decodeChars('\u3b35', 7, 35).intern();
        secondSectionTag = decodeChars('\0', 7, 42).intern();
        firstGroupTag = decodeChars('\0', 7, 49).intern();
        thirdGroupTag = decodeChars('\u0f4c', 4, 56).intern();
        secondGroupTag = decodeChars('\0', 7, 60).intern();
        entryKeyAttr = decodeChars('\u1861', 4, 67).intern();
        entryValueAttr = decodeChars('\0', 5, 71).intern();
    }

    /**
     * Decrypts the stream, builds a parser and delegates to parseConfig. Errors from the crypto
     * step become code 127, a null decrypted text becomes 121, and an XmlPullParserException from
     * setting up or running the parser becomes 109. A ClientException2 raised inside parseConfig
     * passes out unchanged.
     */
    ConfigResult parse(InputStream stream) throws ClientException2 {
        try {
            Decryptor decryptor = new Decryptor();
            String xml;
            try {
                // A null stream is not an error. The text comes from decryptDefault instead of
                // from the stream.
                if (stream == null) {
                    int i = stateB + 33;
                    stateA = i % 128;
                    if (i % 2 != 0) {
                        decryptor.decryptDefault();
                        throw null;
                    }
                    xml = decryptor.decryptDefault();
                } else {
                    xml = decryptor.decrypt(stream);
                }
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IllegalStateException | IllegalArgumentException | IOException e) {
                // Every listed crypto, I/O and argument failure is folded into the single code
                // 127, and the original exception is not kept.
                throw new ClientException2(127, null);
            }
            if (xml == null) {
                throw new ClientException2(121, null);
            }
            // The text is turned back into bytes with the charset decoded from slice (0, 5), and
            // the same name is passed to the parser later, so both sides agree on the encoding.
            ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes(Charset.forName(decodeChars('\u3b33', 5, 0)
                    .intern())));
            byte sourceLength = (byte) 31;
            ConfigResult result;
            try {
                byte[] table = keyBytes;
                Object parserSource;
                try {
                    // A class is loaded by its decoded name, and a static no-argument method on it
                    // supplies the object that the next block asks for a parser.
                    byte b2 = table[86];
                    Class<?> sourceClass = Class.forName(decodeBytes(sourceLength, b2, (byte) (b2 | 8)));
                    byte b3 = table[27];
                    parserSource = sourceClass.getMethod(decodeBytes(b3, (byte) (b3 << 2), b3), null).invoke(null, null);
                } catch (Throwable e) {
                    // Method.invoke wraps any exception thrown by the target in
                    // InvocationTargetException. Throwing the cause lets the target's own
                    // exception reach the outer handler, where an XmlPullParserException maps to
                    // code 109.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                XmlPullParser parser;
                try {
                    byte b2 = table[86];
                    // The same decoded class is used again, but here an instance method with no
                    // arguments is called on the object obtained above, and the result is cast to
                    // XmlPullParser.
                    parser = (XmlPullParser) Class.forName(decodeBytes(sourceLength, b2, (byte) (b2 | 8)))
                            .getMethod(decodeBytes(table[25], (byte) (byteSeed & 0x1cf), table[27]), null)
                            .invoke(parserSource, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // A 58-character name decoded from offset 76 is passed to a parser method taking a
                // String and a boolean, with the value false.
                String settingName = decodeChars('\0', 58, 76).intern();
                byte classOffset = (byte) 55;
                try {
                    Class<?> parserClass = Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                            (byte) (table[25] - 1)));
                    byte methodOffset = (byte) 76;
                    parserClass.getMethod(decodeBytes((byte) -table[6], methodOffset, (byte) (methodOffset & 0x3f)),
                            String.class, boolean.class).invoke(parser, new Object[]{settingName, Boolean.FALSE});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The stream and the charset name are passed to the parser together, using the
                // same charset that encoded the bytes above.
                String charset = decodeChars('\u3b33', 5, 0).intern();
                try {
                    Class.forName(decodeBytes((byte) (table[133] - 1), classOffset, (byte) (table[25] - 1)))
                            .getMethod(decodeBytes(table[100], (byte) -table[28], (byte) (table[8] - 1)),
                            InputStream.class, String.class).invoke(parser, new Object[]{input, charset});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // parseConfig only runs after the parser has its input. Calling it before that
                // point would leave it nothing to read.
                result = parseConfig(parser);
            } catch (Throwable e) {
                // Only XmlPullParserException is converted here. Any other Throwable, including
                // ClientException2, is thrown again as it is.
                if (e instanceof XmlPullParserException) {
                    throw new ClientException2(109, null);
                }
                throw e;
            }
            int i = stateB + 35;
            int i1 = stateA = i % 128;
            int i3 = i1 + 78 - 1;
            stateB = i3 % 128;
            if (i3 % 2 == 0) {
                int trap = 6 / 0;
            }
            return result;
        } catch (Throwable undeclared) {
            // The undeclared checked exceptions that the reflective calls can throw leave through
            // rethrow, so callers may receive them even though only ClientException2 is declared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads events until the loop sees token 1, the end of input. A valid document needs a root
     * element with three non-blank attributes, and the second attribute must equal a fixed decoded
     * value. Both section elements must also appear after the root, each yielding a non-null
     * builder.
     */
    private ConfigResult parseConfig(XmlPullParser parser) throws ClientException2 {
        try {
            int seed = stateB;
            int i = (seed ^ 0x53) + ((seed & 0x53) << 1);
            stateA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            // A null parser is rejected with code 115, the same code parseSection uses.
            if (parser == null) {
                throw new ClientException2(115, null);
            }
            try {
                byte[] table = keyBytes;
                byte classOffset = (byte) 55;
                int token;
                try {
                    // Reads the current token without advancing. Every later token comes from the
                    // advancing call at the bottom of the loop.
                    token = (Integer) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                            (byte) (table[25] - 1)))
                            .getMethod(decodeBytes((byte) (table[25] - 1), table[49], table[86]), null)
                            .invoke(parser, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                boolean rootSeen = false;
                ConfigResult result = null;
                ConfigResult.Builder firstSection = null;
                ConfigResult.Builder secondSection = null;
                while (true) {
                    if (token == 1) {
                        int i2 = stateA + 104 - 1;
                        stateB = i2 % 128;
                        if (i2 % 2 == 0) {
                            throw null;
                        }
                        // Reaching the end without a root element gives code 126, and so does a
                        // section that never appeared or whose parseSection call returned null.
                        // For example, a first section with no recognised group entries leaves
                        // firstSection null and ends here with 126.
                        if (result == null || firstSection == null || secondSection == null) {
                            throw new ClientException2(126, null);
                        }
                        return result;
                    }
                    if (token == 2) {
                        Object currentName;
                        try {
                            currentName = Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                    (byte) (table[25] - 1)))
                                    .getMethod(decodeBytes(table[57], (byte) (byteSeed & 0x1ee), table[86]), null)
                                    .invoke(parser, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // Root and section names are compared case-sensitively here, while
                        // parseSection compares group and closing names without regard to case.
                        if (decodeChars('\0', 4, 5).intern().equals(currentName)) {
                            String first;
                            String second;
                            String third;
                            String firstAttr = decodeChars('\u170c', 7, 9).intern();
                            try {
                                // Attributes are read with a null namespace, so they are matched
                                // by local name only. A missing attribute comes back null and is
                                // treated the same as a blank one.
                                first = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                        (byte) (table[25] - 1)))
                                        .getMethod(decodeBytes(table[8], (byte) (table[3] - 1), table[86]),
                                        String.class, String.class).invoke(parser, new Object[]{null, firstAttr});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            String secondAttr = decodeChars('\u3ae6', 8, 16).intern();
                            try {
                                second = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                        (byte) (table[25] - 1)))
                                        .getMethod(decodeBytes(table[8], (byte) (table[3] - 1), table[86]),
                                        String.class, String.class).invoke(parser, new Object[]{null, secondAttr});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            String thirdAttr = decodeChars('\u0da6', 4, 24).intern();
                            try {
                                third = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                        (byte) (table[25] - 1)))
                                        .getMethod(decodeBytes(table[8], (byte) (table[3] - 1), table[86]),
                                        String.class, String.class).invoke(parser, new Object[]{null, thirdAttr});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            boolean hasFirst = false;
                            if (first != null) {
                                int i3 = stateA + 108 - 1;
                                stateB = i3 % 128;
                                if (i3 % 2 == 0) {
                                    first.trim().length();
                                    throw null;
                                }
                                // An attribute counts as present only if it is non-null and still
                                // non-empty after trim(). For example, a value of three spaces
                                // counts as absent.
                                if (first.trim().length() != 0) {
                                    int r1 = stateB;
                                    int i6 = (r1 ^ 0x7b) + ((r1 & 0x7b) << 1);
                                    stateA = i6 % 128;
                                    int i8 = r1 + 59;
                                    stateA = i8 % 128;
                                    hasFirst = true;
                                }
                            }
                            boolean hasSecond = false;
                            if (second != null && second.trim().length() != 0) {
                                int r1 = stateB;
                                int i5 = ((r1 | 0x27) << 1) - (r1 ^ 0x27);
                                stateA = i5 % 128;
                                hasSecond = i5 % 2 == 0;
                            }
                            boolean hasThird = false;
                            if (third != null) {
                                int r1 = stateB;
                                int i5 = (r1 ^ 0xb) + ((r1 & 0xb) << 1);
                                stateA = i5 % 128;
                                if (third.trim().length() != 0) {
                                    int q1 = stateA;
                                    int i7 = ((q1 | 0x7d) << 1) - (q1 ^ 0x7d);
                                    stateB = i7 % 128;
                                    hasThird = true;
                                }
                            }
                            if (!hasFirst) {
                                decodeChars('\u170c', 7, 9).intern();
                                int r1 = stateB;
                                int i5 = ((r1 | 0x63) << 1) - (r1 ^ 0x63);
                                stateA = i5 % 128;
                            } else if (!hasSecond) {
                                decodeChars('\u3ae6', 8, 16).intern();
                                int i5 = stateB + 46 - 1;
                                stateA = i5 % 128;
                            } else if (!hasThird) {
                                decodeChars('\u0da6', 4, 24).intern();
                            }
                            if (hasSecond) {
                                int q1 = stateA;
                                int i5 = (q1 ^ 0x17) + ((q1 & 0x17) << 1);
                                stateB = i5 % 128;
                                // A present second attribute that differs from the expected value
                                // fails with code 128. This check runs before the
                                // missing-attribute check, so a document with a wrong second value
                                // and a missing third attribute reports 128, not 125.
                                if (i5 % 2 == 0 ? !decodeChars('\0', 58, 60).intern().equals(second)
                                        : !decodeChars('\0', 7, 28).intern().equals(second)) {
                                    throw new ClientException2(128, null);
                                }
                            }
                            if (hasFirst) {
                                int q1 = stateA;
                                int i5 = ((q1 | 0x3f) << 1) - (q1 ^ 0x3f);
                                stateB = i5 % 128;
                            }
                            // If any of the three attributes is absent, parsing fails with code
                            // 125.
                            if (!hasFirst || !hasSecond || !hasThird) {
                                throw new ClientException2(125, null);
                            }
                            // A new ConfigResult is created for each root element that passes the
                            // checks. Sections seen later are stored on this object.
                            result = new ConfigResult();
                            rootSeen = true;
                        } else if (rootSeen) {
                            int i2 = stateB + 49;
                            stateA = i2 % 128;
                            if (decodeChars('\u3b35', 7, 35).intern().equals(currentName)) {
                                // parseSection moves the parser past the section's closing tag,
                                // and the loop below then advances once more before the next token
                                // is inspected.
                                firstSection = parseSection(result, parser, decodeChars('\u3b35', 7, 35).intern());
                                if (result != null) {
                                    // The builder is stored even when it is null. The null is only
                                    // caught by the end-of-document check.
                                    result.putSection(ConfigResult.Section.FIRST, firstSection);
                                    int i4 = stateA + 31;
                                    stateB = i4 % 128;
                                }
                            } else if (decodeChars('\0', 7, 42).intern().equals(currentName)) {
                                int q1 = stateA;
                                int i5 = (q1 ^ 0x79) + ((q1 & 0x79) << 1);
                                stateB = i5 % 128;
                                if (i5 % 2 == 0) {
                                    secondSection = parseSection(result, parser, decodeChars('\0', 29, 53).intern());
                                } else {
                                    secondSection = parseSection(result, parser, decodeChars('\0', 7, 42).intern());
                                }
                                if (result != null) {
                                    result.putSection(ConfigResult.Section.SECOND, secondSection);
                                    int i4 = stateB + 55;
                                    stateA = i4 % 128;
                                }
                            }
                        }
                    }
                    try {
                        byte b2 = table[86];
                        // Advances the parser to the next event. This is the only place the loop
                        // moves forward, so a token that is not 2 is simply stepped over.
                        token = (Integer) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                (byte) (table[25] - 1)))
                                .getMethod(decodeBytes(b2, (byte) (b2 | 0x65), table[27]), null)
                                .invoke(parser, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            } catch (Throwable e) {
                // Parser errors map to 109 and I/O errors to 110. A ClientException2 and any other
                // Throwable pass through unchanged.
                if (e instanceof XmlPullParserException) {
                    throw new ClientException2(109, null);
                }
                if (e instanceof IOException) {
                    throw new ClientException2(110, null);
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Collects entries until the closing tag whose name matches tag, ignoring case. It returns
     * null when no group element produced an entry, and otherwise returns a builder bound to
     * result. Code 114 is used for a null result, 115 for a null parser and 116 for an empty tag.
     */
    private ConfigResult.Builder parseSection(ConfigResult result, XmlPullParser parser, String tag) throws ClientException2 {
        try {
            if (result == null) {
                throw new ClientException2(114, null);
            }
            if (parser == null) {
                throw new ClientException2(115, null);
            }
            if (TextUtils.isEmpty(tag)) {
                throw new ClientException2(116, null);
            }
            try {
                byte[] table = keyBytes;
                byte classOffset = (byte) 55;
                int token;
                try {
                    // The first token read is the event the parser already sits on, normally the
                    // section's own opening tag. That tag is not a group name, so it adds no
                    // entry.
                    token = (Integer) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                            (byte) (table[25] - 1)))
                            .getMethod(decodeBytes((byte) (table[25] - 1), table[49], table[86]), null)
                            .invoke(parser, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The maps are created lazily. A group kind that never appears stays null and is
                // left off the builder.
                Map<String, String> secondEntries = null;
                Map<String, String> firstEntries = null;
                Map<String, String> thirdEntries = null;
                boolean done = false;
                while (true) {
                    // done is set when the matching closing tag is seen, but it is only checked
                    // after the next advance. That leaves the parser one event past the closing
                    // tag on return.
                    if (done) {
                        int q1 = stateA;
                        int i1 = (q1 & 0x71) + (q1 | 0x71);
                        int i2 = i1 % 128;
                        stateB = i2;
                        if (firstEntries == null) {
                            i2 += 101;
                            stateA = i2 % 128;
                            // A null return tells parseConfig that the section is missing, which
                            // later causes code 126.
                            if (thirdEntries == null && secondEntries == null) {
                                return null;
                            }
                        }
                        // Builder is an inner class, so each builder is tied to the ConfigResult
                        // passed in.
                        ConfigResult.Builder builder = result.new Builder();
                        if (firstEntries != null) {
                            int r1 = stateB;
                            int i4 = ((r1 | 0x29) << 1) - (r1 ^ 0x29);
                            stateA = i4 % 128;
                            builder.putEntries(ConfigResult.EntryGroup.FIRST, firstEntries);
                            if (i4 % 2 != 0) {
                                int trap = 9 / 0;
                            }
                        }
                        if (thirdEntries != null) {
                            builder.putEntries(ConfigResult.EntryGroup.THIRD, thirdEntries);
                        }
                        if (secondEntries != null) {
                            builder.putEntries(ConfigResult.EntryGroup.SECOND, secondEntries);
                            int i4 = stateA + 49;
                            stateB = i4 % 128;
                        }
                        return builder;
                    }
                    int r1 = stateB;
                    int i1 = ((r1 | 0x25) << 1) - (r1 ^ 0x25);
                    stateA = i1 % 128;
                    if (i1 % 2 != 0) {
                        throw null;
                    }
                    if (token == 3) {
                        String endName;
                        try {
                            endName = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                    (byte) (table[25] - 1)))
                                    .getMethod(decodeBytes(table[57], (byte) (byteSeed & 0x1ee), table[86]), null)
                                    .invoke(parser, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // A closing tag with any other name, such as a nested element's, is
                        // ignored, so parsing goes on until this section's own end.
                        if (tag.equalsIgnoreCase(endName)) {
                            int i2 = stateB + 70 - 1;
                            stateA = i2 % 128;
                            done = true;
                        }
                    } else if (token == 2) {
                        String startName;
                        try {
                            startName = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                    (byte) (table[25] - 1)))
                                    .getMethod(decodeBytes(table[57], (byte) (byteSeed & 0x1ee), table[86]), null)
                                    .invoke(parser, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // All three group names are matched without regard to case. Any other
                        // opening element inside the section is skipped.
                        if (decodeChars('\0', 7, 49).intern().equalsIgnoreCase(startName)
                                || decodeChars('\u0f4c', 4, 56).intern().equalsIgnoreCase(startName)
                                || decodeChars('\0', 7, 60).intern().equalsIgnoreCase(startName)) {
                            String key;
                            String value;
                            String keyAttr = decodeChars('\u1861', 4, 67).intern();
                            try {
                                key = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                        (byte) (table[25] - 1)))
                                        .getMethod(decodeBytes(table[8], (byte) (table[3] - 1), table[86]),
                                        String.class, String.class).invoke(parser, new Object[]{null, keyAttr});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            String valueAttr = decodeChars('\0', 5, 71).intern();
                            try {
                                value = (String) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                        (byte) (table[25] - 1)))
                                        .getMethod(decodeBytes(table[8], (byte) (table[3] - 1), table[86]),
                                        String.class, String.class).invoke(parser, new Object[]{null, valueAttr});
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // Both attributes are required and must be non-blank. The value is
                            // checked before the key, and both failures use code 125.
                            if (value == null || value.trim().length() == 0) {
                                throw new ClientException2(125, null);
                            }
                            if (key == null || key.trim().length() == 0) {
                                throw new ClientException2(125, null);
                            }
                            if (decodeChars('\0', 7, 49).intern().equalsIgnoreCase(startName)) {
                                int r2 = stateB;
                                int i2 = (r2 & 0x5f) + (r2 | 0x5f);
                                stateA = i2 % 128;
                                if (i2 % 2 != 0) {
                                    int trap = 94 / 0;
                                }
                                if (firstEntries == null) {
                                    firstEntries = new HashMap<>();
                                }
                                // HashMap.put replaces an earlier value for the same key, so with
                                // duplicate keys in one group kind the last one in the document
                                // wins.
                                firstEntries.put(key, value);
                            } else if (decodeChars('\u0f4c', 4, 56).intern().equalsIgnoreCase(startName)) {
                                int i3 = stateB + 23;
                                stateA = i3 % 128;
                                if (thirdEntries == null) {
                                    thirdEntries = new HashMap<>();
                                    int r2 = stateB;
                                    int i5 = (r2 ^ 0x53) + ((r2 & 0x53) << 1);
                                    stateA = i5 % 128;
                                }
                                thirdEntries.put(key, value);
                                int i2 = stateB + 14 - 1;
                                stateA = i2 % 128;
                            } else if (decodeChars('\0', 7, 60).intern().equalsIgnoreCase(startName)) {
                                int i3 = stateB + 77;
                                stateA = i3 % 128;
                                if (secondEntries == null) {
                                    secondEntries = new HashMap<>();
                                }
                                secondEntries.put(key, value);
                                int i2 = stateA + 41;
                                stateB = i2 % 128;
                            }
                        }
                    }
                    try {
                        byte b2 = table[86];
                        token = (Integer) Class.forName(decodeBytes((byte) (table[133] - 1), classOffset,
                                (byte) (table[25] - 1)))
                                .getMethod(decodeBytes(b2, (byte) (b2 | 0x65), table[27]), null)
                                .invoke(parser, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            } catch (Throwable e) {
                if (e instanceof XmlPullParserException) {
                    throw new ClientException2(109, null);
                }
                if (e instanceof IOException) {
                    throw new ClientException2(110, null);
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rebuilds an obfuscated name from keyBytes by running additions.
    private static String decodeBytes(short length, short offset, byte start) {
        // Each output byte is the previous byte plus the next table entry plus 2, starting from
        // start + 103. For example, start 0 gives 103 as the first byte, and a table entry of 5 at
        // index 105 - offset makes the next byte 110. The result has length + 4 bytes.
        int index = 105 - offset;
        byte[] table = keyBytes;
        int size = length + 4;
        int step = start + 103;
        byte[] out = new byte[size];
        int last = size - 1;
        int value = index;
        int pos = 0;
        if (table != null) {
            value = step;
            out[pos] = (byte) value;
            if (pos++ == last) {
                // The two-argument String constructor with high byte 0 maps each byte to one char
                // in the range 0 to 255. Negative bytes therefore become chars from 128 to 255,
                // not negative values.
                return new String(out, 0);
            }
            step = table[index];
        }
        while (true) {
            index++;
            value = value + step + 2;
            out[pos] = (byte) value;
            if (pos++ == last) {
                break;
            }
            step = table[index];
        }
        return new String(out, 0);
    }

    // Rebuilds an obfuscated string from encodedChars with an XOR key.
    private static String decodeChars(char key, int length, int offset) {
        int i2 = stateA + 125;
        stateB = i2 % 128;
        char[] out = new char[length];
        int index = 0;
        while (index < length) {
            int i5 = stateA + 11;
            int i6 = stateB = i5 % 128;
            out[index] = (char) (int) (encodedChars[offset + index] ^ index * charKey ^ key);
            index++;
            int i8 = i6 + 63;
            stateA = i8 % 128;
        }
        return new String(out);
    }

    /**
     * Called only from the static block. Assigning the table here instead of in a field
     * initializer keeps it from being reset by the keyBytes = null initializer that runs first.
     */
    private static void initTables() {
        keyBytes = new byte[]{};
        byteSeed = 115;
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable is thrown as it is, checked
     * ones included. The RuntimeException return type lets callers write throw rethrow(e) to end a
     * branch, although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
